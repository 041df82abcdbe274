/*
 * Screen that shows the device's register id and activation expiry, and runs online activation and
 * licence transfer against the activation server. Each button calls runAction, which connects
 * RegisterClient on a background thread when needed and then sends one request. Server replies
 * come back as RegisterEvents through EventBus into the onEventMainThread handlers, which show
 * results and may start the next request in the chain. The fields connected and responseReceived
 * are written by those handlers and polled by the worker thread, while transFlag carries the
 * transfer flag between transfer steps. Offline activation is handed to RegisterOfflineActivity,
 * whose result code 99 triggers a refresh.
 */
package com.pellatec.software.register;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringResources;
import com.pellatec.software.register.RegisterEvents.ActivateFinishEvent;
import com.pellatec.software.register.RegisterEvents.ActivateResultEvent;
import com.pellatec.software.register.RegisterEvents.ConnectionStateEvent;
import com.pellatec.software.register.RegisterEvents.DisconnectEvent;
import com.pellatec.software.register.RegisterEvents.RefreshEvent;
import com.pellatec.software.register.RegisterEvents.RegisterCodeEvent;
import com.pellatec.software.register.RegisterEvents.TransFlagEvent;
import com.pellatec.surpad.R;

public class ActivateSoftwareActivity extends GeoEventBaseActivity implements View.OnClickListener {

    /** Licence (activation) server address: a setting, taken from the system properties surpad.activation.host/port. */
    public static String serverHost = System.getProperty("surpad.activation.host", "activation.example");
    /**
     * Read once when the class loads; Integer.getInteger falls back to the default when the
     * property is absent or is not a number.
     */
    public static int serverPort = Integer.getInteger("surpad.activation.port", 2033);

    /**
     * Set and cleared by the connection events on the main thread and polled by the runAction
     * worker; volatile makes the worker see those writes.
     */
    private volatile boolean connected = false;

    /**
     * What codes for uiHandler: stateIdle is sent when the connect wait runs out, stateWaiting
     * re-enables the online button, and stateFailed reports a failed connect.
     */
    private final int stateWaiting = 2;
    private final int stateIdle = 1;
    private final int stateFailed = 3;

