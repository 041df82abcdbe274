// Stand-in for IntentIntegrator of zxing-android-embedded (an Android library archive that is not on
// this build's class path): starts the capture activity for a result and reads the scanned text back.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

public class IntentIntegrator {
    public static final int REQUEST_CODE = 0x0000c0de;
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String SCAN_RESULT_FORMAT = "SCAN_RESULT_FORMAT";
    public static final String PROMPT_MESSAGE = "PROMPT_MESSAGE";
    public static final String SCAN_ORIENTATION_LOCKED = "SCAN_ORIENTATION_LOCKED";
    public static final String BEEP_ENABLED = "BEEP_ENABLED";
    public static final String SCAN_CAMERA_ID = "SCAN_CAMERA_ID";

    private final Activity activity;
    private Class<?> captureActivity;
    private final Intent extras = new Intent();

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public IntentIntegrator setCaptureActivity(Class<?> captureActivity) {
        this.captureActivity = captureActivity;
        return this;
    }

    public IntentIntegrator setPrompt(String prompt) {
        extras.putExtra(PROMPT_MESSAGE, prompt);
        return this;
    }

    public IntentIntegrator setCameraId(int cameraId) {
        extras.putExtra(SCAN_CAMERA_ID, cameraId);
        return this;
    }

    public IntentIntegrator setOrientationLocked(boolean locked) {
        extras.putExtra(SCAN_ORIENTATION_LOCKED, locked);
        return this;
    }

    public IntentIntegrator setBeepEnabled(boolean enabled) {
        extras.putExtra(BEEP_ENABLED, enabled);
        return this;
    }

    public void initiateScan() {
        // Without setCaptureActivity the class stays null here; the library falls back to its own
        // CaptureActivity.
        Intent intent = new Intent(activity, captureActivity);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Null unless the result is a completed scan started by initiateScan. */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled scan gives null here, unlike zxing-android-embedded, which returns an
        // IntentResult with null contents.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return new IntentResult(intent.getStringExtra(SCAN_RESULT), intent.getStringExtra(SCAN_RESULT_FORMAT));
    }
}
