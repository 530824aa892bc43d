/*
 * Looks up color and string resources by name at run time in the app's package. An unknown name
 * gives id 0, which the lookup rejects by throwing.
 */
package com.syrivel.android.core.container;

import android.content.Context;

public class ContainerResources {

    public static int getColor(Context context, String name) {
        return context.getColor(context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }

    public static String getLocalizedString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
