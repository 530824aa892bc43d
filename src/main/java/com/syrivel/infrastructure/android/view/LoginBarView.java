/*
 * Shows a login bar in one of two states, based on LoginService. When signed out it shows a guest
 * label and a sign-in button; when signed in it shows the user name and a sign-out button. The
 * constructor inflates the layout, applies the backgroundColor attribute from the XML node and
 * draws the initial state. After register, the bar subscribes to the event bus and redraws
 * completely on login, logout and user-data-sync events. It unsubscribes when a destroy event
 * names the same parent group. Tapping the profile image or the user name navigates only when a
 * database query reports the profile page as enabled.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

/**
 * this view is used to add the login bar
 */
public class LoginBarView extends LinearLayout implements IView<View> {

    /**
     * Parent recorded by register; onLocalDestroyEvent compares against it by reference to decide
     * when to leave the event bus.
     */
    private ViewGroup viewGroup;

    private LinearLayout widgetLogin;

    private ImageView profileImage;

    /**
     * Handles the sign-out click; it is built once here with a null second argument and reused
     * across redraws.
     */
    private LogoutUtils loginLogoutUtils;

    public LoginBarView (Context c, XMLNode xmlNode) {
        super (c);
        LayoutInflater.from(c).inflate(R.layout.widget_login, this);

        profileImage = findViewById(R.id.profile_on_off);
        widgetLogin = findViewById(R.id.WidgetLogin);

        widgetLogin.setBackgroundColor(ColorParser.parseColor(xmlNode.getAttribute("backgroundColor")));
        loginLogoutUtils = new LogoutUtils(c, null);
        // Runs last because it needs profileImage and the inflated child views to be in place.
        this.refreshDisplayForCurrentUserLogged();
    }

    @Override
    public void addTo (IViewGroup<View> viewGroup) {
        viewGroup.add (this);
    }

    @Override
    public void apply (IViewBehavior<View> viewBehavior, XMLNode properties) {
        viewBehavior.apply (this, properties);
    }

    @Override
    public void register(ViewGroup parent) {
        this.viewGroup = parent;
        // Without this call the bar never receives events and keeps showing the state drawn at
        // construction.
        BaseEventBus.register(this);
    }

