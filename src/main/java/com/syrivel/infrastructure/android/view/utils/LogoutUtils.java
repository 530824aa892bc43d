/*
 * Signs the user out in a fixed order. It clears the stored user name, then posts OnLogoutEvent so
 * subscribers see the cleared state, then runs the optional callback.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;

public class LogoutUtils {

    private final Context context;

    private final Runnable callback;

    /** @param callback run once signed out, or null */
    public LogoutUtils(Context context, Runnable callback) {
        this.context = context;
        this.callback = callback;
    }

    public void beginLogout() {
        // Storing null removes the preference, so LoginService.isUserLogged turns false.
        LoginService.setLoggedUserName(context, null);
        BaseEventBus.post(new OnLogoutEvent());
        if (callback != null) {
            callback.run();
        }
    }
}
