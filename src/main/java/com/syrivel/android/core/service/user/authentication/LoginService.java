package com.syrivel.android.core.service.user.authentication;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user, kept in the app's preferences. */
public class LoginService {

    public static boolean isUserLogged(Context context) {
        return getLoggedUserName(context) != null;
    }

    public static String getLoggedUserName(Context context) {
        return preferences(context).getString("logged_user_name", null);
    }

    /** @param userName the signed-in user, or null when nobody is */
    public static void setLoggedUserName(Context context, String userName) {
        preferences(context).edit().putString("logged_user_name", userName).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }
}
