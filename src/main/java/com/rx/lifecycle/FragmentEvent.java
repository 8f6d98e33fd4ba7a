package com.rx.lifecycle;

/**
 * The fragment lifecycle events that BaseRxFragment publishes, in the order they occur.
 */
public enum FragmentEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}
