/*
 * Records MP3 audio, then uploads, renames and plays files in the BBIN/iTalking folder on external
 * storage, and reports each step to JavaScript on the GL thread. beginRecord checks the microphone
 * permission first and then the storage permission. It starts the recorder only when both are
 * granted; a missing one is requested and recording does not start in that call. finishRecord
 * stops the recorder, and uploadAudio sends record.mp3 and relays the outcome through a
 * main-thread Handler. downloadFile renames record.mp3 to a given name, and playAudio plays one
 * clip at a time. All state lives in static fields shared by these calls.
 */
package com.torvavio.tw.bbvegasj.audiorecord;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AudioRecorderUtils {

    private static final String TAG = AudioRecorderUtils.class.getSimpleName();
    private static Cocos2dxActivity currentActivity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
    /**
     * Guards against starting the recorder twice; it is set before the start call and cleared on
     * failure or in finishRecord.
     */
    private static boolean mRecording = false;
    /**
     * Reset by every startRecording call, even one that finds a recording already running.
     */
    private static long mRecordStartTime;
    private static long mRecordStopTime;
    private static Mp3Recorder mMP3Recorder;
    /**
     * While true, playAudio ignores new requests; stopAudio clears it.
     */
    private static boolean mAudioPlaying = false;
    private static MediaPlayer mAudioPlayer;
    private static Handler handler;

    /**
     * True only when the parent folder and the source both exist and the rename succeeds; the
     * checks short-circuit in that order.
     */
    private static boolean rename(File from, File to) {
        return from.getParentFile().exists() && from.exists() && from.renameTo(to);
    }

    /**
     * Request code 0 asks for the microphone; once it is granted, control passes to the storage
     * check.
     */
    private static void grantPermissions() {
        if (ActivityCompat.checkSelfPermission(currentActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED ) {
            try {
                grantStoragePermission();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            String[] permissions = {Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions(currentActivity, permissions, 0);
        }
    }



    //檢查外部儲存權限
    public static void grantStoragePermission() {

        // Request code 1 asks for storage; once it is granted, recording starts at once.
        if (ActivityCompat.checkSelfPermission(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {
            try {
                startRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(currentActivity, permissions, 1);
        }
    }

    public static void beginRecord()
    {
        grantPermissions();
    }

    public static void startRecording()
    {
        Log.d(TAG, "AudioRecorderUtils.startRecording");
        // The recorder is created lazily and reused across recordings.
        if (mMP3Recorder == null) {
            mMP3Recorder = new Mp3Recorder();
        }
        mRecordStartTime = System.currentTimeMillis();
        Log.d("AudioRecorderUtils", "AudioRecorderUtils.beginRecord : " + Long.toString(mRecordStartTime));

        // A call made while already recording only moves the start time forward.
        if (!mRecording) {
            mRecording = true;
            try {

                mMP3Recorder.startRecording();
            } catch (IOException e) {
                mRecording = false;
                e.printStackTrace();
            }
        }

    }

    public static void finishRecord() {
        if (mMP3Recorder != null) {

            // Stopping, the toast and the JavaScript callback are posted to the UI thread, and the
            // whole block runs only if a recorder was ever created.
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    long current_time = System.currentTimeMillis();
                    Log.d("AudioRecorderUtils", "AudioRecorderUtils.finishRecord : " + Long.toString(current_time));
                    // Elapsed time decides the outcome: a recording started at 10000 ms and
                    // finished at 10800 ms gives 800, which is under 1000, so the clip is stopped
                    // with a warning toast and JavaScript is not told.
                    if (Math.abs(current_time - mRecordStartTime) < 1000) {
                        try {
                            mMP3Recorder.stopRecording();
                            Toast.makeText(currentActivity, "錄音時間需大於1秒鐘", Toast.LENGTH_SHORT).show();
                            Thread.sleep(500);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    else if (Math.abs(current_time - mRecordStartTime) >= 1000) {
                        try {
                            mMP3Recorder.stopRecording();
                            Thread.sleep(500);
                            Toast.makeText(currentActivity, "錄音完成", Toast.LENGTH_LONG).show();

                            // Only clips of at least one second reach onFinishRecorded.
                            currentActivity.runOnGLThread( new Runnable() {
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString("onFinishRecorded()");
                                }
                            });

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Cleared after either branch, even when stopping threw, so the next
                    // startRecording can begin.
                    mRecording = false;

                }
            });
        }

    }

    /**
     * Uploads the fixed file record.mp3 through PostFile.postMethod. The Handler is built on the
     * UI thread, so it is bound to the main looper and its messages are handled there.
     */
    public static void uploadAudio(String serviceId, String guestId, String uploadAudioURL)
    {
        String pathRecordFile = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/BBIN/iTalking";
        File mp3File = new File(pathRecordFile, "record.mp3");

        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                handler = new Handler() {
                    //當有訊息發送出來的時候就執行Handler的這個方法
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        //在這裡可以進行UI操作
                        switch (msg.what) {
                            // what 0 carries a file name for onUploadRecordSuccess and what 1
                            // carries a failure text for onUploadRecordFail; other values are
                            // ignored, and both texts are placed inside double quotes.
                            case 0:
                                final String  filename = (String) msg.obj;
                                currentActivity.runOnGLThread( new Runnable() {
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString(String.format("onUploadRecordSuccess(\"%s\")", filename));
                                    }
                                });
                                break;
                            case 1:
                                final String  result = (String) msg.obj;
                                currentActivity.runOnGLThread( new Runnable() {
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString(String.format("onUploadRecordFail(\"%s\")", result));
                                    }
                                });
                                break;
                        }
                    }
                };

                PostFile.postMethod(handler, guestId, serviceId, mp3File, uploadAudioURL);
            }
        });

    }

    /**
     * Moves record.mp3 to the given name in the same folder and returns whether the rename worked.
     */
    public static boolean downloadFile(String filename, String it_host, String audioPath)
    {
        String pathRecordFile = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/BBIN/iTalking";
        File inFile = new File(pathRecordFile, filename);

        File mp3File = new File(pathRecordFile, "record.mp3");

        return rename(mp3File, inFile);
    }

    public static void playAudio( final String  mp3Name )
    {
        String Path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/BBIN/iTalking/";
        File mp3File = new File(Path, mp3Name);

        // While a clip plays, further calls do nothing and no callback follows.
        if (!mAudioPlaying) {
            mAudioPlayer = new MediaPlayer();
            try {
                FileInputStream fis = new FileInputStream(mp3File);

                // The stream can be closed right after setDataSource returns, since the player
                // keeps its own copy of the descriptor.
                mAudioPlayer.setDataSource(fis.getFD());
                fis.close();
                mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mAudioPlayer.prepare();
                mAudioPlayer.start();

                // On completion the player is stopped and released before onPlayAudioFinished
                // receives the clip name.
                mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopAudio();
                        currentActivity.runOnGLThread( new Runnable() {
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("onPlayAudioFinished(\"%s\")", mp3Name));
                            }
                        });
                    }
                });
                // Set only after playback has started. A missing or unreadable file lands in the
                // IOException branch, which releases the player and leaves the flag false.
                mAudioPlaying = true;

            } catch (IOException e2) {
                mAudioPlayer.release();
                Log.e(mp3Name, e2.getMessage(), e2);
            }
        }

    }

    /**
     * Releases the player, so the next playAudio builds a new one.
     */
    private static void stopAudio() {
        mAudioPlayer.stop();
        mAudioPlayer.release();
        mAudioPlaying = false;
    }




}
