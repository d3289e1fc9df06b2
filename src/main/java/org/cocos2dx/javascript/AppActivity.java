/*
 * Starts the game engine, then hands this activity to the player, QR scanner and web-view button
 * helpers. Later permission answers are routed to the scanner or the audio recorder, according to
 * the first permission in the answer.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torvavio.tw.bbvegasj.audiorecord.AudioRecorderUtils;
import com.torvavio.tw.bbvegasj.streamPlayer.player.IJKPlayer;
import com.torvavio.tw.bbvegasj.utils.BBZXingScannerView2;
import com.torvavio.tw.bbvegasj.utils.QRCodeScannerUtils;
import com.torvavio.tw.bbvegasj.webview.BtnForWebView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: the engine starts here, and the Java plug-ins take it as their
 * activity.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes after super.onCreate so that the engine has set up mFrameLayout before it is
        // handed to the player.
        IJKPlayer.setupCurrentActivity(this, mFrameLayout);
        QRCodeScannerUtils.setupCurrentActivity(this);
        BtnForWebView.setupCurrentActivity(this);
    }

    /**
     * A grant carries on what waited for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, or a denied first permission ends
        // here with nothing done; only the first permission and its result are read.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        switch (permissions[0]) {
            case Manifest.permission.CAMERA:
                // The request code tells the camera2 scanner's request apart from the older camera
                // scanner's.
                if (requestCode == BBZXingScannerView2.PERMISSIONS_REQUEST_CAMERA2) {
                    QRCodeScannerUtils.camera2GetPermission();
                } else {
                    QRCodeScannerUtils.cameraGetPermission();
                }
                break;
            // Audio and storage grants form a chain: a microphone grant goes on to
            // AudioRecorderUtils.grantStoragePermission, and a storage grant starts recording.
            case Manifest.permission.RECORD_AUDIO:
                AudioRecorderUtils.grantStoragePermission();
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                AudioRecorderUtils.startRecording();
                break;
            default:
                break;
        }
    }
}
