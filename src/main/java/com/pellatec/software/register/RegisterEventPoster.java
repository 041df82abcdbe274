/*
 * Static helpers that wrap each protocol outcome in its RegisterEvents object and post it on the
 * default greenrobot EventBus. ActivateSoftwareActivity receives these events on the main thread
 * through its onEventMainThread methods.
 */
package com.pellatec.software.register;

import com.pellatec.software.register.RegisterEvents.ActivateFinishEvent;
import com.pellatec.software.register.RegisterEvents.ActivateResultEvent;
import com.pellatec.software.register.RegisterEvents.ConnectionStateEvent;
import com.pellatec.software.register.RegisterEvents.DisconnectEvent;
import com.pellatec.software.register.RegisterEvents.RefreshEvent;
import com.pellatec.software.register.RegisterEvents.RegisterCodeEvent;
import com.pellatec.software.register.RegisterEvents.TransFlagEvent;

import de.greenrobot.event.EventBus;

public class RegisterEventPoster {

    public static void postStatus(boolean v) {
        EventBus.getDefault().post((new ConnectionStateEvent(v)));
    }

    /**
     * b is false when the socket closes and true after a logout reply.
     */
    public static void postDisconnect(boolean b) {
        EventBus.getDefault().post((new DisconnectEvent(b)));
    }

    public static void postActivateResult(boolean v, String msg) {
        EventBus.getDefault().post((new ActivateResultEvent(v, msg)));
    }

    public static void postTransFlag(boolean v, String msg) {
        EventBus.getDefault().post((new TransFlagEvent(v, msg)));
    }

    public static void postFinish(boolean v, String msg) {
        EventBus.getDefault().post((new ActivateFinishEvent(v, msg)));
    }

    public static void postRefresh() {
        EventBus.getDefault().post((new RefreshEvent()));
    }

    public static void postRegisterCode(boolean v, String msg) {
        EventBus.getDefault().post((new RegisterCodeEvent(v, msg)));
    }


}
