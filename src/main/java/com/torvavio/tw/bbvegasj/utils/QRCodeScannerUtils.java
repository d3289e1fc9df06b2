/*
 * Connects script calls to a QR scanner shown inside the Cocos2d-x frame layout. An activity must
 * first be stored with setsActivity or setupCurrentActivity, because every method reaches the UI
 * through sActivity. getQRCodeString builds one scanner on the UI thread. It picks the camera2
 * view when a back camera reports the FULL hardware level and the other view otherwise, and it
 * sends each decoded result to a named script function on the GL thread. QRCodeClose removes
 * whichever views exist, and cameraGetPermission and camera2GetPermission call into the existing
 * view of their kind.
 */
package com.torvavio.tw.bbvegasj.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.Result;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class QRCodeScannerUtils extends Cocos2dxActivity {
    private static String TAG = QRCodeScannerUtils.class.getSimpleName();
    /**
     * At most one of the two scanner views is set at a time: getQRCodeString creates one only when
     * both are null, and QRCodeClose sets both to null together with the shared image view.
     */
    private static BBZXingScannerView mScannerView = null;
    private static BBZXingScannerView2 mScannerView2 = null;
    private static ImageView mImageView = null;
    public static Cocos2dxActivity sActivity;
    private static Handler mHandler;
    private static final int PERMISSIONS_REQUEST_CAMERA = 0;

    public static void setsActivity(Cocos2dxActivity sActivity) {
        QRCodeScannerUtils.sActivity = sActivity;
    }

    /**
     * Turns the display rotation into an ActivityInfo orientation constant by first working out
     * the device's natural shape. Because && binds tighter than ||, the test reads (rotation 0 or
     * 180 and taller than wide) or (rotation 90 or 270 and wider than tall). That marks a
     * naturally portrait device, whose rotations map directly. Anything else, including a square
     * screen, is treated as naturally landscape, and each rotation maps one quarter turn over.
     */
    @SuppressLint("NewApi")
    private static int getScreenOrientation() {
        int rotation = sActivity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        // From KitKat on, getRealMetrics measures the whole display including system decorations;
        // older releases fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        if (((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) && (height > width) ||
                ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) && (width > height)) {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e("VMPlayer","Unknown screen orientation. Defaulting to " +"portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // A naturally landscape tablet held upright reports ROTATION_90 with height greater
            // than width, fails both tests and ends up here as PORTRAIT.
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.e("VMPlayer","Unknown screen orientation. Defaulting to " +"landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    public static float mWidthRatio;
    private static float mHeightRatio;
    /**
     * A 2340x1080 landscape screen gives mWidthRatio 2340/1920 = 1.21875 and mHeightRatio
     * 1080/1080 = 1. The same screen held in portrait, 1080x2340, gives mWidthRatio 2340/1080 ≈
     * 2.167 and mHeightRatio 1080/1920 = 0.5625. The method returns the orientation constant it
     * used to choose between the two.
     */
    @SuppressLint("NewApi")
    public static int updateDisplayRatio (){
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        int infoDevice = getScreenOrientation();
        if (infoDevice == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || infoDevice == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            mWidthRatio = (float) dm.heightPixels / 1080;
            mHeightRatio = (float) dm.widthPixels / 1920;
        } else {
            mWidthRatio = (float) dm.widthPixels / 1920;
            mHeightRatio = (float) dm.heightPixels / 1080;
        }
        return infoDevice;
    }

    private static FrameLayout getFrameLayout() {
        return sActivity.mFrameLayout;
    }
    /**
     * setsActivity only stores the activity; this method also recomputes the display ratios from
     * it.
     */
    public static void setupCurrentActivity(Cocos2dxActivity pActivity) {
        sActivity = pActivity;
        updateDisplayRatio();
    }

    public static void setupHandler(Handler handler){
        mHandler = handler;
    }

    // Escapes text so it can be placed inside a single-quoted JavaScript string; null stays null
    public static String escapeJsString(String text) {
        // Backslashes are doubled first; doubling them later would also double the backslashes
        // added for quotes and line breaks. For example, a'b\c becomes a\'b\\c.
        return text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * x, y, width and height are in a 1080x1920 portrait design space with y measured from the
     * bottom edge. Each result reaches the script as delegate('text'), with the text escaped for
     * single quotes.
     */
    @SuppressLint("NewApi")
    public static void getQRCodeString(final String delegate, int x, int y, int width, int height) {

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call while a scanner is open only writes a log line; QRCodeClose must
                // run first.
                if (mScannerView == null && mScannerView2 == null) {
                    FrameLayout frameLayout = getFrameLayout();

                    float scaleX, scaleY; //根據螢幕寬高比決定以哪邊為寬高換算。
                    float fOffsetX = 0, fOffsetY = 0;
                    // Layouts narrower than 9:16 fit the design width and centre it vertically;
                    // all others fit the design height and centre it horizontally. A 1080x2340
                    // layout gives scale 1 and fOffsetY (2340 - 1920) / 2 = 210; a 1600x1920
                    // layout gives scale 1 and fOffsetX (1600 - 1080) / 2 = 260.
                    if (1.0f * frameLayout.getWidth() / frameLayout.getHeight() < 9.0f / 16.0f) {
                        scaleX = scaleY = frameLayout.getWidth() / 1080f;//不完全黃金比例螢幕
                        fOffsetY = frameLayout.getHeight() / scaleY - 1920;
                        fOffsetY /= 2.0f;
                    } else {
                        scaleX = scaleY = frameLayout.getHeight() / 1920f;
                        fOffsetX = frameLayout.getWidth() / scaleX - 1080;
                        fOffsetX /= 2.0f;
                    }

                    float fY = (y - fOffsetY);
                    float fX = (x + fOffsetX);

                    // On the 1080x2340 layout with x 140, y 600 and a size of 800x800, fY is 390.
                    // That gives realTop 1920 - 390 - 800 = 730, realLeft 140, realBottom 390 and
                    // realRight 140, all in pixels.
                    float realWidth = width * scaleX;
                    float realHeight = height * scaleY;
                    float realTop = (1920f - fY - height) * scaleY;
                    float realBottom = fY * scaleY;
                    float realLeft = fX * scaleX;
                    float realRight = (1080f - fX - width) * scaleX;

                    CameraManager manager = (CameraManager) sActivity.getSystemService(Context.CAMERA_SERVICE);
                    boolean bNeedCamera2 = false;
                    String cameraId = "0";
                    // The loop takes the first back-facing camera that reports the FULL hardware
                    // level. A CameraAccessException or NoSuchFieldError is printed and leaves
                    // bNeedCamera2 false, so the other scanner view is used.
                    try {
                        //Camera device ID  実機によって違う。	{Back = CameraId : 0}	、{Front = CameraId : 1}	らしい。
                        for (String id : manager.getCameraIdList()) {
                            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                            Integer supportedLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                            Log.d("Img", "INFO_SUPPORTED_HARDWARE_LEVEL " + characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL));
                            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                                if (supportedLevel != null && supportedLevel.intValue() == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) {
                                    bNeedCamera2 = true;
                                    cameraId = id;
                                    break;
                                }
                            }
                        }
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldError e) {
                        e.printStackTrace();
                    }

                    // The image view covers the whole target rectangle, 800x800 at (140, 730) in
                    // the example above, and it is added after the scanner view so it is drawn
                    // above it.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) realWidth, (int) realHeight);
                    mImageView = new ImageView(sActivity);
                    mImageView.setLayoutParams(layoutParams);
                    mImageView.setX((int) realLeft);
                    mImageView.setY((int) realTop);

                    if (bNeedCamera2) {
                        // The scanner view gets a quarter of the target size, 200x200 in the
                        // example. setX and setY then put its top-left corner at the layout's
                        // bottom-right edge, outside the layout's area.
                        FrameLayout.LayoutParams framelayout_params =
                                new FrameLayout.LayoutParams((int) realWidth / 4, (int) realHeight / 4);
                        framelayout_params.setMargins((int) realLeft, (int) realTop, (int) realRight, (int) realBottom);
                        // This branch runs only after the loop found a match, so cameraId is the
                        // id of that camera.
                        mScannerView2 = new BBZXingScannerView2(sActivity, cameraId, (int) realWidth, (int) realHeight) ;
                        mScannerView2.setLayoutParams(framelayout_params);
                        mScannerView2.setX(frameLayout.getWidth());
                        mScannerView2.setY(frameLayout.getHeight());
                        frameLayout.addView(mScannerView2);
                        frameLayout.addView(mImageView);
                        mScannerView2.setImagePreview(mImageView);
                        mScannerView2.setResultHandler(new BBZXingScannerView.ResultHandler() {
                            @Override
                            public void handleResult(Result result) {
                                // The decoded text is escaped before it is put inside single
                                // quotes, so a result such as it's reaches the script as
                                // delegate('it\'s').
                                final String jsCallStr = String.format(delegate + "('%s')", escapeJsString(result.toString()));
                                Log.i(TAG, "setResultHandler:" + jsCallStr);

                                // The script call is posted to the GL thread instead of running on
                                // the thread that called the handler.
                                sActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                                    }
                                });
                            }
                        });

                    } else {
                        FrameLayout.LayoutParams framelayout_params =
                                new FrameLayout.LayoutParams((int) realWidth / 4, (int) realHeight / 4);
                        framelayout_params.setMargins((int) realLeft, (int) realTop, (int) realRight, (int) realBottom);
                        mScannerView = new BBZXingScannerView(sActivity) {
                            @Override
                            protected IViewFinder createViewFinderView(Context context) {
                                return new CustomViewFinderView(context);
                            }
                        };
                        mScannerView.setLayoutParams(framelayout_params);
                        mScannerView.setX(frameLayout.getWidth());
                        mScannerView.setY(frameLayout.getHeight());
                        frameLayout.addView(mScannerView);
                        frameLayout.addView(mImageView);
                        mScannerView.setImagePreview(mImageView);
                        mScannerView.setResultHandler(new BBZXingScannerView.ResultHandler() {
                            @Override
                            public void handleResult(Result result) {
                                final String jsCallStr = String.format(delegate + "('%s')", escapeJsString(result.toString()));
                                Log.i(TAG, "setResultHandler:" + jsCallStr);

                                sActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                                    }
                                });
                            }
                        });
                        // Only this branch calls grantPermissions; the camera2 branch makes no
                        // permission call here.
                        grantPermissions();
                    }
                } else {
                    Log.d(TAG, "getQRCodeString mScannerView=null");
                }
            }
        });
    }

    @SuppressLint("NewApi")
    public static void QRCodeClose(final String delegate){

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both checks run, so either kind of scanner is removed. Each one detaches the
                // views, then stops its camera and clears the shared mImageView.
                if (mScannerView != null) {
                    FrameLayout frameLayout = getFrameLayout();
                    frameLayout.removeView(mScannerView);
                    frameLayout.removeView(mImageView);

                    mScannerView.stopCamera();
                    mScannerView = null;
                    mImageView = null;
                }
                if (mScannerView2 != null) {
                    FrameLayout frameLayout = getFrameLayout();
                    frameLayout.removeView(mScannerView2);
                    frameLayout.removeView(mImageView);

                    mScannerView2.stopCamera();
                    mScannerView2 = null;
                    mImageView = null;
                }
                // An empty delegate skips the callback. Otherwise delegate() is evaluated on the
                // GL thread, even when no scanner was open.
                if (!delegate.equals("")) {
                    sActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(delegate + "()");
                        }
                    });
                }
            }

        });
    }

    /**
     * Precondition: the legacy scanner view exists, meaning getQRCodeString took the non-camera2
     * path and QRCodeClose has not run since.
     */
    public static void cameraGetPermission() {
        mScannerView.startCamera();
    }

    /**
     * Precondition: the camera2 scanner view exists; the call is passed on to its
     * afterGetPermission.
     */
    public static void camera2GetPermission() {
        mScannerView2.afterGetPermission();
    }

    private static void grantPermissions(){
        // A granted permission starts the camera at once, and any start error is printed and
        // swallowed. Otherwise, permission is requested with request code 1.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                mScannerView.startCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String[] permissions = {Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(sActivity, permissions, 1);
        }
    }

    private static class CustomViewFinderView extends ViewFinderView { // Tell ZXingScannerView to use our custom ViewFinderView instead of the default one
        public final static String TRADE_MARK_TEXT = "ZXing";
        public final static int TRADE_MARK_TEXT_SIZE_SP = 40;
        public final Paint PAINT = new Paint();
        public CustomViewFinderView(Context context) {
            super(context);
            init();
        }
        // Sets up the Paint object used for the trade mark text.
        private void init() {
            PAINT.setColor(Color.WHITE);
            PAINT.setAntiAlias(true);
            // The 40 sp size is converted with the display metrics; at a scaled density of 2 the
            // text is 80 px.
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TRADE_MARK_TEXT_SIZE_SP, getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);
        }
        /**
         * With this empty body, the view draws nothing, not even what the superclass would draw.
         */
        @Override
        public void onDraw(Canvas canvas) {
        }
        // Draws the word 'ZXing' below the framing rect, or near the top if the framing rect can't be retrieved
        private void drawTradeMark(Canvas canvas) {
            float tradeMarkTop;
            float tradeMarkLeft;
            Rect framingRect = getFramingRect();
            if (framingRect != null) {
                // With 80 px text and a framing rect whose bottom is at 500, the baseline is at
                // 500 + 80 + 10 = 590.
                tradeMarkTop = framingRect.bottom + PAINT.getTextSize() + 10;
                tradeMarkLeft = framingRect.left;
            } else {
                tradeMarkTop = 10;
                tradeMarkLeft = canvas.getHeight() - PAINT.getTextSize() - 10;
            }
            canvas.drawText(TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT);
        }
    }
}
