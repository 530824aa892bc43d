/*
 * Builds the launcher screen: a vertical layout holding a login bar read from an XML resource. The
 * activity passes itself to the bar as both the group it adds to and the behavior that sizes it.
 * It asks a PermissionManager for location once on creation, observes only between onStart and
 * onStop, and logs each status reported. On destroy it posts its layout in an OnLocalDestroyEvent,
 * so subscribers tied to this screen can tell it is going away.
 */
package com.syrivel.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.view.LoginBarView;
import com.syrivel.infrastructure.plist.XMLNode;

/** The app's start: the login bar, and the location state followed and asked for. */
public class LauncherActivity extends FragmentActivity
        implements IViewGroup<View>, IViewBehavior<View>, PermissionCallbacks {

    /**
     * Root of the content view. The bar's views go in here, and the same object identifies this
     * screen in the destroy event.
     */
    private LinearLayout container;

    private PermissionManager permissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container);
        try {
            // XMLNode keeps only the first element's attributes. Any parse or build failure is
            // rethrown unchecked, so the activity fails to start rather than showing no bar.
            XMLNode loginBarNode = new XMLNode(getResources().getXml(R.xml.login_bar));
            LoginBarView loginBar = new LoginBarView(this, loginBarNode);
            loginBar.addTo(this);
            loginBar.apply(this, loginBarNode);
            loginBar.register(container);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The activity is both the context and the receiver of status reports. askForLocation does
        // nothing unless the feature check inside the manager passes.
        permissionManager = new PermissionManager(this, this);
        permissionManager.askForLocation(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        permissionManager.startObserving();
    }

    @Override
    protected void onStop() {
        permissionManager.stopObserving();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BaseEventBus.post(new OnLocalDestroyEvent(container));
        super.onDestroy();
    }

    @Override
    public void add(View view) {
        container.addView(view);
    }

    /** Sets the view's height from the node's height attribute, in dp. */
    @Override
    public void apply(View view, XMLNode properties) {
        // getLayoutParams is null until the view sits in a layout, so the view must be added
        // before this runs. A height of "48" at density 2.0 gives 96 px, and the int cast drops
        // any fraction. A missing or non-numeric height throws.
        view.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Float.parseFloat(properties.getAttribute("height")), getResources().getDisplayMetrics());
    }

    @Override
    public void onLocationStatusChanged(boolean enabled) {
        Log.i("LauncherActivity", "location enabled: " + enabled);
    }
}
