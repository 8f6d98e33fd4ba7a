/*
 * Callback that EventBus.dispatch invokes on the dispatching thread for each event of a registered
 * type.
 */
package com.belretra.drive.event;

public interface EventListener {
    void onEvent(Event event);
}
