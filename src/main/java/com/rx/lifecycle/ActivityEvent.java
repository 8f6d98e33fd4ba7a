package com.rx.lifecycle;

/**
 * The activity lifecycle events that BaseRxActivity publishes, in the order they occur.
 */
public enum ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
