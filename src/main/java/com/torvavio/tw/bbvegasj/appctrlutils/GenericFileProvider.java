/*
 * FileProvider subclass that adds nothing, so the app can declare its own provider class.
 */
package com.torvavio.tw.bbvegasj.appctrlutils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
