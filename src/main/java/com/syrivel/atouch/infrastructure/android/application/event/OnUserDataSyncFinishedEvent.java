/*
 * An event with no data, marking that a user data sync has finished.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnUserDataSyncFinishedEvent {
}
