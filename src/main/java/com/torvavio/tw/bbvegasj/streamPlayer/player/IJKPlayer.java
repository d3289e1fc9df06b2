package com.torvavio.tw.bbvegasj.streamPlayer.player;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.widget.IjkVideoView;

/**
 *
 * Just supports streaming playback by using IJKPlayer
 *
 *
 */


public class IJKPlayer {

    private static final int COCOS_ZORDER = 100;
    /**
     * Status values sent as the first callback argument. They sit well away from the player's own
     * codes, which are passed through as they are.
     */
    private static final int STATUS_PREPARED_TO_PLAY = 168500;
    private static final int STATUS_SERVER_DISCONNECT = 168501;
    private static final int STATUS_STREAM_DATA_EMPTY = 168502;
    private static final int STATUS_STREAM_DATA_START = 168503;


    private static Cocos2dxActivity mActivity;

    private static float mWidthRatio;
    private static float mHeightRatio;
    private static int mScreenDesignWidth = 0; // the width on screen design, 1080 or 1920
    private static int mScreenDesignHeight = 0; // the height on screen design, 1920 or 1080
    private static int mScreenWidth = 0; // screen width
    private static int mScreenHeight = 0; // screen height

    /**
     * One PlayerInfo per caller-supplied key. The map is read from the caller's thread and written
     * from both that thread and the UI thread.
     */
    private static ConcurrentHashMap<String, PlayerInfo> mVideoViewList = new ConcurrentHashMap<String, PlayerInfo>();
    private static FrameLayout mFrameLayout = null;

    private static final String TAG = "IJKPlayer";

    /**
     *
     * Gets screen orientation as an ActivityInfo.SCREEN_ORIENTATION_* value
     *
     * @return the screen orientation
     */

