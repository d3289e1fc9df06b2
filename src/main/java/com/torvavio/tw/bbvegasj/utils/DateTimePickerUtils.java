/*
 * Shows a native date picker for script code and sends the chosen date back to it. showDialog
 * stores the starting date in static fields and builds the dialog on the UI thread, limited to two
 * years either side of that date. When the user picks a date, it evaluates delegate('{json}')
 * through the JavaScript bridge on the GL thread.
 */
package com.torvavio.tw.bbvegasj.utils;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class DateTimePickerUtils extends Cocos2dxActivity {
    private static String TAG = DateTimePickerUtils.class.getSimpleName();
    /**
     * The activity is read once, when the class is first loaded, and every dialog is built on that
     * same activity.
     */
    private static Cocos2dxActivity currentActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
    private static int mYear;
    private static int mMonth;
    private static int mDay;
    private static String strPickedDate = "";

    /**
     * iMonth goes straight to DatePickerDialog, which counts months from 0, while the month sent
     * back to the script counts from 1.
     */
    public static void showDialog(final String delegate, int iYear, int iMonth, int iDay) {
        mYear = iYear;
        mMonth = iMonth;
        mDay = iDay;
        Log.i(TAG, String.format("showDialog %d", iMonth));
        // The dialog is built and shown on the UI thread; the selection callback later moves to
        // the GL thread for the script call.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DatePickerDialog dpd = new DatePickerDialog(currentActivity,
                        new DatePickerDialog.OnDateSetListener(){
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                //pick result
                                strPickedDate = "{\"year\":" + year + ",\"month\":" + (monthOfYear + 1) + ",\"day\":" + dayOfMonth + "}";
                                // Picking the third day of the first month gives monthOfYear 0, so
                                // the string is {"year":Y,"month":1,"day":3} and the script
                                // receives delegate('{"year":Y,"month":1,"day":3}').
                                final String jsCallStr = String.format(delegate + "('%s')", strPickedDate);
                                Log.i(TAG, "setResultHandler:" + jsCallStr);
                                // evalString is posted to the GL thread instead of running on the
                                // UI thread that delivered onDateSet.
                                currentActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                                    }
                                });
                            }
                            }, mYear, mMonth, mDay);
                // getInstance keeps the current time of day, so the limits are that time on the
                // same month and day, two years before and two years after the start year.
                Calendar calendarMax = Calendar.getInstance();
                Calendar calendarMin = Calendar.getInstance();
                calendarMax.set(mYear + 2, mMonth, mDay);
                calendarMin.set(mYear - 2, mMonth, mDay);
                dpd.getDatePicker().setMaxDate(calendarMax.getTimeInMillis());
                dpd.getDatePicker().setMinDate(calendarMin.getTimeInMillis());
                //show dialog
                dpd.show();
            }
        });
    }
}
