/*
 * Drives the app's screens under Robolectric the way a device would. launch starts the manifest's
 * launcher activity, and settle runs main-looper work that falls due within the next 100 ms. row,
 * titles and snackbar read the home list and the snackbar, and each of them settles before
 * reading, so callers can click and then read without idling themselves.
 */
package torronor.todoapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts and reads the app's screens under Robolectric.
 */
public class Screens {
    /** Starts the activity that the manifest's launcher entry names, as Android does. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER entry from the manifest, so the tests never hard-code the
        // home class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() moves the activity through create, start, resume and visible before the looper
        // settles.
        return settle(Robolectric.buildActivity(launcher, intent).setup().get());
    }

    public static <T extends Activity> T settle(T activity) {
        // Runs tasks posted with delays of up to 100 ms, such as a deferred layout pass, so the
        // views reflect the latest state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The row's view, once the list has laid out its latest data. */
    public static View row(Activity home, int position) {
        settle(home);
        RecyclerView list = home.findViewById(R.id.rv_tasks);
        // Only bound positions have a view holder, so the position must be one the list has laid
        // out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static List<String> titles(Activity home) {
        RecyclerView list = home.findViewById(R.id.rv_tasks);
        List<String> titles = new ArrayList<>();
        // Walks every adapter item in order. Each row call settles again before reading its title.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(home, i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The text of the latest snackbar. */
    public static String snackbar(Activity home) {
        settle(home);
        return ((TextView) home.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }
}
