// Stand-in for the platform's com.android.internal.util.Predicate, which Android's older releases
// held and Fresco 0.9.0's image pipeline calls; the platform that Robolectric runs lacks it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
