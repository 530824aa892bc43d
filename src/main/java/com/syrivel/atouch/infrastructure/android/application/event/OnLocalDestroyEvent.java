/*
 * Carries the view group of a screen being destroyed; LauncherActivity posts its root layout, so
 * subscribers can compare it with their own.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

public class OnLocalDestroyEvent {

    private final ViewGroup viewGroup;

    public OnLocalDestroyEvent(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
