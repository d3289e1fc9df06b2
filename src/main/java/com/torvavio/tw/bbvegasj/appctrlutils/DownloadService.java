/*
 * Downloads APK files with the system DownloadManager and opens the package installer when each
 * one completes. onStartCommand takes the URL from the APK_URL extra, registers a completion
 * receiver once and calls startDownload. startDownload enqueues the file into the public Downloads
 * folder under the last segment of the URL. Each download id is saved with its URL as JSON in
 * shared preferences, so after a sticky restart the receiver can still match a finished id, drop
 * the entry and install the file by name.
 */
package com.torvavio.tw.bbvegasj.appctrlutils;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DownloadService extends Service {

    private String mApkUrl = null;
    private Intent mIntent;
    private DownloadManager mDownloadManager;
    private BroadcastReceiver mReceiver;
    private long mEnqueueId;
    /**
     * In-memory copy of the persisted id-to-URL map; it is reloaded from preferences before each
     * change.
     */
    private Map<String, String> mDownloadList = new HashMap<String, String>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mIntent = intent;
        // A sticky restart brings a null intent: the receiver still installs the stored downloads.
        mApkUrl = intent == null ? null : (String) intent.getExtras().get("APK_URL");

        // Registering only on the first start keeps one receiver per service instance, so a
        // completed id is not handled twice.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    Long dwnId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                    // Broadcasts for ids with no saved entry are ignored.
                    mDownloadList = loadMap();
                    String tmpApp = mDownloadList.get(Long.toString(dwnId));
                    if (tmpApp != null) {
                        // The entry is removed and saved before installing, so a repeated
                        // broadcast for the same id does not open the installer again.
                        mDownloadList.remove(Long.toString(dwnId));
                        saveMap(mDownloadList);
                        // Only the file name is passed: for a URL ending in /a/app.apk this is
                        // app.apk, which is looked up in public Downloads.
                        installApk(context, splitString(tmpApp, "/"));
                    }
                }
            };
            registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        if (mApkUrl != null) startDownload();
        // START_STICKY asks the system to recreate the service after it is killed, which then
        // delivers a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Returns true when a running, pending or paused download already targets apk_path. Each row's
     * local URI is compared with the file URI of that path, ignoring case.
     */
    private boolean checkDownloadExist(String apk_path) {
        boolean isDownloading = false;

        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) this.getSystemService(this.DOWNLOAD_SERVICE);
        }
        DownloadManager.Query queryDownload = new DownloadManager.Query();
        queryDownload.setFilterByStatus(DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_PAUSED);
        Cursor cur = mDownloadManager.query(queryDownload);
        int col = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
        String localUri = Uri.fromFile(new File(apk_path)).toString();

        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            if (localUri.equalsIgnoreCase(cur.getString(col))) {
                isDownloading = true;
                break;
            }
        }
        cur.close();
        return isDownloading;
    }

    /**
     * Opens the installer for a file in public Downloads only if that file exists. FileProvider
     * builds the content URI with the package name plus .provider as authority, which must match
     * the provider declared for the app.
     */
    public static void installApk(Context context, String apk_name) {

        System.out.println("======文件名稱=====installApk" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + apk_name);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + apk_name);

        if (file.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(
                    FileProvider.getUriForFile(
                            context,
                            context.getApplicationContext().getPackageName() + ".provider",
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + apk_name)),
                    "application/vnd.android.package-archive");

            // NEW_TASK is needed because the context may not be an activity, and the read grant
            // lets the installer open the content URI.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(i);
        }
    }

    /**
     * Builds the same installer intent as installApk, but skips the existence check and stores the
     * intent in mIntent.
     */
    private void startApk(String apk_name) {
        mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mIntent.setDataAndType(
                FileProvider.getUriForFile(
                        this,
                        getApplicationContext().getPackageName() + ".provider",
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + apk_name)),
                "application/vnd.android.package-archive");

        startActivity(mIntent);
    }

    /**
     * Returns the last piece after splitting; split drops trailing empty pieces, so a/b/ gives b,
     * and an empty source gives an empty string.
     */
    private String splitString(String source, String pattern) {
        String names[] = source.split(pattern);
        return names[names.length - 1];
    }


    /**
     * Writes the whole map as one JSON string under download_list; for example, id 12 is saved as
     * {"12": url}. The old value is removed and committed before the new one is written.
     */
    private void saveMap(Map<String, String> inputMap) {
        SharedPreferences pSharedPref = getApplicationContext().getSharedPreferences("DOWNLOAD_ID", Context.MODE_PRIVATE);

        if (pSharedPref != null) {
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            System.out.println("======文件名稱=====saveMap" + jsonString);
            SharedPreferences.Editor editor = pSharedPref.edit();
            editor.remove("download_list").commit();
            editor.putString("download_list", jsonString);
            editor.commit();
        }
    }

    /**
     * Missing data reads as {}, giving an empty map; if parsing fails, the exception is printed
     * and the entries read so far are returned.
     */
    private Map<String, String> loadMap() {
        Map<String, String> outputMap = new HashMap<String, String>();
        SharedPreferences pSharedPref = getApplicationContext().getSharedPreferences("DOWNLOAD_ID", Context.MODE_PRIVATE);

        if (pSharedPref != null) {
            try {
                String jsonString = pSharedPref.getString("download_list", (new JSONObject()).toString());
                System.out.println("======文件名稱=====loadMap" + jsonString);

                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();

                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    String value = jsonObject.getString(key);
                    outputMap.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return outputMap;
    }

    private void startDownload() {
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + splitString(mApkUrl, "/");
        File file = new File(downloadPath);

        // Nothing is enqueued or recorded when a download to the same path is already under way.
        if (!checkDownloadExist(downloadPath)) {
            // An existing file of the same name is deleted first, because the receiver later
            // installs by that exact name.
            if (file.exists()) {
                file.delete();
            }

            mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mApkUrl));
            request.setTitle(splitString(mApkUrl, "/"));
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, splitString(mApkUrl, "/"));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }

            mEnqueueId = mDownloadManager.enqueue(request);
            System.out.println("======文件名稱=====startDownload" + mEnqueueId);
            System.out.println("======文件名稱=====startDownload" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
            mDownloadList = loadMap();
            // The map is reloaded first so entries saved by earlier starts survive, and the id
            // becomes a string key because JSON object keys are strings.
            mDownloadList.put(Long.toString(mEnqueueId), mApkUrl);
            saveMap(mDownloadList);
        }
    }
}