    /**
     * Unregister the current object to the event bus
     *
     * @param event event
     */
    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        // Destroy events for other view groups are ignored, so the bar stays subscribed until its
        // own parent is destroyed.
        if (event.getViewGroup() == viewGroup) {
            BaseEventBus.unregister(this);
        }
    }

    /**
     * Refresh the display for the current connected user
     */
    private void refreshDisplayForCurrentUserLogged() {
        Context context = getContext();

        // Both listeners are cleared before redrawing because the signed-out branch never sets
        // them. Otherwise a bar that switched from signed in to signed out would still open the
        // profile page.
        profileImage.setOnClickListener(null);
        findViewById(R.id.user).setOnClickListener(null);
        if (!LoginService.isUserLogged(context)) {
            displaySignedOutLogo(context);
            displaySignInButton();
        } else {
            displaySignedInLogo(context);
            displaySignOutButton();
        }
    }

    /**
     * Display the signed out logo
     *
     * @param context Context
     */
    private void displaySignedOutLogo(Context context) {
        DisplayMetrics currentDisplayMetrics = DensityUtils.buildDisplayMetrics(context);
        String rightFolder = DensityUtils.resolveDensityPath(context, currentDisplayMetrics);
        // The path is the images folder, then the density folder, then the icon file. The
        // signed-out state uses the resource ending in _on; the signed-in logo uses the one ending
        // in _off.
        Glide.with(context).load(SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName(context.getString(R.string.images_folder_name), FileUtil.concatFileName(rightFolder, context.getString(R.string.icone_profile_45x45_on))))).into(profileImage);
    }

    /**
     * Display the signed in logo
     *
     * @param context Context
     */
    private void displaySignedInLogo(Context context) {
        DisplayMetrics currentDisplayMetrics = DensityUtils.buildDisplayMetrics(context);
        String rightFolder = DensityUtils.resolveDensityPath(context, currentDisplayMetrics);
        Glide.with(context).load(SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName(context.getString(R.string.images_folder_name), FileUtil.concatFileName(rightFolder, context.getString(R.string.icone_profile_45x45_off))))).into(profileImage);

        configUserProfilePageClick(context, profileImage);
    }

    /**
     * Intent navigation on click on profile picture or profile name
     * @param context Context
     * @param view View
     */
    private void configUserProfilePageClick(final Context context, final View view){
        // Queries the database on every call, so each redraw into the signed-in state re-checks
        // the setting. When it returns false the view keeps the null listener set during refresh.
        if(hasProfilePage()){
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(context.getString(R.string.profile_page), context));
                }
            });
        }
    }

    /**
     * profile page exists  in connect
     *
     * @return boolean
     */
    protected boolean hasProfilePage(){
        Cursor cursor = null;
        try
        {
            final String sqlRequest = getContext().getString(R.string.sql_req_check_connect);
            cursor = SQLiteQueryFactory.buildShowDataCursor(getContext(), sqlRequest, new String[0]);

            // On an empty result moveToFirst is false, so the method returns false. Only the
            // enabled column of the first row is read: 1 gives true, and any other value gives
            // false.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                final int enabled = cursor.getInt(cursor.getColumnIndex("enabled"));
                return enabled == 1;
            }

            return false;
        }
        catch (Exception e)
        {
            // Any failure while building or reading the query is logged at debug level, and
            // control falls through to the final return false.
            Log.d(this.getClass().getName(), e.getMessage());
        }
        finally {
            // Runs on every path, including the early returns inside the try, so the cursor is
            // always released here.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * set the sign out button on title bar
     */
    private void displaySignOutButton() {

        String userName = LoginService.getLoggedUserName(getContext());

        TextView userNameTextView = findViewById(R.id.user);
        userNameTextView.setTextColor(ContainerResources.getColor(getContext(),
            "login_text_color"));
        userNameTextView.setText(userName);

        final ImageView bgImageView = findViewById(R.id.bg_btn_login);

        DisplayMetrics currentDisplayMetrics = DensityUtils.buildDisplayMetrics(getContext());
        String rightFolder = DensityUtils.resolveDensityPath(getContext(), currentDisplayMetrics);

        // Unlike the logo, this path is built from literal folder and file names rather than
        // string resources, combined with the same density folder.
        Glide.with(getContext()).load(
                SherpaFileUtils.getReleasedFilePath(getContext(),
                        FileUtil.concatFileName("images//",
                                FileUtil.concatFileName(rightFolder,
                                        "chrome/generic_button.png")))).into(bgImageView);

        // The user name becomes a second tap target for the profile page, under the same enabled
        // check as the logo.
        configUserProfilePageClick(getContext(), userNameTextView);

        TextView loginBtnTextView = findViewById(R.id.login_btn_text);

        // set the text on the button
        String signOutText = ContainerResources.getLocalizedString(getContext(), "sign_out");
        loginBtnTextView.setText(signOutText);

        // set on click listener
        loginBtnTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only starts the logout; the bar redraws when onLogoutEvent arrives,
                // not here.
                loginLogoutUtils.beginLogout();
            }
        });

        int color = ContainerResources.getColor(getContext(), "login_button_text_color");
        loginBtnTextView.setTextColor(color);
    }

    /**
     * set the sign in button
     */
    private void displaySignInButton() {
        // Signed-out users see the localized guest label in place of a name.
        String userName = ContainerResources.getLocalizedString(getContext(), "guest");
        TextView userNameTextView = findViewById(R.id.user);
        userNameTextView.setText(userName);
        userNameTextView.setTextColor(ContainerResources.getColor(getContext(), "login_text_color"));

        final ImageView bgImageView = findViewById(R.id.bg_btn_login);
        DisplayMetrics currentDisplayMetrics = DensityUtils.buildDisplayMetrics(getContext());
        String rightFolder = DensityUtils.resolveDensityPath(getContext(), currentDisplayMetrics);

        Glide.with(getContext()).load(
                SherpaFileUtils.getReleasedFilePath(getContext(),
                        FileUtil.concatFileName("images//",
                                FileUtil.concatFileName(rightFolder,
                                        "chrome/generic_button.png")))).into(bgImageView);

        TextView loginBtnTextView = findViewById(R.id.login_btn_text);

        // set the click listener and the text on the button
        loginBtnTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // LoginListener.NULL means no result is handled at this call site; the redraw
                // depends on the OnLoginEvent subscription.
                LoginDSL.login(v.getContext(), LoginListener.NULL);
            }
        });
        String signInText = ContainerResources.getLocalizedString(getContext(), "sign_in");
        loginBtnTextView.setText(signInText);

        // set the color of the text
        int color = ContainerResources.getColor(getContext(), "login_button_text_color");
        loginBtnTextView.setTextColor(color);
    }

    /**
     * Called when a logout event has been sent with the event bus; refreshes accordingly.
     *
     * @param event
     */
    @Subscribe
    public void onLogoutEvent(OnLogoutEvent event) {
        // Each handler redraws from LoginService's current state and ignores the event contents.
        this.refreshDisplayForCurrentUserLogged();
    }

    /**
     * Called when a login event has been sent with the event bus; refreshes accordingly.
     *
     * @param event
     */
    @Subscribe
    public void onLoginEvent(OnLoginEvent event) {
        this.refreshDisplayForCurrentUserLogged();
    }

    /**
     * Called when a User Data Sync finished event has been sent with the event bus; refreshes accordingly.
     *
     * @param event
     */
    @Subscribe
    public void onUserDataSyncFinishedEvent(OnUserDataSyncFinishedEvent event) {
        // A sync can change the stored user name, so the bar redraws here as well.
        this.refreshDisplayForCurrentUserLogged();
    }
}
