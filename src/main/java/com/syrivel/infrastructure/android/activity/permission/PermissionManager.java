/*
 * Front for location observing. The activity calls start and stop around its visible lifetime and
 * asks for location once. Each call reaches the LocationStatusObserver only when its static
 * feature check passes. Package-private getContext and fireLocationStatusChanged give observers in
 * this package the context and a way to report status to the callbacks given here.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/** Follows and asks for location when the app includes the feature. */
public class PermissionManager {

    private final Context context;

    private final PermissionCallbacks callbacks;

    private final LocationStatusObserver locationStatusObserver;

    public PermissionManager(Context context, PermissionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
        // The observer is built whatever the feature check says; only the calls below are guarded.
        this.locationStatusObserver = new LocationStatusObserver(this, callbacks);
    }

    public void startObserving() {
        if (LocationStatusObserver.featureIncluded(context)) locationStatusObserver.start();
    }

    public void stopObserving() {
        if (LocationStatusObserver.featureIncluded(context)) locationStatusObserver.stop();
    }

    public void askForLocation(FragmentActivity activity) {
        if (LocationStatusObserver.featureIncluded(context)) locationStatusObserver.showPermissionSettings(activity);
    }

    Context getContext() {
        return context;
    }

    void fireLocationStatusChanged(boolean enabled) {
        callbacks.onLocationStatusChanged(enabled);
    }

    /**
     * Reads a boolean resource by name. A name missing from the app's resources gives id 0, and
     * the lookup throws.
     */
    static boolean getResourceBool(Context context, String name) {
        return context.getResources().getBoolean(context.getResources().getIdentifier(name, "bool", context.getPackageName()));
    }
}
