/*
 * Drives the app as a person would, from system properties rather than assertions, and prints what
 * the screen shows after each step. The stack of activity controllers and the parallel
 * requestCodes list model the back stack: open pushes onto both, and settle pops both when the top
 * finishes and hands its result to the activity below. run turns each step into view actions on
 * views found by find, which looks in a showing popup, then a showing dialog, then the top
 * activity. settle then follows any activity started, and print dumps the new top. The external
 * storage root is copied in before the start and out after the last step.
 */
package com.pellatec.surpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric and prints the screen; not a test (its name keeps it out of surefire).
 * <pre>
 * mvn -q test-compile exec:exec@start [-Dactivity=full.Class] [-Dsteps="s1;s2;..."] [-Dinput=dir] [-Doutput=dir]
 * </pre>
 * Without -Dactivity it starts the manifest's LAUNCHER activity. -Dinput copies a folder into the external storage
 * root before the start; -Doutput copies that root out at the end. Steps, separated by ';':
 * <ul>
 * <li>{@code click:X} clicks the view with id name X, else the view (or list/grid item) showing the text X</li>
 * <li>{@code type:ID=text} types text into a field</li>
 * <li>{@code pick:ID=N|text} picks an item of a list, grid or spinner by position or text</li>
 * <li>{@code dialog:positive|negative|neutral|text} presses a button of the showing dialog;
 *     {@code dialog:item=N|text} picks its item</li>
 * <li>{@code tap:ID[=x,y]} touches a view (a map) at x,y pixels of it, by default at its centre</li>
 * <li>{@code draw:ID} draws one frame of a view (the map learns its size from it, as on a screen before a touch)</li>
 * <li>{@code back} presses back; {@code wait:N} lets N seconds pass (main looper and real time)</li>
 * </ul>
 * Each activity that a step starts is followed (with its intent); its result goes back to its caller when it
 * finishes. The screen is printed after each step: views with ids and texts, list items, the latest toast, a
 * showing popup (such as a title menu) and a showing dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Controllers of the open activities, oldest first; the last one is what top returns and what
     * the steps act on.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Request code of the stack entry at the same index, -1 for an activity not started for
     * result; both lists grow and shrink together.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * The toast text printed last, needed because ShadowToast keeps returning the latest toast in
     * later steps; a new toast with the same text as the previous one is therefore not printed
     * again.
     */
    private String lastToast;
    /**
     * Wall-clock time of the last click or pick; starting at 0 means the first one waits nothing.
     */
    private long lastTap;

    @Test
    public void start() throws Exception {
        String input = System.getProperty("input", "");
        File root = Environment.getExternalStorageDirectory();
        // Files are copied before any activity exists, so the app finds them from its first
        // screen.
        if (!input.isEmpty()) copy(new File(input).toPath(), root.toPath());
        // the person at the screen allows the permissions the app asks for
        android.content.pm.PackageInfo pi = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest asks for none.
        if (pi.requestedPermissions != null) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pi.requestedPermissions);
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher query is limited to the app's own package, and when several activities
            // match, the first is used.
            List<ResolveInfo> ri = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (ri.isEmpty()) throw new IllegalStateException("no LAUNCHER activity in the manifest");
            name = ri.get(0).activityInfo.name;
        } else {
            // A named activity is started with an empty intent, without extras.
            intent = new Intent();
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        // -1 marks the first activity as not started for result, so its finishing delivers
        // nothing.
        open(intent, -1);
        print("start " + name);
        // Splitting on ';' and skipping blank pieces makes no steps, a trailing ';' or a doubled
        // ';' all harmless.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            // A failed step is printed with its trace and the run goes on; settle and print still
            // run, so the screen after the failure is shown.
            try {
                run(step);
            } catch (Exception e) {
                System.out.println("!! step failed: " + e);
                e.printStackTrace(System.out);
            }
            settle();
            print(step);
        }
        String output = System.getProperty("output", "");
        if (!output.isEmpty()) copy(root.toPath(), new File(output).toPath());
    }

    private Activity top() {
        // Throws on an empty stack, so callers check isEmpty first.
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        // The activity below is paused before the new one is created.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        // The intent must name a component; settle only calls this for intents that do.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        requestCodes.add(requestCode);
        // setup drives the new activity through create, start and resume to visible, and the
        // window focus is given afterwards.
        c.setup();
        c.windowFocusChanged(true); // the window shows, and has the focus
        System.out.println("== started " + cls.getName() + describe(intent) + (requestCode >= 0 ? " for result " + requestCode : ""));
    }

    private static String describe(Intent intent) {
        // Returns an empty string when there are no extras, so the log line then ends with the
        // class name.
        return intent.getExtras() == null || intent.getExtras().isEmpty() ? "" : " extras " + intent.getExtras();
    }

    /** Runs the looper, follows started activities and returns results of finished ones. */
    private void settle() throws Exception {
        // Each round handles at most one start and one finish, and the loop stops once a round
        // changes nothing, with at most 20 rounds per step; for example, a step that starts A,
        // which at once starts B, takes two rounds plus a final quiet one.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            // an activity's start is listed twice (with its request code, and plainly); a start from
            // another context only plainly
            ShadowActivity.IntentForResult next = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
            // The application's plain list is read every round, even when the activity's list
            // already gave the start, which drops the duplicate entry so it is not opened twice.
            Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A start found only in the plain list is treated as not started for result.
            if (next == null && plain != null) next = new ShadowActivity.IntentForResult(plain, -1, null);
            if (next != null && next.intent.getComponent() != null) {
                open(next.intent, next.requestCode);
                changed = true;
            } else if (next != null) {
                // An intent without a component, such as an implicit one, is only logged.
                System.out.println("== intent not followed: " + next.intent);
            }
            // Only the top activity is checked for finishing, one per round.
            if (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int code = requestCodes.remove(requestCodes.size() - 1);
                ShadowActivity sa = shadowOf(done.get());
                System.out.println("== finished " + done.get().getClass().getName() + " result " + sa.getResultCode()
                        + (sa.getResultIntent() == null ? "" : describe(sa.getResultIntent())));
                // The finished activity is driven through pause, stop and destroy before its
                // caller resumes.
                done.pause().stop().destroy();
                // With no activity left the program has ended, and any later step fails in run
                // with a message saying so.
                if (stack.isEmpty()) return;
                // The result goes to the activity now on top, the one below the finished one, and
                // only when the finished one was started for result.
                if (code >= 0) deliver(top(), code, sa.getResultCode(), sa.getResultIntent());
                stack.get(stack.size() - 1).resume().windowFocusChanged(true);
                changed = true;
            }
            if (!changed) return;
        }
    }

    private static void deliver(Activity a, int requestCode, int resultCode, Intent data) throws Exception {
        // getDeclaredMethod sees only methods the class itself declares, so the walk climbs
        // superclasses until one declares onActivityResult; setAccessible allows calling the
        // protected method. If no class declares it, nothing is delivered.
        for (Class<?> c = a.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(a, requestCode, resultCode, data);
                return;
            } catch (NoSuchMethodException ignored) {
            }
        }
    }

    private void run(String step) throws Exception {
        if (stack.isEmpty()) throw new IllegalStateException("the program has ended");
        // Without a colon the whole step is the verb and the argument is empty, as for back.
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        if (verb.equals("click") || verb.equals("pick")) {
            // a person taps no faster than the menus' double-tap guards (1200 ms) allow
            long gap = System.currentTimeMillis() - lastTap;
            if (gap < 1250) Thread.sleep(1250 - gap);
            lastTap = System.currentTimeMillis();
        }
        switch (verb) {
            case "click": {
                View v = find(arg);
                if (v == null) throw new IllegalArgumentException("no view " + arg);
                click(v);
                break;
            }
            case "type": {
                // Splitting only at the first '=' lets the typed text contain '='; type:ID with no
                // '=' empties the field.
                String[] kv = arg.split("=", 2);
                View v = find(kv[0]);
                // A missing view is null and fails this check too.
                if (!(v instanceof TextView)) throw new IllegalArgumentException("no field " + kv[0]);
                // The field takes the focus before its text changes, as when a person touches it.
                v.requestFocus();
                ((TextView) v).setText(kv.length > 1 ? kv[1] : "");
                break;
            }
            case "pick": {
                String[] kv = arg.split("=", 2);
                View v = find(kv[0]);
                while (v instanceof ViewGroup && !(v instanceof AdapterView) && ((ViewGroup) v).getChildCount() > 0) v = ((ViewGroup) v).getChildAt(0); // a wrapped spinner
                if (!(v instanceof AdapterView)) throw new IllegalArgumentException("no list " + kv[0]);
                // pick:ID without '=' picks position 0.
                pick((AdapterView<?>) v, kv.length > 1 ? kv[1] : "0");
                break;
            }
            case "tap": {
                // a finger on a view, at x,y pixels of it (default: its centre)
                String[] kv = arg.split("=", 2);
                View v = find(kv[0]);
                if (v == null) throw new IllegalArgumentException("no view " + kv[0]);
                // Coordinates are pixels relative to the view itself; a view not yet laid out has
                // size 0, so its default point is 0,0.
                float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
                if (kv.length > 1) {
                    String[] xy = kv[1].split(",");
                    x = Float.parseFloat(xy[0]);
                    y = Float.parseFloat(xy[1]);
                }
                long t = android.os.SystemClock.uptimeMillis();
                // Down and up share the point and are 80 ms apart in event time, a short tap.
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "draw": {
                // one frame of a view (a map) on a bitmap, as the screen shows it before a finger touches it
                View v = find(arg);
                if (v == null) throw new IllegalArgumentException("no view " + arg);
                // A bitmap of the view's current size is drawn into once, and the drawing is then
                // discarded.
                v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
                break;
            }
            case "dialog":
                dialog(arg);
                break;
            case "back":
                // back closes a showing dialog first, and reaches the activity only when no dialog
                // shows.
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) d.onBackPressed();
                else top().onBackPressed();
                break;
            case "wait": {
                // Seconds may be fractional. Time passes in 100 ms slices of real sleep plus
                // looper time, so wait:1.5 runs 15 slices and wait:0.05 still runs one.
                long ms = (long) (Double.parseDouble(arg) * 1000);
                for (long t = 0; t < ms; t += 100) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private static void click(View v) {
        // Climbs from the view toward the root. The first ancestor that is an item of a list or
        // grid, but not of a spinner, gets an item click at its position. Otherwise the first
        // clickable ancestor, or one with a click listener, is clicked. If neither is found, the
        // view's own performClick runs.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView && !(p.getParent() instanceof AbsSpinner)) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (p.isClickable() || p.hasOnClickListeners()) {
                p.performClick();
                return;
            }
        }
        v.performClick();
    }

    private static void pick(AdapterView<?> list, String which) {
        Adapter ad = list.getAdapter();
        int pos = -1;
        try {
            // Text that parses as a number is always a position, so an item whose text is a number
            // can only be picked by its position.
            pos = Integer.parseInt(which);
        } catch (NumberFormatException e) {
            // Otherwise the first item whose joined texts contain the given text as a substring is
            // taken.
            for (int i = 0; i < ad.getCount(); i++) if (texts(ad.getView(i, null, list)).contains(which)) { pos = i; break; }
        }
        if (pos < 0 || pos >= ad.getCount()) throw new IllegalArgumentException("no item " + which);
        if (list instanceof AbsSpinner) {
            // A spinner is set to the position, and no item click is sent.
            list.setSelection(pos);
            return;
        }
        // When the item is visible, its on-screen child is used, indexed from the first visible
        // position; otherwise the adapter builds a fresh view for it.
        View item = list.getChildAt(pos - list.getFirstVisiblePosition());
        if (item == null) item = ad.getView(pos, null, list);
        list.performItemClick(item, pos, ad.getItemId(pos));
    }

    private void dialog(String arg) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new IllegalStateException("no dialog showing");
        if (arg.startsWith("item=")) {
            String which = arg.substring(5);
            // An AlertDialog list is picked through the shadow by position or by exact item text;
            // with equal texts the last match wins, since the loop keeps going.
            if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
                ListView lv = ((AlertDialog) d).getListView();
                CharSequence[] items = shadowOf((AlertDialog) d).getItems();
                int pos = -1;
                try {
                    pos = Integer.parseInt(which);
                } catch (NumberFormatException e) {
                    for (int i = 0; items != null && i < items.length; i++) if (which.contentEquals(items[i])) pos = i;
                }
                if (pos < 0) throw new IllegalArgumentException("no item " + which);
                shadowOf((AlertDialog) d).clickOnItem(pos);
                return;
            }
            // Other dialogs are searched by id name or text, and the view found is clicked.
            View v = findIn(d.getWindow().getDecorView(), which);
            if (v == null) throw new IllegalArgumentException("no item " + which);
            click(v);
            return;
        }
        if (d instanceof AlertDialog) {
            // Any other argument leaves b at 0, which is none of the button constants, so only a
            // button whose text equals the argument can match.
            int b = arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE : arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE
                    : arg.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : 0;
            for (int k : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button btn = ((AlertDialog) d).getButton(k);
                if (btn != null && (k == b || btn.getText().toString().equals(arg))) {
                    btn.performClick();
                    return;
                }
            }
        }
        // Custom dialogs, or an argument that no AlertDialog button matched, fall back to a view
        // found in the dialog.
        View v = findIn(d.getWindow().getDecorView(), arg);
        if (v == null) throw new IllegalArgumentException("no dialog button " + arg);
        click(v);
    }

    private static android.widget.PopupWindow popup() {
        // Only the latest popup is considered, and only while it shows.
        android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pw != null && pw.isShowing() ? pw : null;
    }

    /** A view of the showing popup or dialog, else of the top activity, by id name or by text. */
    private View find(String key) {
        // The order decides which of two views with the same id or text wins: popup first, then
        // dialog, then the activity.
        if (popup() != null) {
            View v = findIn(popup().getContentView(), key);
            if (v != null) return v;
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View v = findIn(d.getWindow().getDecorView(), key);
            if (v != null) return v;
        }
        return findIn(top().getWindow().getDecorView(), key);
    }

    private View findIn(View root, String key) {
        // getIdentifier returns 0 for an unknown name; a known id with no view under this root
        // also falls back to the text search.
        int id = root.getResources().getIdentifier(key, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id != 0) {
            View v = root.findViewById(id);
            if (v != null) return v;
        }
        return byText(root, key);
    }

    private static View byText(View v, String text) {
        // Invisible and gone views are skipped together with their children; the search is
        // depth-first, and the text must equal the whole TextView text.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = byText(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        // Texts are joined with " | " and the end is trimmed, so an item showing A and B gives "A
        // | B |".
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    private void print(String after) {
        System.out.println("== screen after: " + after);
        if (stack.isEmpty()) {
            System.out.println("  (no activity left)");
            return;
        }
        // The title is printed in quotes when the activity has one.
        System.out.println("  activity " + top().getClass().getName() + (top().getTitle() == null ? "" : " \"" + top().getTitle() + "\""));
        dump(top().getWindow().getDecorView(), "  ");
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed only when its text differs from the one printed last, so an old toast
        // is not shown again after every step.
        if (toast != null && !toast.equals(lastToast)) System.out.println("  toast: \"" + toast + "\"");
        lastToast = toast;
        if (popup() != null) {
            System.out.println("  popup:");
            dump(popup().getContentView(), "    ");
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("  dialog:");
            if (d instanceof AlertDialog) {
                AlertDialog a = (AlertDialog) d;
                CharSequence title = shadowOf(a).getTitle(), msg = shadowOf(a).getMessage();
                if (title != null) System.out.println("    title \"" + title + "\"");
                if (msg != null) System.out.println("    message \"" + msg + "\"");
                // Item texts exist only for list dialogs, so they are read only when the list view
                // exists.
                CharSequence[] items = a.getListView() == null ? null : shadowOf(a).getItems();
                for (int i = 0; items != null && i < items.length; i++) System.out.println("    item [" + i + "] " + items[i]);
            }
            dump(d.getWindow().getDecorView(), "    ");
        }
    }

    private static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        // Only positive ids are named, and framework ids from the android package are left out;
        // ids that no resource can name throw and are skipped.
        if (v.getId() > 0) {
            try {
                if (!"android".equals(v.getResources().getResourcePackageName(v.getId())))
                    id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        String text = "";
        if (v instanceof TextView) text = " \"" + ((TextView) v).getText() + "\"";
        if (v instanceof EditText && ((EditText) v).getHint() != null && ((TextView) v).getText().length() == 0)
            text += " hint \"" + ((EditText) v).getHint() + "\"";
        if (v instanceof CompoundButton) text += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
        if (!v.isEnabled()) text += " (disabled)";
        // A line is printed for text views, for views with an app id and for leaves. Plain groups
        // without an id only pass the indent to their children, and framework-internal classes
        // without an id are hidden.
        boolean show = v instanceof TextView || !id.isEmpty() || !(v instanceof ViewGroup);
        if (show && !(v.getClass().getName().startsWith("com.android.internal") && id.isEmpty()))
            System.out.println(ind + v.getClass().getSimpleName() + id + text);
        // List contents are printed from the adapter, at most 60 items, and the list's own
        // children are not dumped.
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            Adapter ad = list.getAdapter();
            if (ad != null) {
                if (v instanceof AbsSpinner) System.out.println(ind + "  selected [" + list.getSelectedItemPosition() + "]");
                for (int i = 0; i < ad.getCount() && i < 60; i++)
                    System.out.println(ind + "  [" + i + "] " + texts(ad.getView(i, null, list)));
            }
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        // A missing source copies nothing. The walk lists a directory before its contents, so each
        // directory exists before files land in it, and existing files are overwritten.
        if (!Files.exists(from)) return;
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path dst = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(dst);
                else Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        System.out.println("== copied " + from + " -> " + to);
    }

    /**
     * Lets the class run as a plain program: JUnitCore runs start, failure traces are printed, and
     * the exit code is 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(StartApp.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