    private static int getScreenOrientation() {
        int rotation = mActivity.getWindowManager().getDefaultDisplay()
                .getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        // On API 19 and later, getRealMetrics includes the area taken by system bars. Older
        // releases only offer getMetrics, which leaves that area out.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        } else {
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;

        // Rotation alone is relative to the device's natural orientation. If the measured shape
        // matches what the rotation implies for a portrait-natural device, the first mapping
        // applies. Otherwise the device is landscape-natural, for example a tablet reporting
        // ROTATION_0 at 1920x1200, and every rotation maps a quarter turn differently.
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                && height > width
                || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e("VMPlayer",
                            "Unknown screen orientation. Defaulting to portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.e("VMPlayer",
                            "Unknown screen orientation. Defaulting to landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     *
     * Update screen ratio and size in Portrait and landscape
     *
     * @return The screen orientation
     */

    @SuppressLint("NewApi")
    public static int updateDisplayRatio() {
        DisplayMetrics dm = new DisplayMetrics();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        int infoDevice;
        infoDevice = getScreenOrientation();

        if (infoDevice == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || infoDevice == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            // Ratios compare real pixels with the 1920x1080 landscape or 1080x1920 portrait design
            // size. A 2340x1080 landscape screen gives mWidthRatio 1.21875 and mHeightRatio 1.0.
            mWidthRatio = dm.widthPixels / 1920f;
            mHeightRatio = dm.heightPixels / 1080f;
            mScreenDesignWidth = 1920;
            mScreenDesignHeight = 1080;
        } else {

            mWidthRatio = dm.widthPixels / 1080f;
            mHeightRatio = dm.heightPixels / 1920f;
            mScreenDesignWidth = 1080;
            mScreenDesignHeight = 1920;
        }
        // Real pixel size, used to keep a dragged view on screen.
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        return infoDevice;
    }

    @SuppressLint("NewApi")
    /**
     *
     * Sets up current activity and update display ratio
     *
     * @param pActivity         current activity , use the content that you want to play
     *        frameLayout      which views you want to put in
     */

    public static void setupCurrentActivity(Cocos2dxActivity pActivity,FrameLayout frameLayout) {
        // Every other entry point dereferences these two fields, so this must run before any
        // player is created.
        IJKPlayer.mActivity = pActivity;
        IJKPlayer.mFrameLayout = frameLayout;


        IJKPlayer.updateDisplayRatio();

    }

    private static IMediaPlayer.OnCompletionListener mCompletionListener =
            new IMediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(IMediaPlayer mp) {
                }
            };



    private static IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new IMediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                }
            };

    private static IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener =
            new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                }
            };

    private static IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

                }
            };


    private static class ijkTouchListener implements View.OnTouchListener {
        private PlayerInfo playerInfo = null;
        private int startX = 0;
        private int startY = 0;

        public ijkTouchListener(PlayerInfo playerInfo) {
            this.playerInfo = playerInfo;
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used so the finger delta is not affected by the view
            // moving under it. View-relative coordinates would shift with every move.
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();

            // Masking drops the pointer index, so secondary-finger events still match
            // ACTION_POINTER_DOWN.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "*** touch :" + this.playerInfo.key);
                    startX = X;
                    startY = Y;

                    // Captures the margins at touch-down. Each MOVE then sets the margin to the
                    // captured value plus the total finger travel, rather than adding up small
                    // steps.
                    this.playerInfo.leftMargin = this.playerInfo.videoView.getLeft();
                    this.playerInfo.topMargin = this.playerInfo.videoView.getTop();

                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    Log.d(TAG, "MotionEvent.ACTION_POINTER_DOWN");

                    break;

                case MotionEvent.ACTION_MOVE:

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.leftMargin = this.playerInfo.leftMargin + (X - startX);
                    layoutParams.topMargin = this.playerInfo.topMargin + (Y - startY);

                    // The stored pixel size is written back on each move, so dragging never
                    // changes the view's size.
                    layoutParams.width = this.playerInfo.videoWidth;
                    layoutParams.height = this.playerInfo.videoHeight;

                    // keep the view inside the screen
                    if (layoutParams.leftMargin < 0) layoutParams.leftMargin = 0;
                    if (layoutParams.topMargin < 0) layoutParams.topMargin = 0;

                    // Right and bottom limits are applied after the zero limits. A view wider or
                    // taller than the screen therefore ends with a negative margin, aligned to the
                    // right or bottom edge.
                    if ((layoutParams.leftMargin + layoutParams.width) > mScreenWidth) {
                        layoutParams.leftMargin = mScreenWidth - layoutParams.width;
                    }

                    if ((layoutParams.topMargin + layoutParams.height) > mScreenHeight) {
                        layoutParams.topMargin = mScreenHeight - layoutParams.height;
                    }

                    v.setLayoutParams(layoutParams);
                    v.invalidate();
                    break;
            }

            // Every event is consumed. Returning true on ACTION_DOWN is what keeps the MOVE events
            // coming to this view.
            return true;
        }


    }

    private static class ijkInfoListener implements IMediaPlayer.OnInfoListener {

        private PlayerInfo playerInfo = null;

        public ijkInfoListener(PlayerInfo playerInfo) {
            this.playerInfo = playerInfo;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo:" + what + ",extra:" + extra + ",test key:" + this.playerInfo.key);

            if (what == 10003) {
                // reapply the stored volume on this info event
                this.playerInfo.videoView.setVolume(this.playerInfo.volume);
            }

            // An empty notification turns callbacks off. The field is dereferenced here, so it is
            // expected to be non-null. Its value is used as a JavaScript function name, called as
            // name('status','extra') with both arguments quoted as strings.
            if (this.playerInfo.notification.compareTo("") != 0) {
                String jsCallStr = "";
                switch (what) {
                    // Codes 701, 702 and 10004 are translated to this class's STATUS_* values.
                    // Every other code is passed through to the script unchanged.
                    case 701:
                        jsCallStr = String.format(this.playerInfo.notification + "('%s','%s')", STATUS_STREAM_DATA_EMPTY, extra);
                        break;
                    case 702:
                    case 10004:
                        jsCallStr = String.format(this.playerInfo.notification + "('%s','%s')", STATUS_STREAM_DATA_START, extra);
                        break;
                    default:
                        jsCallStr = String.format(this.playerInfo.notification + "('%s','%s')", what, extra);
                        break;
                }
                final String jsCallStrFinal = jsCallStr;
                // The script call is posted to the Cocos2d-x GL thread, where the JavaScript
                // runtime runs, rather than evaluated on the thread that delivered the player
                // event.
                mActivity.runOnGLThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(jsCallStrFinal);
                            }
                        }
                );
            }
            return false;
        }

    }

    private static class ijkErrorListener implements IMediaPlayer.OnErrorListener {

        private PlayerInfo playerInfo = null;

        public ijkErrorListener(PlayerInfo playerInfo) {
            this.playerInfo = playerInfo;
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onError:" + what + ",extra:" + extra + ",test key:" + this.playerInfo.key);

            if (this.playerInfo.notification.compareTo("") != 0) {
                String jsCallStr = "";
                switch (what) {
                    // Only -10000 is translated, to STATUS_SERVER_DISCONNECT. Other error codes
                    // reach the script as they are.
                    case -10000:
                        jsCallStr = String.format(this.playerInfo.notification + "('%s','%s')", STATUS_SERVER_DISCONNECT, extra);
                        break;
                    default:
                        jsCallStr = String.format(this.playerInfo.notification + "('%s','%s')", what, extra);
                }
                final String jsCallStrFinal = jsCallStr;
                mActivity.runOnGLThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(jsCallStrFinal);
                            }
                        }
                );
            }

            return false;
        }
    }

    private static class ijkPreparedListener implements IMediaPlayer.OnPreparedListener {

        private PlayerInfo playerInfo = null;

        public ijkPreparedListener(PlayerInfo playerInfo) {
            this.playerInfo = playerInfo;
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            this.playerInfo.videoView.seekTo(10);

            if (this.playerInfo.notification.compareTo("") != 0) {
                // The prepared callback passes a single argument, unlike the two-argument info and
                // error callbacks.
                final String jsCallStr = String.format(this.playerInfo.notification + "('%s')", STATUS_PREPARED_TO_PLAY);
                mActivity.runOnGLThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                            }
                        }
                );

            }

        }
    }

    /**
     *
     * Initializes all stuff of IJKPlayer, and Assign variables provide
     *
     * @param key Uniquely defines a player to play
     *        playerInfo the everything of the VideoPlayer will adjust
     *
     */

    private static void initPlayer(final String key, final PlayerInfo playerInfo) {

        mActivity.runOnUiThread(new Runnable() {


            public void run() {

                // Players whose zOrder is below COCOS_ZORDER are built with view mode 1, all
                // others with mode 2. The mode is fixed at creation, so a later setZOrder does not
                // change it.
                if (playerInfo.zOrder < COCOS_ZORDER) {
                    playerInfo.videoView = new IjkVideoView(mActivity, 1);
                } else {
                    playerInfo.videoView = new IjkVideoView(mActivity, 2);
                }
                // The view is added before getLayoutParams is read, since a view has no layout
                // params until it has a parent. The FrameLayout parent is what makes the cast
                // below valid.
                mFrameLayout.addView(playerInfo.videoView);

                // The frame layout must already be measured, because its current width and height
                // alone decide the scale and the offsets.
                float scaleX, scaleY, offsetX = 0, offsetY = 0;

                // 让影片置中显示，做影片的尺寸比例偏移

                if (mFrameLayout.getWidth() < mFrameLayout.getHeight()) { // portrait
                    // The frame is fitted to the 1080x1920 design by a single uniform scale, and
                    // the spare room on the other axis becomes a centering offset in design units.
                    // 0.5625 is 1080/1920. A 720x1560 frame gives 720/1560 = 0.46, which is below
                    // 0.5625, so the scale is 720/1080 = 0.667 and offsetY = (1560/0.667 - 1920)/2
                    // = 210.
                    if (mFrameLayout.getWidth() * 1f / mFrameLayout.getHeight() < 0.5625f) { // w/h is too small

                        scaleX = mFrameLayout.getWidth() / 1080f;
                        scaleY = scaleX;
                        offsetY = (mFrameLayout.getHeight() / scaleY - 1920f) / 2f;
                    } else {
                        // Here the frame is wider than 9:16, so height fixes the scale and the
                        // extra width is split evenly. For 1200x1920, scale = 1 and offsetX =
                        // (1200 - 1080)/2 = 60.
                        scaleX = mFrameLayout.getHeight() / 1920f;
                        scaleY = scaleX;
                        offsetX = (mFrameLayout.getWidth() / scaleX - 1080f) / 2f;
                    }
                } else { // landscape
                    // Landscape mirror of the portrait case. A 2340x1080 frame gives 1080/2340 =
                    // 0.46, below 0.5625, so the scale is 1080/1080 = 1 and offsetX = (2340 -
                    // 1920)/2 = 210.
                    if (mFrameLayout.getHeight() * 1f / mFrameLayout.getWidth() < 0.5625f) {
                        scaleX = mFrameLayout.getHeight() / 1080f;
                        scaleY = scaleX;
                        offsetX = (mFrameLayout.getWidth() / scaleX - 1920f) / 2f;
                    } else {
                        scaleX = mFrameLayout.getWidth() / 1920f;
                        scaleY = scaleX;
                        offsetY = (mFrameLayout.getHeight() / scaleY - 1080f) / 2f;
                    }
                }

                // The offset is added in design units before scaling, so margin = (design +
                // offset) * scale. With the 720x1560 example, y = 200 gives topMargin (200 + 210)
                // * 0.667 = 273 px.
                float y = playerInfo.y + offsetY;
                float x = playerInfo.x + offsetX;
                float width = playerInfo.width * scaleX;
                float height = playerInfo.height * scaleY;

                float height_top = y * scaleY; // the height of the screen top
                float height_bottom = (1920f - y - playerInfo.height) * scaleY; // the height of the screen bottom
                float width_left = x * scaleX; // the width of the screen left
                float width_right = (1080f - x - playerInfo.width) * scaleX; // the width of the screen right


                FrameLayout.LayoutParams lpVideoView = (FrameLayout.LayoutParams) playerInfo.videoView.getLayoutParams();
                lpVideoView.leftMargin = (int) width_left;
                lpVideoView.topMargin = (int) height_top;
                lpVideoView.width = (int) width;
                lpVideoView.height = (int) height;

                playerInfo.videoView.setLayoutParams(lpVideoView);

                playerInfo.videoView.setVolume(playerInfo.volume);
                playerInfo.videoView.setBackgroundColor(0xff232323);

                // Stores the pixel size that the drag listener reapplies and clamps against.
                playerInfo.videoWidth = lpVideoView.width;
                playerInfo.videoHeight = lpVideoView.height;


                playerInfo.videoView.setKeepScreenOn(true);
                playerInfo.videoView.setOnPreparedListener(new ijkPreparedListener(playerInfo));
                if (playerInfo.draggable > 0) {
                    playerInfo.videoView.setOnTouchListener(new ijkTouchListener(playerInfo));
                }
                playerInfo.videoView.setOnInfoListener(new ijkInfoListener(playerInfo));
                playerInfo.videoView.setOnErrorListener(new ijkErrorListener(playerInfo));

                // addView places the new view on top. Re-sorting moves it to the position its
                // zOrder calls for.
                IJKPlayer.sortVideoViewByOrder();

                mFrameLayout.requestLayout();
                mFrameLayout.invalidate();

            }
        });

    }

    /**
     *
     * Sets up a video player
     *
     * @param key Uniquely defines a player to play, if key already exists , then close old player
     *        attribute JSON with x, y, width, height, zOrder and optional volume, draggable, notification
     *
     */

    public static void createrIJKPlayer(String key, String attribute) {

        IJKPlayer.updateDisplayRatio();

        Log.d(TAG, "createrIJKPlayer:" + key);


        // x, y, width, height and zOrder must be present, because get returns null for a missing
        // key and the accessor call would then throw. x, y, width and height are design units on
        // the 1080x1920 or 1920x1080 grid. volume defaults to 1, draggable to 0 and notification
        // to "".
        JsonElement jelement = new JsonParser().parse(attribute);
        JsonObject jobject = jelement.getAsJsonObject();

        // A repeated key closes the earlier player before the new PlayerInfo takes its place in
        // the map.
        if (mVideoViewList.get(key) != null) {
            IJKPlayer.closeIJKPlayer(key);
        }

        PlayerInfo playerInfo = new PlayerInfo();
        playerInfo.key = key;
        playerInfo.x = jobject.get("x").getAsFloat();
        playerInfo.y = jobject.get("y").getAsFloat();
        playerInfo.width = jobject.get("width").getAsFloat();
        playerInfo.height = jobject.get("height").getAsFloat();
        playerInfo.zOrder = jobject.get("zOrder").getAsInt();
        playerInfo.volume = jobject.get("volume") == null ? 1f : jobject.get("volume").getAsFloat();
        playerInfo.draggable = jobject.get("draggable") == null ? 0 : jobject.get("draggable").getAsInt();
        playerInfo.notification = jobject.get("notification") == null ? "" : jobject.get("notification").getAsString();

        mVideoViewList.put(key, playerInfo);

        initPlayer(key, playerInfo);
    }

    /**
     *
     * Sets up a video player
     *
     * @param key Uniquely defines a player to play, if key already exists , then close old player
     *        attribute playerInfo the everything of the VideoPlayer will adjust
     *
     */

    public static void createrIJKPlayer(String key, PlayerInfo playerInfo) {

        // Reuses an existing PlayerInfo as it is, so its stored position, size, zOrder, volume and
        // notification carry over to the new view.
        IJKPlayer.updateDisplayRatio();

        Log.d(TAG, "createrIJKPlayer:" + key);

        if (mVideoViewList.get(key) != null) {
            IJKPlayer.closeIJKPlayer(key);
        }


        mVideoViewList.put(key, playerInfo);

        initPlayer(key, playerInfo);
    }

    /**
     *
     * Load a file name or a URI to play streamming
     *
     * @param key		The key to specify the map element, if key does not exist, then need createrIJKPlayer first
     *        url		The uri to play
     *
     */

    public static void loadIJKPlayback(String key, String url) {

        final PlayerInfo playerInfo = mVideoViewList.get(key);

        if (playerInfo == null) {
            Log.d(TAG, "need createrIJKPlayer first");
        } else {
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (playerInfo.videoView.isPlayerExisted()) {
                                createrIJKPlayer(key,playerInfo);
                            }
                            playerInfo.videoUri = Uri.parse(url);
                            playerInfo.videoView.setVideoURI(playerInfo.videoUri);
                            playerInfo.videoView.start();
                        }
                    }
            );

        }
    }

    /**
     *
     * seek the video player
     *
     * @param key		The key to specify the map element, if key does not exist, then need createrIJKPlayer first
     *        time		Offset added to the current playback position, negative values move behind
     *
     */

    public static void seekTo(String key, int time) {

        final PlayerInfo playerInfo = mVideoViewList.get(key);

        if (playerInfo == null) {
            Log.d(TAG, "need createrIJKPlayer first");
        } else {
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The offset is relative and is in the units of getCurrentPosition. A
                            // position of 30000 with time -5000 seeks to 25000.
                            playerInfo.videoView.seekTo(time + playerInfo.videoView.getCurrentPosition());
                        }
                    }
            );

        }
    }

    /**
     *
     * set the video player draggable
     *
     * @param key		The key to specify the map element, if key does not exist, then need createrIJKPlayer first
     *        draggable	draggable when greater than 0
     *
     */

    public static void setDraggable(String key, int draggable) {
        final PlayerInfo playerInfo = mVideoViewList.get(key);

        if (playerInfo == null) {
            Log.d(TAG, "need createrIJKPlayer first");
        } else {
            playerInfo.draggable = draggable;

            // A value of 0 or below removes the touch listener entirely, so the view no longer
            // consumes touches. The view is built and changed on the UI thread.
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // A close that ran first has already dropped the view.
                            if (playerInfo.videoView == null)
                                return;
                            if (playerInfo.draggable > 0) {
                                playerInfo.videoView.setOnTouchListener(new ijkTouchListener(playerInfo));
                            } else {
                                playerInfo.videoView.setOnTouchListener(null);
                            }
                        }
                    }
            );
        }
    }

    private static class PlayerInfoComparator implements Comparator<PlayerInfo> {
        public int compare(PlayerInfo p1,PlayerInfo p2){
            // Ascending zOrder. The subtraction assumes the difference of two values fits in an
            // int.
            return p1.zOrder - p2.zOrder;
        }
    }

    /**
     * Views are brought to the front in ascending zOrder, so the highest zOrder ends up topmost.
     * Equal zOrders keep the map's iteration order, which is unspecified. Entries whose view is null
     * are skipped.
     */
    private static void sortVideoViewByOrder() {
        Set<Map.Entry<String, PlayerInfo>> set = mVideoViewList.entrySet();
        Iterator<Map.Entry<String, PlayerInfo>> iterator = set.iterator();
        ArrayList<PlayerInfo> playerList = new ArrayList<PlayerInfo>();
        while (iterator.hasNext()) {
            Map.Entry<String, PlayerInfo> pair = iterator.next();
            playerList.add(pair.getValue());
        }
        Collections.sort(playerList,new PlayerInfoComparator());
        for (int i = 0; i < playerList.size() ; i ++) {

            Log.d(TAG,playerList.get(i).key + " order:" + playerList.get(i).zOrder);
            if (playerList.get(i).videoView != null)
                playerList.get(i).videoView.bringToFront();
        }
    }

    /**
     *
     * Sets the zOrder of a video player
     *
     * @param key		The key to specify the map element, if key does not exist, then need createrIJKPlayer first
     *        zOrder	the zOrder of the player will adjust
     *
     */

    public static void setZOrder(String key, int zOrder) {
        // The zOrder is stored at once, but the re-sort is posted to the UI thread, because
        // bringToFront reorders the frame's children.
        final PlayerInfo playerInfo = mVideoViewList.get(key);

        if (playerInfo == null) {
            Log.d(TAG, "need createrIJKPlayer first");
        } else {
            playerInfo.zOrder = zOrder;

            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            IJKPlayer.sortVideoViewByOrder();
                        }
                    }
            );
        }
    }

    /**
     *
     * Set the volume of the video player
     *
     * @param key		The key to specify the map element, if key does not exist, then need createrIJKPlayer first
     *        volume	the volume of the player will adjust
     *
     */

    public static void setVolume(String key, float volume) {
        final PlayerInfo playerInfo = mVideoViewList.get(key);

        if (playerInfo == null) {
            Log.d(TAG, "need createrIJKPlayer first");
        } else {
            playerInfo.volume = volume;

            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // A close that ran first has already dropped the view.
                            if (playerInfo.videoView != null)
                                playerInfo.videoView.setVolume(playerInfo.volume);
                        }
                    }
            );
        }

    }

    /**
     *
     * Set the video player visible or invisible
     *
     * @param key		The key to specify the map element, if key does not exist, then need createrIJKPlayer first
     *        visible	visible <= 0, playerInfo will be gone; visible > 0, playerInfo will be visible
     *
     */

    public static void setVisible(final String key, final int visible) {
        mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        PlayerInfo playerInfo = mVideoViewList.get(key);
                        if (playerInfo == null) {
                            Log.d(TAG, "need createrIJKPlayer first");
                        } else {
                            // GONE also removes the view from layout, not just from drawing.
                            playerInfo.videoView.setVisibility(visible>0?IjkVideoView.VISIBLE:IjkVideoView.GONE);
                        }
                    }
                }
        );
    }

    /**
     *
     * Set the video player position
     *
     * @param key		The key to specify the map element, if key does not exist, then need createrIJKPlayer first
     *        x			x of player
     *        y			y of player
     *
     */

    public static void setPosition(final String key, final float x, final float y) {

        IJKPlayer.updateDisplayRatio();

        final PlayerInfo playerInfo = mVideoViewList.get(key);

        if (playerInfo == null) {
            Log.d(TAG, "need createrIJKPlayer first");
        } else {

            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {

                            // Only the margins change. Width and height keep their earlier pixel
                            // values, and the mapping is the same one initPlayer uses.
                            playerInfo.x = x;
                            playerInfo.y = y;

                            Log.d(TAG,"setPosition y:" + y);

                            float scaleX, scaleY, offsetX = 0, offsetY = 0;

                            // 让影片置中显示，做影片的尺寸比例偏移

                            if (mFrameLayout.getWidth() < mFrameLayout.getHeight()) { // portrait
                                if (mFrameLayout.getWidth() * 1f / mFrameLayout.getHeight() < 0.5625f) { // w/h is too small

                                    scaleX = mFrameLayout.getWidth() / 1080f;
                                    scaleY = scaleX;
                                    offsetY = (mFrameLayout.getHeight() / scaleY - 1920f) / 2f;
                                } else {
                                    scaleX = mFrameLayout.getHeight() / 1920f;
                                    scaleY = scaleX;
                                    offsetX = (mFrameLayout.getWidth() / scaleX - 1080f) / 2f;
                                }
                            } else { // landscape
                                if (mFrameLayout.getHeight() * 1f / mFrameLayout.getWidth() < 0.5625f) {
                                    scaleX = mFrameLayout.getHeight() / 1080f;
                                    scaleY = scaleX;
                                    offsetX = (mFrameLayout.getWidth() / scaleX - 1920f) / 2f;
                                } else {
                                    scaleX = mFrameLayout.getWidth() / 1920f;
                                    scaleY = scaleX;
                                    offsetY = (mFrameLayout.getHeight() / scaleY - 1080f) / 2f;
                                }
                            }

                            float y = playerInfo.y + offsetY;
                            float x = playerInfo.x + offsetX;
                            float width = playerInfo.width * scaleX;
                            float height = playerInfo.height * scaleY;

                            float height_top = y * scaleY; // the height of the screen top
                            float width_left = x * scaleX; // the width of the screen left


                            FrameLayout.LayoutParams lpVideoView = (FrameLayout.LayoutParams) playerInfo.videoView.getLayoutParams();
                            lpVideoView.leftMargin = (int) width_left;
                            lpVideoView.topMargin = (int) height_top;

                            playerInfo.videoView.setLayoutParams(lpVideoView);

                            mFrameLayout.requestLayout();
                            mFrameLayout.invalidate();
                        }
                    }
            );

        }
    }

    /**
     *
     * Set the video player size
     *
     * @param key		The key to specify the map element, if key does not exist, then need createrIJKPlayer first
     *        width	width of player
     *        height	height of player
     *
     */

    public static void setSize(final String key, final float width, final float height) {

        IJKPlayer.updateDisplayRatio();

        final PlayerInfo playerInfo = mVideoViewList.get(key);

        if (playerInfo == null) {
            Log.d(TAG, "need createrIJKPlayer first");
        } else {

            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {

                            // Only the width and height change. The top-left margin stays fixed,
                            // so a resize grows or shrinks toward the right and bottom.
                            playerInfo.width = width;
                            playerInfo.height = height;

                            float scaleX, scaleY, offsetX = 0, offsetY = 0;

                            // 让影片置中显示，做影片的尺寸比例偏移

                            if (mFrameLayout.getWidth() < mFrameLayout.getHeight()) { // portrait
                                if (mFrameLayout.getWidth() * 1f / mFrameLayout.getHeight() < 0.5625f) { // w/h is too small

                                    scaleX = mFrameLayout.getWidth() / 1080f;
                                    scaleY = scaleX;
                                    offsetY = (mFrameLayout.getHeight() / scaleY - 1920f) / 2f;
                                } else {
                                    scaleX = mFrameLayout.getHeight() / 1920f;
                                    scaleY = scaleX;
                                    offsetX = (mFrameLayout.getWidth() / scaleX - 1080f) / 2f;
                                }
                            } else { // landscape
                                if (mFrameLayout.getHeight() * 1f / mFrameLayout.getWidth() < 0.5625f) {
                                    scaleX = mFrameLayout.getHeight() / 1080f;
                                    scaleY = scaleX;
                                    offsetX = (mFrameLayout.getWidth() / scaleX - 1920f) / 2f;
                                } else {
                                    scaleX = mFrameLayout.getWidth() / 1920f;
                                    scaleY = scaleX;
                                    offsetY = (mFrameLayout.getHeight() / scaleY - 1080f) / 2f;
                                }
                            }

                            float y = playerInfo.y + offsetY;
                            float x = playerInfo.x + offsetX;
                            float width = playerInfo.width * scaleX;
                            float height = playerInfo.height * scaleY;

                            float height_top = y * scaleY; // the height of the screen top
                            float height_bottom = (1920f - y - playerInfo.height) * scaleY; // the height of the screen bottom
                            float width_left = x * scaleX; // the width of the screen left
                            float width_right = (1080f - x - playerInfo.width) * scaleX; // the width of the screen right


                            FrameLayout.LayoutParams lpVideoView = (FrameLayout.LayoutParams) playerInfo.videoView.getLayoutParams();
                            lpVideoView.width = (int) width;
                            lpVideoView.height = (int) height;

                            playerInfo.videoView.setLayoutParams(lpVideoView);

                            // Keeps the drag listener's size in step with the new layout size.
                            playerInfo.videoWidth = lpVideoView.width;
                            playerInfo.videoHeight = lpVideoView.height;

                            mFrameLayout.requestLayout();
                            mFrameLayout.invalidate();
                        }
                    }
            );

        }
    }

    /**
     *
     * Start to playback media
     *
     * @param key		The key to specify the map element, if key does not exist, then need createrIJKPlayer first
     */

    public static void startIJKPlayback(String key) {
        final PlayerInfo playerInfo = mVideoViewList.get(key);

        if (playerInfo == null) {
            Log.d(TAG, "need createrIJKPlayer first");
        } else {
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // A close that ran first has already dropped the view.
                            if (playerInfo.videoView != null)
                                playerInfo.videoView.start();
                        }
                    }
            );
        }
    }

    /**
     *
     * Pause to playback media
     *
     * @param key		The key to specify the map element, if key does not exist, then need createrIJKPlayer first
     */

    public static void pauseIJKPlayback(String key) {

        final PlayerInfo playerInfo = mVideoViewList.get(key);

        if (playerInfo == null) {
            Log.d(TAG, "need createrIJKPlayer first");
        } else {
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // A close that ran first has already dropped the view.
                            if (playerInfo.videoView != null)
                                playerInfo.videoView.pause();
                        }
                    }
            );
        }
    }

    /**
     *
     * Get the stream status of the player, 0 if the player does not exist
     *
     * @param key		The key to specify the map element, if key does not exist, then need createrIJKPlayer first
     */

    public static float getStreamStatus(String key) {
        final PlayerInfo playerInfo = mVideoViewList.get(key);
        // Returns 0 when the key has no player, so 0 cannot tell a missing player apart from a
        // status of 0.
        float status = 0;
        if (playerInfo == null) {
            Log.d(TAG, "need createrIJKPlayer first");
        } else {
            // 0 as well until the UI thread has built the view.
            status = playerInfo.videoView == null ? 0 : playerInfo.videoView.getStreamStatus();
        }
        return status;
    }

    public static void stopIJKPlayback(String key) {
        final PlayerInfo playerInfo = mVideoViewList.get(key);

        if (playerInfo == null) {
            Log.d(TAG, "need createrIJKPlayer first");
        } else {
            if (playerInfo.videoView != null)
                playerInfo.videoView.stopPlayback();
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            playerInfo.videoView.setVisibility(IjkVideoView.GONE);
                            playerInfo.videoView.setVisibility(IjkVideoView.VISIBLE);
                            playerInfo.videoView.setVideoURI(null);
                            playerInfo.videoView.invalidate();


                        }
                    }
            );

        }
    }

    public static void registerEventListener(String key,String notification) {
        PlayerInfo playerInfo = mVideoViewList.get(key);
        if (playerInfo == null) {
            Log.d(TAG, "need createrIJKPlayer first");
        } else {
            // The new name takes effect for the next event. An empty string turns callbacks off.
            playerInfo.notification = notification;
        }
    }

    /**
     *
     * Clear all video players on the screen
     *
     */

    public static void clearAll() {
        Iterator<Map.Entry<String,PlayerInfo>> iterator = mVideoViewList.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String,PlayerInfo> pair = iterator.next();
            IJKPlayer.closeIJKPlayer(pair.getKey());
        }
    }

    /**
     *
     * Close the video player
     *
     * @param key		The key to specify the map element, if key does not exist, then need createrIJKPlayer first
     */

    public static void closeIJKPlayer(final String key) {
        final PlayerInfo playerInfo = mVideoViewList.get(key);

        // An unknown key is ignored without logging.
        if (playerInfo != null) {
            // Playback stops on the caller's thread once the view is built. The view is removed,
            // released and dropped from the map later on the UI thread. The key is dropped only
            // while it still maps to this PlayerInfo, as a repeated createrIJKPlayer puts the new
            // one there first.
            if (playerInfo.videoView != null)
                playerInfo.videoView.stopPlayback();
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mFrameLayout.removeView(playerInfo.videoView);
                            if (playerInfo.videoView != null)
                                playerInfo.videoView.release(true);

                            playerInfo.videoView = null;

                            if (mVideoViewList.get(key) == playerInfo)
                                mVideoViewList.remove(key);
                        }
                    }
            );

        }
    }

}
