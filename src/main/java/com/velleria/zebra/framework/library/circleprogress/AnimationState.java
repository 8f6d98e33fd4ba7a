/*
 * Phases of the circle progress animation, from idle through spinning to animating.
 */
package com.velleria.zebra.framework.library.circleprogress;

public enum AnimationState{
    IDLE,
    SPINNING,
    END_SPINNING,
    END_SPINNING_START_ANIMATING,
    START_ANIMATING_AFTER_SPINNING,
    ANIMATING
}
