package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldador.Mall;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the app under Robolectric and prints what it shows.
 * Not a test (its name keeps it out of the test run); run it with -Dtest=AppStart.
 * -Dstart=CLASS launches another activity, or a fragment in a plain host activity, and
 * -Dextras="key=value;key=value" adds string extras. The stand-in mall server answers the app's
 * requests through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Mall.start();
        Class<?> target = Class.forName(System.getProperty("start", AppActivity.class.getName()));
        Activity activity;
        if (Fragment.class.isAssignableFrom(target)) {
            activity = Mall.host((Fragment) target.getDeclaredConstructor().newInstance());
        } else {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), target);
            for (String extra : System.getProperty("extras", "").split(";")) {
                if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
            activity = (Activity) Robolectric.buildActivity(target.asSubclass(Activity.class), intent).setup().get();
        }
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Started " + target.getName() + " in " + activity.getPackageName());
        print(activity.getWindow().getDecorView(), "");
        Mall.stop();
    }

    static void print(View view, String indent) {
        String id = view.getId() > 0 ? " #" + view.getId() : "";
        if (view.getId() > 0 && (view.getId() >>> 24) != 0) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException unnamed) {
                // an id made at run time
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
