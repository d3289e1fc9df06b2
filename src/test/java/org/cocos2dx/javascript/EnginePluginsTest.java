/*
 * Covers several native helpers called from the app activity: push registration and notification
 * clicks, a payment request, an APK download service, a date picker, orientation control, a
 * floating button over the frame layout, and a page message bridge. Each test starts a fresh
 * activity and checks the callback strings the helpers must produce, together with dialogs,
 * started intents, the requested orientation and views in the activity's frame layout. The
 * download test installs its own DownloadManager shadow, because the service reads isAfterLast
 * while walking the cursor.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.torvavio.tw.bbvegasj.PushNotification.PushNotificationHelper;
import com.torvavio.tw.bbvegasj.alipay.AliPayControl;
import com.torvavio.tw.bbvegasj.appctrlutils.DownloadService;
import com.torvavio.tw.bbvegasj.utils.DateTimePickerUtils;
import com.torvavio.tw.bbvegasj.utils.OrientationUtils;
import com.torvavio.tw.bbvegasj.webview.BtnForWebView;
import com.torvavio.tw.bbvegasj.webview.JavaScriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EnginePluginsTest {
    private AppActivity app;

    @Before
    public void startApp() {
        app = Robolectric.setupActivity(AppActivity.class);
    }

    @Test
    public void registerPushSendsTheChannelIdAsDeviceToken() {
        Js.call(app, PushNotificationHelper::RegisterPush);
        String js = Js.await("CYPluginManager.PushNotification.onGetDeviceToken(");
        // The token must be exactly 32 lowercase hex digits, passed as a single-quoted string.
        assertTrue(js, js.matches("CYPluginManager\\.PushNotification\\.onGetDeviceToken\\('[0-9a-f]{32}'\\)"));
    }

    @Test
    public void clickedNotificationReachesJavaScriptEscaped() {
        // A notification-click broadcast limited to the app package. The apostrophe and newline in
        // the description must reach the script escaped as \' and \n inside single quotes.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_NOTIFICATION_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "it's\nhere"));
        assertEquals("CYPluginManager.PushNotification.onMessageClicked('it\\'s\\nhere')",
                Js.await("CYPluginManager.PushNotification.onMessageClicked("));
    }

    @Test
    public void aliPayNeedsTheAlipayAppAndASign() {
        // The order JSON has no closing brace, so each call either appends a sign field or simply
        // closes it.
        String order = "{\"app_id\":\"2016\",\"method\":\"alipay.trade.app.pay\",\"biz_content\":\"{\\\"a\\\":1}\"";
        // Before the package the helper checks for is installed, no callback is produced.
        Js.call(app, () -> AliPayControl.AliPaySendRequest(order + ",\"sign\":\"s+g\"}", "onPaid"));
        assertTrue(Js.scripts().isEmpty());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        // With the package installed but no sign field, there is still no callback.
        Js.call(app, () -> AliPayControl.AliPaySendRequest(order + "}", "onPaid"));
        assertTrue(Js.scripts().isEmpty());
        Js.call(app, () -> AliPayControl.AliPaySendRequest(order + ",\"sign\":\"s+g\"}", "onPaid"));
        // With both in place, the callback receives 6001 and an empty second argument.
        assertEquals("onPaid(6001, '')", Js.await("onPaid("));
    }

    /** Robolectric's download cursor lacks isAfterLast, which the service's loop reads. */
    @Implements(DownloadManager.class)
    public static class ShadowFullDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // isAfterLast turns true once the position reaches the row count, e.g. a cursor with
            // one row is after the last row at position 1.
            return new CursorWrapper(super.query(query)) {
                @Override
                public boolean isAfterLast() {
                    return getPosition() >= getCount();
                }
            };
        }
    }

    @Test
    @Config(shadows = ShadowFullDownloadManager.class)
    public void downloadServiceInstallsTheCompletedDownload() throws Exception {
        // Both external storage roots point at a temp directory, so the download's target,
        // Download/game.apk, lands where the test can create it.
        File downloads = java.nio.file.Files.createTempDirectory("sdcard").toFile();
        ShadowEnvironment.setExternalStorageDirectory(downloads.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(downloads.toPath());
        new File(downloads, "Download").mkdirs();
        Intent start = new Intent(app, DownloadService.class).putExtra("APK_URL", "http://dl.example/apps/game.apk");
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create();
        // The first start must enqueue the download and store its id in shared preferences as JSON
        // keyed by that id, e.g. {"42":...game.apk...}. The regex pulls out the leading digits.
        service.get().onStartCommand(start, 0, 1);

        String saved = app.getSharedPreferences("DOWNLOAD_ID", Context.MODE_PRIVATE).getString("download_list", "");
        long id = Long.parseLong(saved.replaceAll("\\{\"(\\d+)\":.*", "$1"));
        assertTrue(saved, saved.contains("game.apk"));
        // A second start with the same URL must not enqueue again, so the request count stays 1.
        service.get().onStartCommand(start, 0, 2);
        assertEquals(1, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());

        // The system restarts the sticky service with no intent; it still installs the stored download.
        service.destroy();
        Robolectric.buildService(DownloadService.class).create().get().onStartCommand(null, 0, 3);

        // A completion broadcast for an unknown id, id + 1, must start nothing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        Js.settle(app);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Once the file exists, completion for the stored id must start an install intent for a
        // content URI with read permission granted.
        new FileOutputStream(new File(downloads, "Download/game.apk")).close();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Js.settle(app);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.bb.aio5.inhouse.dev.provider/download/game.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void datePickerSendsTheChosenDateOneBased() {
        // Starting from 2020, the picker's range must cover 2018 through 2022.
        Js.call(app, () -> DateTimePickerUtils.showDialog("onDate", 2020, 2, 15));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(picker.getMinDate());
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(picker.getMaxDate());
        assertEquals(2018, min.get(Calendar.YEAR));
        assertEquals(2022, max.get(Calendar.YEAR));
        // DatePicker months are zero-based, so month 0 must reach the callback as month 1:
        // 2021-01-09.
        dialog.updateDate(2021, 0, 9);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("onDate('{\"year\":2021,\"month\":1,\"day\":9}')", Js.await("onDate("));
    }

    @Test
    public void orientationCallsSetTheRequestedOrientation() {
        // bForcedPortrait follows whichever orientation was forced last.
        Js.call(app, OrientationUtils::OrientationPortrait);
        assertTrue(OrientationUtils.bForcedPortrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, app.getRequestedOrientation());
        Js.call(app, OrientationUtils::OrientationLandscape);
        assertFalse(OrientationUtils.bForcedPortrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.getRequestedOrientation());

        // With system auto-rotate off, the all-but-upside-down call leaves the landscape request
        // in place. With it on, the full sensor orientation is requested.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Js.call(app, OrientationUtils::OrientationAllButUpsideDown);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.getRequestedOrientation());
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        Js.call(app, OrientationUtils::OrientationAllButUpsideDown);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, app.getRequestedOrientation());
        // Allowing auto rotation resets the request to UNSPECIFIED, and isPortrait still reports
        // true.
        Js.call(app, () -> OrientationUtils.SetCanAutoRotated(true));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, app.getRequestedOrientation());
        assertTrue(OrientationUtils.isPortrait());
        // Only checks that the call completes without throwing.
        Js.call(app, OrientationUtils::RedrawAllTextureCompleted);
    }

    @Test
    public void webViewButtonIsPlacedAndClickedOnce() throws Exception {
        File image = new File(app.getCacheDir(), "close.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Positions are given on a 1080x1920 design and scaled to the 320x470 screen. x 540 scaled
        // by 320/1080 gives a left margin of 160. y -960, taken as 960 and scaled by 470/1920,
        // gives a top margin of 235. The 200 width is scaled by the height ratio 470/1920, giving
        // 48. The callback text is passed through as written.
        Js.call(app, () -> BtnForWebView.newBtn(1, 540, -960, 200, 100, "close", "onClosed(7 % 2)", "", image.getPath()));
        Button button = BtnForWebView.getWebViewBtn();
        assertEquals(app.mFrameLayout, button.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        // 320x470 screen against the 1080x1920 design
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
        assertEquals(160, params.leftMargin);
        assertEquals(235, params.topMargin);
        assertEquals((int) (470 / 1920f * 200), params.width);
        assertNotNull(button.getBackground());

        // One click must produce the callback text unchanged. After pending work runs, the button
        // must be removed and the static reference cleared.
        button.performClick();
        assertEquals("onClosed(7 % 2)", Js.await("onClosed"));
        Js.settle(app);
        assertNull(BtnForWebView.getWebViewBtn());
        assertEquals(-1, app.mFrameLayout.indexOfChild(button));

        // A nonexistent image path still adds a button, and closeBtnView removes it again.
        Js.call(app, () -> BtnForWebView.newBtn(2, 0, 0, 200, 100, "x", "cb()", "missing.png", ""));
        assertEquals(1, app.mFrameLayout.getChildCount());
        Js.call(app, BtnForWebView::closeBtnView);
        assertEquals(0, app.mFrameLayout.getChildCount());
    }

    @Test
    public void pageMessagesReachTheDelegate() {
        JavaScriptInterface bridge = new JavaScriptInterface(app, "onPageEvent");
        // Truncated JSON is ignored without any callback. A complete message calls the named
        // delegate with the event and the data as double-quoted arguments.
        bridge.JsToAppMessage("{\"event\":\"LOGOUT\"");
        Js.settle(app);
        assertTrue(Js.scripts().isEmpty());
        bridge.JsToAppMessage("{\"event\":\"LOGOUT\",\"data\":\"x\"}");
        assertEquals("onPageEvent(\"LOGOUT\", \"x\")", Js.await("onPageEvent"));
    }
}
