/*
 * Stands in for the support library's ContextCompat, which support-v4 r7 (the served jar) does
 * not have yet: the permission check, done by the platform's Context.checkPermission for this
 * process.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
