package torronor.todoapp.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities: each BaseActivity adds itself in onCreate and removes itself in
 * onDestroy.
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
