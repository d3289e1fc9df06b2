/*
 * Stand-in for ijkplayer's video view (the native player and its renderer are not rebuilt
 * here). It keeps what it is given and reads the stream of the URI it is handed, reporting
 * through its listeners as a player would: prepared and video decoding started (10004) once the
 * first data arrives, buffering start (701) while a read stalls and buffering end (702) when data
 * comes again, and -10000 when the stream can't be opened or breaks off. Nothing is decoded or
 * drawn.
 */
package tv.danmaku.ijk.media.player.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Playback position here is a clock, not the stream: seekTo and start mark an uptime, and while
 * playing getCurrentPosition adds the time elapsed since that mark to the seek position, however
 * much data has arrived. Each setVideoURI starts a fresh reader thread, and report runs an event
 * on the main thread only while that reader is still the current one, so events from a replaced or
 * closed stream are dropped.
 */
public class IjkVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    private static final long STALL_MS = 500;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final IMediaPlayer mMediaPlayer = new IMediaPlayer() { };
    private final int mRenderMode;
    private Uri mUri;
    private Thread mReader;
    private volatile int mState = STATE_IDLE;
    private boolean mStartWanted;
    private float mVolume = 1f;
    private int mSeekPosition;
    private long mPlayingSince;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;

    public IjkVideoView(Context context, int renderMode) {
        super(context);
        mRenderMode = renderMode;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public float getVolume() {
        return mVolume;
    }

    public Uri getVideoURI() {
        return mUri;
    }

    public boolean isPlayerExisted() {
        return mReader != null;
    }

    public void setVideoURI(Uri uri) {
        closeStream();
        mUri = uri;
        mSeekPosition = 0;
        if (uri == null) {
            mState = STATE_IDLE;
            return;
        }
        mState = STATE_PREPARING;
        final Thread reader = new Thread(() -> readStream(uri), "IjkVideoView reader");
        mReader = reader;
        reader.setDaemon(true);
        reader.start();
    }

    private void readStream(Uri uri) {
        Thread self = Thread.currentThread();
        Timer stallTimer = new Timer(true);
        try (InputStream in = new URL(uri.toString()).openStream()) {
            byte[] buffer = new byte[8192];
            boolean first = true;
            while (mReader == self) {
                final boolean[] stalled = {false};
                TimerTask stall = new TimerTask() {
                    @Override
                    public void run() {
                        stalled[0] = true;
                        report(self, () -> info(701, 0));
                    }
                };
                if (!first) stallTimer.schedule(stall, STALL_MS);
                int n = in.read(buffer);
                stall.cancel();
                if (n < 0) break;
                if (stalled[0]) report(self, () -> info(702, 0));
                if (first) {
                    first = false;
                    report(self, this::prepared);
                }
            }
        } catch (IOException e) {
            report(self, () -> {
                mState = STATE_ERROR;
                if (mOnErrorListener != null) mOnErrorListener.onError(mMediaPlayer, -10000, 0);
            });
        } finally {
            stallTimer.cancel();
        }
    }

    private void report(Thread reader, Runnable event) {
        mMainHandler.post(() -> {
            if (mReader == reader) event.run();
        });
    }

    private void prepared() {
        mState = STATE_PREPARED;
        if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mMediaPlayer);
        info(10004, 0);
        if (mStartWanted) start();
    }

    private void info(int what, int extra) {
        if (mOnInfoListener != null) mOnInfoListener.onInfo(mMediaPlayer, what, extra);
    }

    public void start() {
        mStartWanted = true;
        if (mState == STATE_PREPARED || mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
            mPlayingSince = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        mStartWanted = false;
        if (mState == STATE_PLAYING) {
            mSeekPosition = getCurrentPosition();
            mState = STATE_PAUSED;
        }
    }

    public void seekTo(int msec) {
        mSeekPosition = Math.max(0, msec);
        mPlayingSince = SystemClock.uptimeMillis();
    }

    public int getCurrentPosition() {
        if (mState == STATE_PLAYING) {
            return mSeekPosition + (int) (SystemClock.uptimeMillis() - mPlayingSince);
        }
        return mSeekPosition;
    }

    public float getStreamStatus() {
        return mState;
    }

    public void stopPlayback() {
        closeStream();
        mStartWanted = false;
        mState = STATE_IDLE;
    }

    public void release(boolean clearTargetState) {
        closeStream();
        if (clearTargetState) mStartWanted = false;
        mState = STATE_IDLE;
    }

    private void closeStream() {
        Thread reader = mReader;
        mReader = null;
        if (reader != null) reader.interrupt();
    }
}
