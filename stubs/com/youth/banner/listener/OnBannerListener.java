/*
 * Stand-in for the youth banner's click listener (the library is not served).
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void onBannerClick(int position);
}
