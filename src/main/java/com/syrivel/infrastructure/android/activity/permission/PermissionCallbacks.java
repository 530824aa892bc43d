package com.syrivel.infrastructure.android.activity.permission;

public interface PermissionCallbacks {

    /** @param enabled whether the device's location is on and the app may use it */
    void onLocationStatusChanged(boolean enabled);
}
