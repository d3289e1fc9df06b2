/*
 * Stand-in for the Cocos2d-x JavaScript bridge (the engine is not rebuilt here): a script that
 * would run in the game's JavaScript goes to the log under the tag "Cocos2dxJsBridge".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("Cocos2dxJsBridge", value);
        return 0;
    }
}
