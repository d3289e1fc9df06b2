/*
 * Stand-in for SmartRefreshLayout's layout interface (the library is not served).
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishLoadmore();
}