    private ActivationHandler uiHandler = new ActivationHandler();
    /**
     * Bound to the thread that created the activity, so the worker thread sends it messages to
     * show toasts and change the button instead of touching views itself.
     */
    private class ActivationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case stateIdle:
                    showToast(getString(R.string.title_caster_connect_overtime));
                    break;
                case stateWaiting:
                    setViewEnabled(R.id.button_activate_online, true);
                    break;
                case stateFailed:
                    showToast(getString(R.string.toast_connect_failed));
                    break;
                default:
                    break;
            }
        }

    }

    ;

    /**
     * Cleared by runAction just before it asks for a connection and set by the
     * ConnectionStateEvent handler; the worker's timeout check only runs once it is set.
     */
    private volatile boolean responseReceived = false;

    /**
     * Transfer flag either received from the server or typed by the user; later sent back by
     * endModify and cancelRegister.
     */
    private String transFlag = "";

    /**
     * While true, a newly started runAction thread exits at once, sending nothing and not
     * re-enabling the online button.
     */
    private boolean checking = false;

    /**
     * Request selectors for runAction and executeAction; each one maps to a single RegisterClient
     * command.
     */
    private final int actionTransfer = 1;
    private final int actionActivate = 2;
    private final int actionInputCode = 3;
    private final int actionQuery = 4;
    private final int actionCancel = 5;   //取消

    /**
     * Passed as next so that the online activation button is re-enabled when the request thread
     * ends; -1 leaves the button as it is.
     */
    private final int onlineStepCode = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_software);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.button_activate_online).setOnClickListener(this);
        findViewById(R.id.button_activate_self).setOnClickListener(this);
        findViewById(R.id.button_register_transfer).setOnClickListener(this);
        findViewById(R.id.button_copy).setOnClickListener(this);

        // Filled before the needsActivation check so that the fixed label below can overwrite the
        // expiry text.
        refreshActivationInfo();

        if (!StringResources.SeparatorUtils.needsActivation()) {
            setViewText(R.id.textview_time, "免激活");
        }

    }

    private void refreshActivationInfo() {
        setViewText(R.id.textview_id, RegisterManager.getInstance().getRegisterId());
        int y = RegisterManager.getInstance().getYear();
        int m = RegisterManager.getInstance().getMonth();
        int d = RegisterManager.getInstance().getDay();
        // A year before 2000, or a zero month or day, shows the not-enabled text; otherwise the
        // parts are joined without zero padding, so month 3 and day 5 appear as 3 and 5.
        if ((y < 2000) || m == 0 || d == 0) {
            setViewText(R.id.textview_time, getString(R.string.SYS_FS_NOT_ENABLED));
        } else {
            setViewText(R.id.textview_time, y + "-" + m + "-" + d);
        }


    }

    /**
     * onEventMainThread methods are greenrobot EventBus subscribers called on the main thread;
     * this event comes from the client's onConnected status callback.
     */
    public void onEventMainThread(ConnectionStateEvent ev) {
        if (ev.getConnected()) {
            connected = true;

        } else {
            connected = false;
            // After a failed connect this toast appears first, and the worker still waits until 5
            // s after its start, then also sends stateIdle.
            uiHandler.sendEmptyMessage(stateFailed);
        }
        // Set after connected so that on its next pass the worker either sends the request or
        // starts checking the timeout.
        responseReceived = true;
    }

    /**
     * Posted when the socket closes or after a logout reply; the next runAction connects again.
     */
    public void onEventMainThread(DisconnectEvent ev) {
        connected = false;
    }

    public void onEventMainThread(ActivateResultEvent ev) {
        if (ev.getSuccess()) {
            // On success the message is the online code from the server, and applyOnlineCode
            // decides whether it is accepted; the display is refreshed only when it is.
            if (RegisterManager.getInstance().applyOnlineCode(ev.getMessage())) {
                showToast(getString(R.string.toast_activate_succeed));
                refreshActivationInfo();
            } else {
                showToast(getString(R.string.toast_activate_fail));
            }
        } else {
            // Failure codes 1 to 4 each add their own detail text; any other code shows no toast.
            if (ev.getMessage().equals("1")) {
                showToast(getString(R.string.toast_activate_error) + getString(R.string.toast_activate_error_1));
            } else if (ev.getMessage().equals("2")) {
                showToast(getString(R.string.toast_activate_error) + getString(R.string.toast_activate_error_2));
            } else if (ev.getMessage().equals("3")) {
                showToast(getString(R.string.toast_activate_error) + getString(R.string.toast_activate_error_3));
            } else if (ev.getMessage().equals("4")) {
                showToast(getString(R.string.toast_activate_error) + getString(R.string.toast_activate_error_4));
            }
        }

    }


    public void onEventMainThread(TransFlagEvent ev) {
        if (ev.getSuccess()) {
            // Kept for the later endModify or cancelRegister requests.
            transFlag = ev.getMessage();
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.lable_activate_trans_flag)
                    .setMessage(transFlag)
                    .setPositiveButton(getString(R.string.button_ok), null)
                    .create();
            // A touch outside does not close the dialog, so the flag stays on screen until OK is
            // pressed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            if (ev.getMessage().equals("1")) {
                showToast(getString(R.string.toast_activate_error) + getString(R.string.toast_activate_error_1));
            }
        }
    }

    public void onEventMainThread(RegisterCodeEvent ev) {

        // Reply to the validity query started by the transfer button.
        if (ev.getSuccess()) {

            // A valid registration moves on to asking the server to start the transfer, and that
            // reply arrives as a TransFlagEvent.
            runAction(actionQuery, -1);

        } else {
            // Code 2 only shows a toast; every other failure lets the user type a flag obtained
            // earlier and finish the transfer with it.
            if (ev.getMessage().equals("2")) {

                showToast(getString(R.string.toast_reg_code_trans_error2));

            } else {

                final View layout = getLayoutInflater().inflate(R.layout.layout_register_code_input, null, false);

                TextView label = (TextView) layout.findViewById(R.id.text_label);
                label.setText(R.string.label_activate_flag_input);
                new AlertDialog.Builder(this).setTitle(R.string.label_activate_trans_commit)
                        .setView(layout)
                        .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EditText edit = (EditText) layout.findViewById(R.id.edit_register_code);
                                // The typed flag replaces transFlag before the worker thread reads
                                // it in executeAction.
                                transFlag = edit.getText().toString();
                                runAction(actionInputCode, -1);
                            }
                        }).setNegativeButton(getString(R.string.button_cancel), null).show();

            }

        }


    }

    public void onEventMainThread(ActivateFinishEvent ev) {

        // Reply to endModify.
        if (ev.getSuccess()) {
            // A finished transfer goes straight into online activation, with the button disabled
            // as for a manual press until the worker re-enables it.
            setViewEnabled(R.id.button_activate_online, false);
            runAction(actionActivate, onlineStepCode);
        } else {

            if (ev.getMessage().equals("1")) {

                showToast(getString(R.string.toast_activate_finish_error_1));
            } else if (ev.getMessage().equals("2")) {

                showToast(getString(R.string.toast_activate_finish_error_2));
            }
        }
    }

    public void onEventMainThread(RefreshEvent ev) {


        // Comes from a cancel line sent by the server: the local activation is cleared and
        // redrawn, then cancelRegister is sent with the current transFlag.
        RegisterManager.getInstance().resetActivation();
        refreshActivationInfo();
        runAction(actionCancel, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.button_activate_online:
                // Stays disabled until the request thread posts stateWaiting, so repeated taps
                // cannot start more requests in the meantime.
                setViewEnabled(R.id.button_activate_online, false);
                runAction(actionActivate, onlineStepCode);
                break;
            case R.id.button_activate_self:
                openOfflineRegister();
                break;
            case R.id.button_copy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the id text as it is shown on screen.
                cmb.setPrimaryClip(ClipData.newPlainText("id", getViewText(R.id.textview_id)));
                showToast(getString(R.string.toast_copy_finish));
                break;
            case R.id.button_register_transfer:
                // Starts the transfer chain with a validity query; no button is re-enabled
                // afterwards.
                runAction(actionTransfer, -1);
                break;
            default:
                break;
        }
    }

    private void openOfflineRegister() {
        Intent intent = new Intent(this, RegisterOfflineActivity.class);
        // The button id also serves as the request code that onActivityResult checks.
        startActivityForResult(intent, R.id.button_activate_self);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 99 is the code RegisterOfflineActivity sets after a successful offline activation; any
        // other result, including leaving with back, keeps the display unchanged.
        int rid = 99;
        if ((requestCode == R.id.button_activate_self) && (resultCode == rid)) {
            refreshActivationInfo();
        }
    }

    /**
     * Each call starts a new thread, which keeps network work off the main thread; next is passed
     * to enableOnlineButton when the thread ends.
     */
    private void runAction(final int action, final int next) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The 5-second limit counts from here, so the time spent connecting is included.
                long start = System.currentTimeMillis();
                if (!checking) {
                    checking = true;
                    boolean done = false;
                    boolean connectSent = false;
                    // 未连接时先发起连接，收到连接结果后最多等待 5 秒
                    while (!done) {
                        // Once connected, the request is sent straight away; an existing
                        // connection skips the connect step entirely.
                        if (connected) {
                            executeAction(action);
                            done = true;
                        } else {
                            if (!connectSent) {
                                // Cleared before connect so that a result left over from an
                                // earlier attempt is not taken as the answer.
                                responseReceived = false;
                                RegisterClient.getInstance().connect(serverHost, serverPort);
                                connectSent = true;
                            } else {
                                if (responseReceived) {
                                    // Timeline: connect sent at 0 ms and failure reported at 300
                                    // ms; the loop then sleeps in 200 ms steps until 5000 ms and
                                    // posts the timeout message. A success reported at any point
                                    // sends the request on the next pass.
                                    if (System.currentTimeMillis() - start < 5000) {
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        uiHandler.sendEmptyMessage(stateIdle);
                                        done = true;
                                    }
                                }
                            }
                        }
                    }
                    // Reset before the handler message so that a follow-up request can start.
                    checking = false;
                    enableOnlineButton(next);
                }

            }
        }).start();
    }

    /**
     * Runs on the worker thread only after connected is seen; the id, key and device name are read
     * fresh on each call.
     */
    private void executeAction(int action) {
        String sn = RegisterManager.getInstance().getRegisterId();
        String key = StringResources.SeparatorUtils.getKey();
        String name = StringResources.deviceName;

        switch (action) {
            case actionActivate:
                RegisterClient.getInstance().requestRegisterCode(StringResources.SeparatorUtils.getProductCode(), sn, key, name);
                break;
            case actionInputCode:
                // Uses the transFlag set by the input dialog or by the TransFlagEvent handler.
                RegisterClient.getInstance().endModify(transFlag, sn);
                break;
            case actionTransfer:
                RegisterClient.getInstance().queryValid(StringResources.SeparatorUtils.getProductCode(), sn);
                break;
            case actionCancel:
                RegisterClient.getInstance().cancelRegister(transFlag);

                break;
            case actionQuery:
                RegisterClient.getInstance().startModify(StringResources.SeparatorUtils.getProductCode(), sn);
                break;
            default:
                break;
        }

    }


    private void enableOnlineButton(int next) {
        // Only onlineStepCode leads to re-enabling; every other caller passes -1.
        if (next == onlineStepCode) {
            uiHandler.sendEmptyMessage(stateWaiting);
        }
    }

}
