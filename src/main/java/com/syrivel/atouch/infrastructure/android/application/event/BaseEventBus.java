/*
 * One Otto bus for the whole process behind static calls. Otto's default bus expects calls on the
 * main thread, and only registered subscribers receive posts.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

import com.squareup.otto.Bus;

public class BaseEventBus {

    private static final Bus BUS = new Bus();

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    public static void post(Object event) {
        BUS.post(event);
    }
}
