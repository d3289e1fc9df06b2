/*
 * Places one native Android button over the Cocos2d-x activity's frame layout, and clicking it
 * runs a JavaScript callback. newBtn scales a position and size given in 1920x1080 design pixels
 * to the real display. It loads a background image from assets or a file path, then adds the
 * button on the UI thread. A click evaluates the callback string on the GL thread and removes the
 * button. All state is static and shared, so setupCurrentActivity must run before newBtn,
 * closeBtnView or closeWebView, and only one button exists at a time.
 */
package com.torvavio.tw.bbvegasj.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class BtnForWebView {
    /**
     * Chooses which design grid the scaling uses; fromInteger maps 0 and 1 and sends every other
     * value, negatives included, to auto.
     */
    enum button_orientation {
            lanscape(0),
            portrait(1),
            auto(2);
            private final int id;
            button_orientation(int id) { this.id = id; }
            public int getValue() { return id; }
            public static button_orientation fromInteger(int x) {
                switch(x) {
                    case 0:
                        return lanscape;
                    case 1:
                        return portrait;
                    default:
                        return auto;
                }
            }
    }
    /**
     * Activity whose frame layout hosts the button and whose UI and GL threads run the posted
     * work; null until setupCurrentActivity is called.
     */
    private static Cocos2dxActivity sActivity = null;
    /**
     * Last scaled offsets applied, in device pixels, keeping the sign that chose the anchoring
     * edge in newBtn.
     */
    private static int posX;
    private static int posY;
    /**
     * The one live button, or null after closeBtnView; each newBtn replaces it.
     */
    private static Button sButton;

    private static FrameLayout getFrameLayout()
    {
       return sActivity.mFrameLayout;
    }

    @SuppressLint("NewApi")
    public static void setupCurrentActivity(Cocos2dxActivity pActivity)
    {
        // Detaches the button from the previous activity's layout before switching; the field
        // itself still holds the reference.
        if(sButton != null){
            if(getFrameLayout().indexOfChild(sButton) >= 0)getFrameLayout().removeView(sButton);
        }
        sActivity = pActivity;
    }

    public static void newBtn(int orientation, final int x, final int y, final int width, final int height, final String btnStr, final String callBackStr, final String imgPath, final String writablePath){
        Log.d("webviewBtn", "newBtn x:" + x + ",y:" + y + ",width:"     + width + ",height:" + height + ",btnStr:" + btnStr + ",callBackStr:" + callBackStr + ",imgPath:" + imgPath + ",writablePath:" + writablePath);
        final button_orientation buttonOrientation = button_orientation.fromInteger(orientation);
        // View changes must happen on the UI thread, so the whole build is posted there and runs
        // after newBtn has returned.
        sActivity.runOnUiThread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void run() {
                // Drops any earlier button so repeated calls leave only one on screen.
                if(sButton != null) {
                    getFrameLayout().removeView(sButton);
                }
                int targetX = x;
                int targetY = y;
                sButton = new Button(sActivity);
                sButton.setPadding(0,0,0,0);
                sButton.setText(btnStr);
                sButton.setTextColor(Color.WHITE);
            
                // An empty writablePath means imgPath is an asset path; otherwise writablePath
                // itself is the image file and imgPath is ignored.
                if(writablePath.equals("")){

                    try {
                      InputStream in = sActivity.getAssets().open(imgPath);
                      Drawable drawable = Drawable.createFromStream(in, null);
                      sButton.setBackground(drawable);
                      in.close();
                    }
                    catch (IOException e) {
                      // A missing or unreadable asset is only logged, leaving the button with its
                      // default background.
                      Log.d("webviewBtn", e.toString());
                    }

                }else{
                    File imgFile = new File(writablePath);

                    if (imgFile.exists()) {
                        Log.d("webviewBtn", "imgFile.exists()");
                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(sActivity.getResources(), bitmap);
                        sButton.setBackground(bitmapDrawable);
                    } else {
                        // A missing file likewise only logs, so the button keeps its default
                        // background.
                        Log.d("webviewBtn", "writablePath: " + writablePath + "  not found");
                    }
                }

                // A click runs the callback script, then removes the button; these go to the GL
                // and UI threads, so their relative order is not fixed.
                sButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("webviewBtn","backBtn clicked......");
                        closeWebView(callBackStr);
                        closeBtnView();
                    }
                });

                int deviceWidth,deviceHeight;
                float wRatio,hRatio;

                DisplayMetrics dm = new DisplayMetrics();
                // Real metrics on API 19+ include the system bar areas, so the ratios follow the
                // whole screen rather than the app window.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
                    sActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                else
                    sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                // Scale against a 1920x1080 design resolution in the requested orientation
                switch (buttonOrientation) {
                    case lanscape:
                        // lanscape treats the longer side as width whatever the current rotation;
                        // a 1080x2400 reading gives deviceWidth 2400, wRatio 1.25 and hRatio 1.0.
                        if (dm.widthPixels > dm.heightPixels){deviceWidth = dm.widthPixels;}else{deviceWidth = dm.heightPixels;};
                        if (dm.widthPixels > dm.heightPixels){deviceHeight = dm.heightPixels;}else{deviceHeight = dm.widthPixels;};
                        wRatio = deviceWidth/1920f;
                        hRatio = deviceHeight/1080f;
                    break;
                    case portrait:
                        // portrait mirrors this, taking the shorter side as width against 1080 and
                        // the longer as height against 1920.
                        if (dm.widthPixels > dm.heightPixels){deviceWidth = dm.heightPixels;}else{deviceWidth = dm.widthPixels;};
                        if (dm.widthPixels > dm.heightPixels){deviceHeight = dm.widthPixels;}else{deviceHeight = dm.heightPixels;};
                        wRatio = deviceWidth/1080f;
                        hRatio = deviceHeight/1920f;
                    break;
                    default:
                        // auto keeps the display as it is now and picks the design grid by which
                        // side is longer.
                        deviceWidth = dm.widthPixels;
                        deviceHeight = dm.heightPixels;
                        if (deviceWidth > deviceHeight){
                            wRatio = deviceWidth/1920f;
                            hRatio = deviceHeight/1080f;
                        }else{
                            wRatio = deviceWidth/1080f;
                            hRatio = deviceHeight/1920f;
                        }
                }

                // Position scales per axis and the int cast truncates toward zero; with wRatio
                // 1.25, an x of -100 becomes -125, meaning 125 px from the right edge.
                targetX = (int)(targetX * wRatio);
                targetY = (int)(targetY * hRatio);
            
                // Size uses the smaller ratio on both sides so the button keeps its design aspect;
                // at 2400x1080 landscape (ratios 1.25 and 1.0), a 200x80 design button stays
                // 200x80 pixels.
                int btnWidth = (int)((wRatio > hRatio? hRatio : wRatio) * width);
                int btnHeight = (int)((wRatio > hRatio? hRatio : wRatio) * height);
                    Log.d("webviewBtn", "deviceWidth:" + deviceWidth + ",deviceHeight:"     + deviceHeight);
                    Log.d("webviewBtn", "after targetX:" + targetX + ",targetY:"     + targetY);
                    Log.d("webviewBtn", "after wRatio:" + wRatio + ",hRatio:"     + hRatio);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)sButton.getLayoutParams();
                // A freshly created button has no layout params yet, so this branch supplies them
                // with the scaled size.
                if(layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(btnWidth, btnHeight);
                }
                // Negative coordinates anchor to the top/right edge, others to bottom/left
                if(targetY < 0) {
                    layoutParams.gravity = Gravity.TOP;
                    layoutParams.topMargin = Math.abs(targetY);
                } else {
                    // A y of zero counts as non-negative, so the button sits flush with the bottom
                    // edge.
                    layoutParams.gravity = Gravity.BOTTOM;
                    layoutParams.bottomMargin = targetY;
                }
                if(targetX < 0) {
                    layoutParams.gravity |= Gravity.RIGHT;
                    layoutParams.rightMargin = Math.abs(targetX);
                } else {
                    layoutParams.gravity |= Gravity.LEFT;
                    layoutParams.leftMargin = targetX;
                }
                sButton.setLayoutParams(layoutParams);
                getFrameLayout().addView(sButton, layoutParams);
                // Raises the button above children added to the layout earlier.
                getFrameLayout().bringChildToFront(sButton);
                posX = targetX;
                posY = targetY;
            }
          });
    }

    public static void closeBtnView()
    {
        // Posted to the UI thread like newBtn, so a close queued after a newBtn removes the button
        // that call created.
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(sButton != null) {
                    getFrameLayout().removeView(sButton);
                }
                sButton = null;
            }
        });
    }

    public static void closeWebView(String cbStr)
    {
        Log.d("webviewBtn","closeWebView......");
        // The callback string is evaluated as engine script on the GL thread, not on the calling
        // thread.
        sActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d("webviewBtn","runOnGLThread......");
                Cocos2dxJavascriptJavaBridge.evalString(cbStr);
            }
        });
    }

    /**
     * Returns the current button or null; this can be read before a posted newBtn has run.
     */
    public static Button getWebViewBtn()
    {
        return sButton;
    }
}
