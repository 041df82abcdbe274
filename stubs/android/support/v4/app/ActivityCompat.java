/*
 * Stands in for the support library's ActivityCompat: support-v4 r7 (the served jar) has only
 * invalidateOptionsMenu and startActivities, kept here as they are there; the runtime permission
 * request it lacks goes to the platform's Activity.requestPermissions. This class is compiled
 * into the app and comes before the jar's one on the class path.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class ActivityCompat {
    public static boolean invalidateOptionsMenu(Activity activity) {
        activity.invalidateOptionsMenu();
        return true;
    }

    public static boolean startActivities(Activity activity, Intent[] intents) {
        activity.startActivities(intents);
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
