/*
 * Checks the recording, upload, download and playback helpers against the app activity, watching
 * files in a fixed folder under external storage, toasts and callback strings. Recording starts
 * only after both the audio and the storage permission results are delivered to the activity, and
 * a recording shorter than a second is refused. Upload is checked against a local MallServer,
 * first while it runs and then after it stops. Playback runs on Robolectric's shadow media player,
 * which is given a fixed duration.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.torvavio.tw.bbvegasj.audiorecord.AudioRecorderUtils;

import mallserver.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    private AppActivity app;
    private File dir;

    @Before
    public void startApp() {
        app = Robolectric.setupActivity(AppActivity.class);
        // The folder where record.mp3 and downloaded files are expected.
        dir = new File(Environment.getExternalStorageDirectory(), "BBIN/iTalking");
    }

    @Test
    public void recordingAsksForPermissionsAndNeedsOneSecond() throws Exception {
        // Without permissions beginRecord must leave no file.
        Js.call(app, AudioRecorderUtils::beginRecord);
        assertFalse(new File(dir, "record.mp3").exists());
        // The audio permission alone is not enough: the file appears only after the storage result
        // arrives as well.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        app.onRequestPermissionsResult(0, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(new File(dir, "record.mp3").exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(dir, "record.mp3").exists());
        // Stopped at once, the recording is under the one-second minimum, so a toast is expected
        // and Js.scripts() must stay empty.
        Js.call(app, AudioRecorderUtils::finishRecord);
        assertEquals("錄音時間需大於1秒鐘", ShadowToast.getTextOfLatestToast());
        assertTrue(Js.scripts().isEmpty());

        Js.call(app, AudioRecorderUtils::beginRecord);
        // Sleeps just over the one-second minimum in real time before finishing, so this recording
        // counts as complete.
        Thread.sleep(1100);
        Js.call(app, AudioRecorderUtils::finishRecord);
        assertEquals("錄音完成", ShadowToast.getTextOfLatestToast());
        assertEquals("onFinishRecorded()", Js.await("onFinishRecorded"));
    }

    @Test
    public void uploadReportsTheStoredNameOrTheFailure() throws Exception {
        dir.mkdirs();
        // Three bytes, so the stored file's length shows the whole upload arrived.
        Files.write(new File(dir, "record.mp3").toPath(), new byte[] {1, 2, 3});
        File uploads = Files.createTempDirectory("uploads").toFile();
        MallServer server = new MallServer(0, uploads);
        String url = "http://127.0.0.1:" + server.getPort() + "/upload";
        try {
            Js.call(app, () -> AudioRecorderUtils.uploadAudio("svc", "guest7", url));
            // The stored name joins the user and service arguments with a suffix of 1, giving
            // guest7_svc_1.mp3.
            assertEquals("onUploadRecordSuccess(\"guest7_svc_1.mp3\")", Js.await("onUploadRecordSuccess"));
            assertEquals(3, new File(uploads, "guest7_svc_1.mp3").length());
        } finally {
            server.stop();
        }
        // Once the server has stopped, the same upload must report a failure with a quoted
        // message.
        Js.call(app, () -> AudioRecorderUtils.uploadAudio("svc", "guest7", url));
        assertTrue(Js.await("onUploadRecordFail").startsWith("onUploadRecordFail(\""));
    }

    @Test
    public void downloadedRecordingPlaysToTheEnd() throws Exception {
        // downloadFile must fail while no record.mp3 exists. After an empty one is created, it
        // must succeed and leave a file named after its first argument in the folder.
        assertFalse(AudioRecorderUtils.downloadFile("a1.mp3", "host", "path"));
        dir.mkdirs();
        new FileOutputStream(new File(dir, "record.mp3")).close();
        assertTrue(AudioRecorderUtils.downloadFile("a1.mp3", "host", "path"));
        assertTrue(new File(dir, "a1.mp3").exists());

        // Every data source reports 2000 ms, so idling the looper for three seconds plays past the
        // end and fires the finish callback with the file name.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Js.call(app, () -> AudioRecorderUtils.playAudio("a1.mp3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("onPlayAudioFinished(\"a1.mp3\")", Js.await("onPlayAudioFinished"));
    }
}
