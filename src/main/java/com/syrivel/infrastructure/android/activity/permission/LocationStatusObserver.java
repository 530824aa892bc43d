/*
 * Tracks whether location is usable, meaning the device location mode is not off and the app holds
 * fine location permission, and reports changes through the permission manager. While started, a
 * broadcast receiver re-checks both conditions each time location providers change.
 * showPermissionSettings walks the user through the missing steps in order: the device setting
 * first, then the runtime permission, reporting the resulting state at the end. The feature flag
 * is read from a resource once and cached for the whole process.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class LocationStatusObserver extends AbstractPermissionStatusObserver {

    /**
     * Null until the first featureIncluded call, then fixed for the process; later calls ignore
     * the context they are given.
     */
    private static Boolean featureIncluded;

    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // Reports the combined device-and-app state, not just the provider change, so a
                // provider turning on without the permission still reports false.
                getPermissionManager().fireLocationStatusChanged(enabled());
            }
        }
    };

    LocationStatusObserver(PermissionManager permissionManager, PermissionCallbacks callbacks) {
        super(permissionManager, callbacks);
    }

    @Override
    protected boolean enabled() {
        // Checks the device setting first; the permission check runs only when location mode is
        // on.
        return enabledForDevice() && enabledForApp();
    }

    static boolean featureIncluded(Context context) {
        if (featureIncluded == null) {
            featureIncluded = PermissionManager.getResourceBool(context, "polestar_geolocation_enabled");
        }
        return featureIncluded;
    }

    private boolean enabledForDevice() {
        boolean locationOverallOn = false;
        try {
            int mode = Settings.Secure.getInt(getContext().getContentResolver(),
                                              Settings.Secure.LOCATION_MODE);
            // Any mode other than off counts as on. If the setting is absent, the exception is
            // swallowed and the result stays false.
            locationOverallOn = mode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException ignored) {
        }
        return locationOverallOn;
    }

    private boolean enabledForApp() {
        return selfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Date[] getGeolocationDays() {
        final SQLiteQuery.SqliteTemplate<Date[]> template =
                new SQLiteQuery.SqliteTemplate<Date[]>() {
                    @Override
                    public Date[] execute(Cursor cursor) throws Exception {
                        List<Date> results = new ArrayList<Date>();
                        // Uses do-while, so it reads column 0 of the current row before moving.
                        // The cursor must already sit on a row when execute is called.
                        do {
                            results.add(SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(0)));
                        } while (cursor.moveToNext());

                        return results.toArray(new Date[]{});
                    }
                };

        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(getContext(), R.string.sql_req_get_geolocation_days)
                .applyTemplate(template, new Date[]{});
    }

    private void showDeviceLocationSettings(final FragmentActivity activity) {
        LocationSettingHelper.checkLocationSettings(activity, new LocationSettingHelper.Callback() {
            @Override
            public void result() {
                showDeviceLocationSettingsResult(activity);
            }
        });
    }

    private void showDeviceLocationSettingsResult(FragmentActivity activity) {
        // Re-reads the device setting after the helper returns. If the user left location off,
        // false is reported and no permission prompt is shown.
        if (enabledForDevice())
            showAppLocationSettings(activity);
        else
            getPermissionManager().fireLocationStatusChanged(false);
    }

    private void showAppLocationSettings(FragmentActivity activity) {
        // If the permission is already granted, the current state is reported at once and no
        // dialog is shown.
        if (enabledForApp())
            getPermissionManager().fireLocationStatusChanged(enabled());
        else
            FragmentUtils.requestPermissionsResult(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 104, new FragmentUtils.RequestPermissionsResultCallback() {
                @Override
                public void onResult(int requestCode, String permissions[], int[] grantResults) {
                    // Only results for request code 104 are handled. The state is re-read rather
                    // than taken from grantResults, so a partial grant still yields the real
                    // combined value.
                    if (104 == requestCode) {
                        getPermissionManager().fireLocationStatusChanged(enabled());
                    }
                }
            });
    }

    void showPermissionSettings(FragmentActivity activity) {
        // When the device setting is already on, the device settings step is skipped.
        if (enabledForDevice()) showAppLocationSettings(activity);
        else showDeviceLocationSettings(activity);
    }

    public void start() {
        // Unregistering first keeps repeated start calls from leaving the receiver registered
        // twice.
        stop();
        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        getContext().registerReceiver(locationReceiver, intentFilter);
    }

    public void stop() {
        try {
            // Safe to call when not started, because the IllegalArgumentException from an
            // unregistered receiver is swallowed.
            getContext().unregisterReceiver(locationReceiver);
        } catch (IllegalArgumentException ignored) {
            //receiver wasn't registered in the first place
        }
    }
}
