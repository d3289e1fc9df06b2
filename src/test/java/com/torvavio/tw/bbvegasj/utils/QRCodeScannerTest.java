/*
 * Drives QR scanning through AppActivity with Js.call, feeds the scanner synthetic frames holding
 * a generated code, and reads the script sent back with Js.await. One test takes the legacy camera
 * path, routing the permission grant through AppActivity; the other registers a full-level camera2
 * back camera with the permission granted up front and expects the camera2 scanner. Closing must
 * empty the engine's frame layout.
 */
package com.torvavio.tw.bbvegasj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Js;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScannerTest {
    private static final int W = 320;
    private static final int H = 240;
    private AppActivity app;

    @Before
    public void startApp() {
        app = Robolectric.setupActivity(AppActivity.class);
    }

    /** A camera frame (its luminance, then grey NV21 chroma) with the code in its middle. */
    private static byte[] frameWith(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 100, 100);
        // 320 * 240 * 3 / 2 = 115200 bytes, of which the first 76800 are luminance, set white
        // before the code is drawn.
        byte[] frame = new byte[W * H * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        Arrays.fill(frame, W * H, frame.length, (byte) 128);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                // Dark modules become black luminance bytes, offset to centre the 100-pixel code:
                // (240 - 100) / 2 = 70 rows down and (320 - 100) / 2 = 110 columns across, so
                // module (0, 0) lands at 70 * 320 + 110 = 22510.
                if (code.get(x, y)) frame[(y + (H - 100) / 2) * W + x + (W - 100) / 2] = 0;
            }
        }
        return frame;
    }

    /**
     * Returns the first child of the engine's frame layout of the given type, or null when there
     * is none.
     */
    private <T> T child(Class<T> type) {
        for (int i = 0; i < app.mFrameLayout.getChildCount(); i++) {
            if (type.isInstance(app.mFrameLayout.getChildAt(i))) return type.cast(app.mFrameLayout.getChildAt(i));
        }
        return null;
    }

    @Test
    public void cameraScannerAsksForTheCameraAndSendsTheCode() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // a large design square, so that the scanner's framing rect covers the frame's middle
        Js.call(app, () -> QRCodeScannerUtils.getQRCodeString("onCode", 0, 0, 8000, 8000));
        Js.call(app, () -> QRCodeScannerUtils.getQRCodeString("onCode", 0, 0, 1080, 1080));
        // The second call does not stack more views: two children remain, and the preview image's
        // position and width are pinned.
        assertEquals(2, app.mFrameLayout.getChildCount());
        ImageView preview = child(ImageView.class);
        assertEquals(43, (int) preview.getX());
        assertEquals(-1311, (int) preview.getY());
        assertEquals(1725, preview.getLayoutParams().width);
        assertEquals(Manifest.permission.CAMERA, shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand; AppActivity's CAMERA branch picks the scanner's
        // permission callback by request code.
        app.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        BBZXingScannerView scanner = child(BBZXingScannerView.class);
        Js.waitUntil(() -> scanner.getChildCount() > 0);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the frame's so that the bytes are read as a 320 by 240
        // image.
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        scanner.onPreviewFrame(frameWith("it's ok"), camera);
        // The apostrophe in the decoded text arrives escaped inside the quoted script argument.
        assertEquals("onCode('it\\'s ok')", Js.await("onCode("));
        assertEquals(W, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        Js.call(app, () -> QRCodeScannerUtils.QRCodeClose("onClosed"));
        assertEquals(0, app.mFrameLayout.getChildCount());
        // Closing removes every view from the frame layout and calls the named callback with no
        // argument.
        assertEquals("onClosed()", Js.await("onClosed"));
    }

    @Test
    public void fullLevelBackCameraUsesTheCamera2Scanner() throws Exception {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        // Camera 7 reports a back lens at FULL hardware level, for which the test expects the
        // camera2 scanner and no legacy one.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("7", back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Js.call(app, () -> QRCodeScannerUtils.getQRCodeString("onCode", 0, 0, 1080, 1080));
        BBZXingScannerView2 scanner = child(BBZXingScannerView2.class);
        assertNotNull(scanner);
        assertNull(child(BBZXingScannerView.class));
        // The camera2 scanner is given only the luminance plane, the first W * H = 76800 bytes.
        scanner.onFrame(Arrays.copyOf(frameWith("camera2"), W * H), W, H);
        assertEquals("onCode('camera2')", Js.await("onCode("));
        assertNotNull(child(ImageView.class).getDrawable());

        Js.call(app, () -> QRCodeScannerUtils.QRCodeClose(""));
        assertEquals(0, app.mFrameLayout.getChildCount());
        // A single recorded script, the code's, shows that closing here sends no script.
        assertTrue(Js.scripts().size() == 1);
    }
}
