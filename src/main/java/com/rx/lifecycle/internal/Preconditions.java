package com.rx.lifecycle.internal;

/**
 * Argument checks for the lifecycle transformers.
 */
public class Preconditions {

    /**
     * Throws NullPointerException with the given message when value is null.
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
