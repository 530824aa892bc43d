package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

public class NavigationIntentFactory {

    /** @return the broadcast, for this app only, that asks it to open the smart action's page */
    public static Intent newSmartActionIntent(String smartAction, Context context) {
        return new Intent(context.getPackageName() + ".SMART_ACTION").setPackage(context.getPackageName())
                .putExtra("smart_action", smartAction);
    }
}
