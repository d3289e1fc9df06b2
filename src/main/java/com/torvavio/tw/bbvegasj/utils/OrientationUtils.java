/*
 * Changes the activity's requested screen orientation for forced portrait, forced landscape or
 * sensor rotation, then passes the new layout size to native code on the GL thread. Each switch
 * measures the content view, sorts its sides into short and long, and passes them to the matching
 * native method in (width, height) order. The sensor and auto-rotate methods change the requested
 * orientation only when the system auto-rotate setting is on. bForcedPortrait records whether
 * portrait was last forced, and RedrawAllTextureCompleted closes the redraw progress dialog if one
 * is showing.
 */
package com.torvavio.tw.bbvegasj.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;

import com.torvavio.tw.bbvegasj.appctrlutils.AppCtrlUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class OrientationUtils extends Cocos2dxActivity {
    private static final String TAG = AppCtrlUtils.class.getSimpleName();
    /**
     * The activity is read once, when the class is first loaded, and every call acts on that same
     * activity.
     */
    private static Cocos2dxActivity currentActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
    private static ProgressDialog redrawProgressDialog = null;
    /**
     * Becomes true only in OrientationPortrait and stays true until a landscape or sensor call, or
     * SetCanAutoRotated(true), clears it.
     */
    public static boolean bForcedPortrait = false;

    /**
     * Portrait calls pass the short side first and the long side second; landscape calls pass the
     * long side first.
     */
    private static native void nativeOrientationPortrait(int inScreenWidth, int inScreenHeight);
    private static native void nativeOrientationLandscape(int inScreenWidth, int inScreenHeight);
    
    @SuppressLint("NewApi")
    public static void OrientationPortrait() {
        Log.d("OrientationUtils", "OrientationPortrait");
        // SENSOR_PORTRAIT lets the sensor choose between upright and upside-down portrait.
        currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        bForcedPortrait = true;

        Display display = currentActivity.getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            display.getRealMetrics(outMetrics);
        } 
        else 
        {
            display.getMetrics(outMetrics);
        }

        display.getMetrics(outMetrics);
        
        // The content view may still have its old layout when it is measured, so the sides are
        // sorted instead of read as width and height. A 1920x1080 view gives shorterSide 1080 and
        // screenHeight 1920 in either case, and a square view gives the same value for both.
        final View content = currentActivity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        final int shorterSide = (content.getHeight() > content.getWidth()) ? content.getWidth() : content.getHeight();
        final int screenHeight = (content.getHeight() > content.getWidth()) ? content.getHeight() : content.getWidth();
        // The sizes are copied into final locals so the runnable can carry them to the GL thread,
        // where the native method is called.
        currentActivity.runOnGLThread(new Runnable(){
             @Override
             public void run(){
                 OrientationUtils.nativeOrientationPortrait(shorterSide, screenHeight);
             }
        });
    }

    @SuppressLint("NewApi")
    public static void OrientationLandscape() {
        Log.d("OrientationUtils", "OrientationLandscape");
        currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        bForcedPortrait = false;

        Display display = currentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            display.getRealMetrics(outMetrics);
        } 
        else 
        {
            display.getMetrics(outMetrics);
        }

        display.getMetrics(outMetrics);

        final View content = currentActivity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        final int shorterSide = (content.getHeight() > content.getWidth()) ? content.getWidth() : content.getHeight();
        final int screenHeight = (content.getHeight() > content.getWidth()) ? content.getHeight() : content.getWidth();
        currentActivity.runOnGLThread(new Runnable(){
             @Override
             public void run(){
                 // Landscape passes the long side as the width, so the 1920x1080 example becomes
                 // (1920, 1080).
                 OrientationUtils.nativeOrientationLandscape(screenHeight, shorterSide);
             }
        });
    }

    @SuppressLint("NewApi")
    public static void OrientationAllButUpsideDown() {
        bForcedPortrait = false;
        // If auto-rotate is off, or the setting is missing and the default -1 is returned, only
        // the flag changes.
        if(Settings.System.getInt(currentActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1) == 1)
        {
            Log.d("OrientationUtils", "OrientationAllButUpsideDown");
            currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            Display display = currentActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);


            final View content = currentActivity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            final int shorterSide = (content.getHeight() > content.getWidth()) ? content.getWidth() : content.getHeight();
            final int screenHeight = (content.getHeight() > content.getWidth()) ? content.getHeight() : content.getWidth();
            // The branch follows the display's current shape: a display 1080 wide and 1920 high
            // takes the portrait call, and a square one takes the landscape call.
            if (outMetrics.widthPixels < outMetrics.heightPixels)
            {
                currentActivity.runOnGLThread(new Runnable(){
                     @Override
                     public void run(){
                         OrientationUtils.nativeOrientationPortrait(shorterSide, screenHeight);
                     }
                });
            }
            else
            {
                currentActivity.runOnGLThread(new Runnable(){
                     @Override
                     public void run(){
                         OrientationUtils.nativeOrientationLandscape(screenHeight, shorterSide);
                     }
                });
            }
        }
    }

    @SuppressLint("NewApi")
    public static void SetCanAutoRotated(boolean autoRotated) {
        // Passing false leaves both bForcedPortrait and the requested orientation unchanged.
        if(autoRotated)
        {
            bForcedPortrait = false;
        }

        if(Settings.System.getInt(currentActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1) == 1)
        {
            Log.d("OrientationUtils", "SetCanAutoRotated");
            // UNSPECIFIED returns the choice of orientation to the system, and it is set only when
            // auto-rotate is on.
            if(autoRotated)
                currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @SuppressLint("NewApi")
    public static boolean isPortrait() {
        Display display = currentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // A square display counts as landscape.
        return outMetrics.widthPixels < outMetrics.heightPixels;
    }

    public static void RedrawAllTextureCompleted()
    {
        // The dialog is read and cleared only on the UI thread; if no dialog is stored, nothing
        // happens.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (redrawProgressDialog != null) {
                    redrawProgressDialog.dismiss();
                    redrawProgressDialog = null;
                }
            }
        });
    }
}
