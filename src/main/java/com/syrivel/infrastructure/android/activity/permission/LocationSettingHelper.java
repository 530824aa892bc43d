/*
 * Opens the system location settings screen from a headless result fragment. It runs the callback
 * when that screen returns, whatever the result.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

class LocationSettingHelper {

    interface Callback {
        void result();
    }

    static void checkLocationSettings(Activity activity, final Callback callback) {
        // The fragment is attached synchronously before startActivityForResult, which needs an
        // attached fragment. The request code 0 and the returned data are not passed on.
        FragmentUtils.addResultFragment(activity, new FragmentUtils.RequestPermissionsResultCallback() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                callback.result();
            }
        }).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }
}
