/*
 * Robolectric tests that build LauncherActivity against the app's resources. They check the login
 * bar's texts, colors and images; signing in and out; the profile broadcast gated by the
 * connect_module table; following the user data sync event; and location reports read back from
 * the log. They also check the path, density and query helpers. Each test stores the user before
 * setup runs the activity to resume, and the activity is destroyed afterward.
 */
package com.syrivel.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.*;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.atouch.infrastructure.android.application.event.*;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.android.db.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<LauncherActivity> controller;

    /**
     * The user is stored before building, so the bar reads it on creation. The log is cleared, so
     * reports() sees only this activity's entries.
     */
    private ShadowActivity start(String signedInUser) {
        LoginService.setLoggedUserName(app, signedInUser);
        ShadowLog.reset();
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        return shadowOf(controller.get());
    }

    @After
    public void destroy() {
        // Destroying posts the destroy event, so the bar built here stops reacting to events a
        // later test posts on the static bus.
        if (controller != null) controller.destroy();
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        controller.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertImageLoads(int id) throws InterruptedException {
        ImageView image = controller.get().findViewById(id);
        // Up to 300 rounds of 10 ms real sleep plus 10 ms of looper time, about 3 s, pass before
        // the final assertion fails.
        for (int i = 0; i < 300 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNotNull(image.getDrawable());
    }

    private void showData(String sql, Object... args) {
        // Opens the app's database file directly. Flag 0 is read-write without create, so the
        // helper must already have made the file.
        try (SQLiteDatabase showData = SQLiteDatabase.openDatabase(app.getDatabasePath("show_data.db").getPath(), null, 0)) {
            showData.execSQL(sql, args);
        }
    }

    private void clickProfileAfter(String sql, Object... args) {
        showData(sql, args);
        BaseEventBus.post(new OnUserDataSyncFinishedEvent());
        click(R.id.profile_on_off);
    }

    @Test
    public void startsSignedOut() throws Exception {
        start(null);

        // Signed out, the bar is expected with this background color, a guest label, a sign-in
        // button with white text, and both images loaded.
        assertEquals(0xFF2B3A55, ((ColorDrawable) controller.get().findViewById(R.id.WidgetLogin).getBackground()).getColor());
        assertEquals("Guest", text(R.id.user));
        assertEquals("Sign in", text(R.id.login_btn_text));
        assertEquals(0xFFFFFFFF, ((TextView) controller.get().findViewById(R.id.login_btn_text)).getCurrentTextColor());
        assertImageLoads(R.id.profile_on_off);
        assertImageLoads(R.id.bg_btn_login);
    }

    @Test
    public void signsInThroughTheDialogWithAUserNameAndOutWithTheButton() {
        start(null);
        // SignInService refuses the empty name, so the label stays Guest; ann is then accepted and
        // shown.
        for (String userName : new String[]{"", "ann"}) {
            click(R.id.login_btn_text);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
            ((EditText) form.getChildAt(0)).setText(userName);
            ((EditText) form.getChildAt(1)).setText("secret");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(userName.isEmpty() ? "Guest" : "ann", text(R.id.user));
        }
        assertEquals("Sign out", text(R.id.login_btn_text));
    }

    @Test
    public void signedInOpensTheProfilePageOnlyWhenConnectIsEnabled() throws Exception {
        start("ann");
        assertImageLoads(R.id.profile_on_off);
        // Three cases where the flag is not 1: no table, which makes the query fail; an empty
        // table; and a row with 0. None may broadcast.
        clickProfileAfter("DROP TABLE connect_module");
        clickProfileAfter("CREATE TABLE connect_module (enabled INTEGER)");
        clickProfileAfter("INSERT INTO connect_module (enabled) VALUES (?)", 0);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // With the flag at 1, the profile and user clicks each broadcast once. After the sign-out
        // click the same two clicks send nothing, so two broadcasts in all.
        clickProfileAfter("UPDATE connect_module SET enabled = ?", 1);
        click(R.id.user);
        click(R.id.login_btn_text);
        click(R.id.profile_on_off);
        click(R.id.user);

        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
        Intent intent = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals(app.getPackageName(), intent.getPackage());
        assertEquals("profile", intent.getStringExtra("smart_action"));
    }

    @Test
    public void signsOut() {
        start("ann");

        click(R.id.login_btn_text);

        assertFalse(LoginService.isUserLogged(app));
        assertEquals("Sign in", text(R.id.login_btn_text));
    }

    @Test
    public void followsUserDataSyncUntilItsOwnGroupIsDestroyed() {
        start("ann");
        ViewGroup group = (ViewGroup) controller.get().findViewById(R.id.WidgetLogin).getParent().getParent();

        for (String userName : new String[]{"bob", "cid"}) {
            LoginService.setLoggedUserName(app, userName);
            // In bob's round, the destroy event carries an unrelated layout and must be ignored,
            // so the sync shows bob. In cid's round it carries the bar's own group, so the later
            // sync must leave bob on screen.
            BaseEventBus.post(new OnLocalDestroyEvent(userName.equals("bob") ? new LinearLayout(app) : group));
            BaseEventBus.post(new OnUserDataSyncFinishedEvent());
        }
        assertEquals("bob", text(R.id.user));
    }

    private void device(boolean on) {
        // Writes the secure location mode setting as high accuracy or off, the value the device's
        // location switch changes.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
    }

    private String reports() {
        StringBuilder reports = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LauncherActivity")) {
            reports.append(item.msg.replace("location enabled:", ""));
        }
        return reports.toString();
    }

    private void providersChanged() {
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(ShadowActivity.IntentForResult request, int grant) {
        // Answers a pending request the way the platform returns a permission result, with names
        // and grants as extras. The settings request gets the same shape.
        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{FINE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
    }

    @Test
    public void reportsLocationWithNoPromptAndItsChangesOnlyWhileStarted() {
        device(true);
        shadowOf(app).grantPermissions(FINE);
        // With location on and the permission granted, creation must start no activity for a
        // result.
        assertNull(start(null).getNextStartedActivityForResult());
        controller.start();

        providersChanged();
        device(false);
        providersChanged();
        controller.pause().stop();
        providersChanged();

        // Three reports in order, the last false after the switch went off; the broadcast after
        // stop adds none.
        assertEquals(" true true false", reports());
    }

    @Test
    public void asksForTheDeviceSettingThenThePermission() {
        device(false);
        // With location off, the first request is the settings screen, and answering it while
        // still off reports false.
        ShadowActivity.IntentForResult request = start(null).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, request.intent.getAction());
        answer(request, PackageManager.PERMISSION_DENIED);
        assertEquals(" false", reports());
        controller.destroy();

        // A fresh activity replaces the destroyed one. Turning location on before answering leads
        // on to the permission request, and granting that request reports true.
        request = start(null).getNextStartedActivityForResult();
        device(true);
        answer(request, PackageManager.PERMISSION_DENIED);
        request = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(104, request.requestCode);
        // The grant is also set on the app, since the result intent alone does not change what
        // checkSelfPermission returns.
        shadowOf(app).grantPermissions(FINE);
        answer(request, PackageManager.PERMISSION_GRANTED);
        assertEquals(" true", reports());
    }

    @Test
    public void imagePathsJoinOnceAndPickTheDensityAtOrAboveTheDisplays() {
        // Trailing and leading slashes collapse to one: "images//" and "/mdpi/a.png" give
        // images/mdpi/a.png.
        assertEquals("images/mdpi/a.png", FileUtil.concatFileName("images//", "/mdpi/a.png"));
        String[] folders = {"ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"};
        // Each bound is inclusive. 280 lies between the 240 and 320 bounds, so it gives xhdpi, and
        // 640 lies above 480, so it gives xxxhdpi.
        int[] dpis = {120, 160, 240, 280, 480, 640};
        DisplayMetrics metrics = new DisplayMetrics();
        for (int i = 0; i < dpis.length; i++) {
            metrics.densityDpi = dpis[i];
            assertEquals(folders[i], DensityUtils.resolveDensityPath(app, metrics));
        }
    }

    @Test
    public void applyTemplateHandsOnTheFirstRowElseTheDefault() {
        SQLiteQuery days = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(app, R.string.sql_req_get_geolocation_days);
        List<Cursor> cursors = new ArrayList<Cursor>();
        SQLiteQuery.SqliteTemplate<Integer> firstDay = cursor -> {
            cursors.add(cursor);
            return Integer.valueOf(cursor.getString(0));
        };

        // With no rows yet, the default comes back and the template is not called.
        assertEquals(-1, (int) days.applyTemplate(firstDay, -1));
        showData("INSERT INTO geolocation_day (day) VALUES (?), (?)", "2", "1");
        assertEquals(1, (int) days.applyTemplate(firstDay, -1));
        showData("UPDATE geolocation_day SET day = ?", "x");
        // "x" makes Integer.valueOf throw; applyTemplate catches it and returns the default.
        assertEquals(-1, (int) days.applyTemplate(firstDay, -1));
        // The template ran only for the two calls that found a row, and each of those cursors was
        // closed.
        assertTrue(cursors.size() == 2 && cursors.get(0).isClosed() && cursors.get(1).isClosed());
    }
}
