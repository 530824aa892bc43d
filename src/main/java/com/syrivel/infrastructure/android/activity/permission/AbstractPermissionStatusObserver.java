/*
 * Base for an observer of one permission-dependent status. It reaches the context through its
 * PermissionManager and asks the platform whether this app holds a permission. Each subclass
 * decides in enabled() whether its status is on.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.pm.PackageManager;

abstract class AbstractPermissionStatusObserver {

    private final PermissionManager permissionManager;

    AbstractPermissionStatusObserver(PermissionManager permissionManager, PermissionCallbacks callbacks) {
        this.permissionManager = permissionManager;
    }

    PermissionManager getPermissionManager() {
        return permissionManager;
    }

    Context getContext() {
        return permissionManager.getContext();
    }

    protected abstract boolean enabled();

    boolean selfPermissionGranted(String permission) {
        return getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
