/*
 * Routes a permission request or activity result to a callback through a fragment with no view.
 * addResultFragment attaches it at once, the caller starts the request from it, and the fragment
 * removes itself when the answer arrives. Activity results take the same path, with null
 * permissions and grant results.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

public class FragmentUtils {

    public interface RequestPermissionsResultCallback {
        void onResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void requestPermissionsResult(Activity activity, String[] permissions, int requestCode,
                                                RequestPermissionsResultCallback callback) {
        addResultFragment(activity, callback).requestPermissions(permissions, requestCode);
    }

    /** @return a headless fragment that hands its next permissions or activity result to the callback */
    public static Fragment addResultFragment(Activity activity, RequestPermissionsResultCallback callback) {
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        // commitNow attaches the fragment before returning, so a request can start from it
        // immediately. The null tag and the absence of a container keep it headless.
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
        return fragment;
    }

    public static class ResultFragment extends Fragment {

        private RequestPermissionsResultCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Removal is queued before the callback runs, so each fragment serves one answer. A
            // plain commit may apply only after the callback has returned.
            getFragmentManager().beginTransaction().remove(this).commit();
            callback.onResult(requestCode, permissions, grantResults);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the request code is kept; resultCode and data are dropped, so callbacks see
            // null arrays for activity results.
            onRequestPermissionsResult(requestCode, null, null);
        }
    }
}
