/*
 * Builds Observable.Transformers that end a source stream when an Android lifecycle reaches a
 * given event. bindUntilEvent waits for a fixed event. bindActivity and bindFragment go through
 * bindWithMapper, which maps the first lifecycle event to its closing event and completes the
 * source when that event arrives. In that chain, outsideLifecycleFilter turns an
 * OutsideLifecycleException from the mapping into an immediate stop, and identityFilter picks the
 * first true comparison.
 */
package com.rx.lifecycle;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.rx.lifecycle.internal.Preconditions;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.functions.Func2;

public class RxLifecycle {

    @CheckResult @NonNull
    public static <T, R> Observable.Transformer<T, T> bindUntilEvent(@NonNull final Observable<R> lifecycle, @NonNull final R event) {

        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(event, "event == null");

        return new  Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {

                // takeFirst passes only the first lifecycle event equal to event, and takeUntil
                // then unsubscribes from the source and completes it; earlier events are ignored.
                return source.takeUntil(lifecycle.takeFirst(new Func1<R, Boolean>() {
                    @Override
                    public Boolean call(R lifecycleEvent) {
                        return lifecycleEvent.equals(event);
                    }
                }));
            }
        };
    }

    @CheckResult @NonNull
    public static <T> Observable.Transformer<T, T> bindActivity(@NonNull Observable<ActivityEvent> lifecycle) {
        return bindWithMapper(lifecycle, activityNextEvent);
    }

    @CheckResult @NonNull
    public static <T> Observable.Transformer<T, T> bindFragment(@NonNull Observable<FragmentEvent> lifecycle) {
        return bindWithMapper(lifecycle, fragmentNextEvent);
    }

    @CheckResult @NonNull
    public static <T, R> Observable.Transformer<T, T> bindWithMapper(@NonNull final Observable<R> lifecycle, @NonNull final Func1<R, R> correspondingEvents) {

        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(correspondingEvents, "correspondingEvents == null");

        // share lets the take(1) and skip(1) branches below use one upstream subscription, so both
        // see the same event sequence.
        final Observable<R> sharedLifecycle = lifecycle.share();

        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {

                // Example: if the first event delivered is RESUME, it maps to PAUSE; skip(1) drops
                // that RESUME, any later event other than PAUSE compares false, and the first
                // PAUSE yields true and ends the source.
                return source.takeUntil(Observable.combineLatest(sharedLifecycle.take(1).map(correspondingEvents), sharedLifecycle.skip(1),
                        new Func2<R, R, Boolean>() {

                            @Override
                            public Boolean call(R bindUntilEvent, R lifecycleEvent) {
                                // combineLatest calls this for each later event once the mapped
                                // target is known, yielding false until the two match.
                                return lifecycleEvent.equals(bindUntilEvent);
                            }
                        }
                    ).onErrorReturn(outsideLifecycleFilter)
                     .takeFirst(identityFilter)
                );
            }
        };
    }

    // 用于验证 每个生命周期事件是否正确 ( Activity和Fragment)

    /** 原样返回是否应结束绑定的标志 */
    private static final Func1<Boolean, Boolean> identityFilter = new Func1<Boolean, Boolean>() {

        // takeFirst uses this to drop false comparisons, so only the first true ends the source.
        @Override
        public Boolean call(Boolean shouldComplete) {
            return shouldComplete;
        }
    };

    private static final Func1<Throwable, Boolean> outsideLifecycleFilter = new Func1<Throwable, Boolean>() {

        @Override
        public Boolean call(Throwable throwable) {

            boolean isOutsideLifecycle = false;
            // Only OutsideLifecycleException becomes true, ending the source at once when binding
            // happens after DESTROY or DETACH; Exceptions.propagate rethrows any other error, so
            // false is never returned.
            if (throwable instanceof OutsideLifecycleException) {
                isOutsideLifecycle = true;
            } else {
                Exceptions.propagate(throwable);
            }

            return isOutsideLifecycle;
        }
    };


    /** First事件 -> Second事件 （校验 Activity 生命周期） */
    private static final Func1<ActivityEvent, ActivityEvent> activityNextEvent = new Func1<ActivityEvent, ActivityEvent>() {

        @Override
        public ActivityEvent call(ActivityEvent lastEvent) {

            // Each event maps to the end event that closes its span: CREATE to DESTROY, START to
            // STOP, RESUME to PAUSE; PAUSE maps to STOP, and STOP maps to DESTROY.
            switch (lastEvent) {
                case CREATE:
                    return ActivityEvent.DESTROY;
                case START:
                    return ActivityEvent.STOP;
                case RESUME:
                    return ActivityEvent.PAUSE;
                case PAUSE:
                    return ActivityEvent.STOP;
                case STOP:
                    return ActivityEvent.DESTROY;
                case DESTROY:
                    // After DESTROY there is no later event to wait for, so this throws for
                    // outsideLifecycleFilter to turn into completion.
                    throw new OutsideLifecycleException("Cannot bind to Activity lifecycle when outside of it.");
            }

            // Reached only for an event no case handles.
            throw new UnsupportedOperationException("Binding to " + lastEvent + " not yet implemented");
        }
    };


    /** First事件 -> Second事件 （校验 Fragment 生命周期） */
    private static final Func1<FragmentEvent, FragmentEvent> fragmentNextEvent = new Func1<FragmentEvent, FragmentEvent>() {
        @Override
        public FragmentEvent call(FragmentEvent lastEvent) {

            // The fragment mapping also pairs view events: CREATE_VIEW and STOP map to
            // DESTROY_VIEW, DESTROY_VIEW maps to DESTROY, and DESTROY maps to DETACH.
            switch (lastEvent) {
                case ATTACH:
                    return FragmentEvent.DETACH;
                case CREATE:
                    return FragmentEvent.DESTROY;
                case CREATE_VIEW:
                    return FragmentEvent.DESTROY_VIEW;
                case START:
                    return FragmentEvent.STOP;
                case RESUME:
                    return FragmentEvent.PAUSE;
                case PAUSE:
                    return FragmentEvent.STOP;
                case STOP:
                    return FragmentEvent.DESTROY_VIEW;
                case DESTROY_VIEW:
                    return FragmentEvent.DESTROY;
                case DESTROY:
                    return FragmentEvent.DETACH;
                case DETACH:
                    // After DETACH nothing remains to wait for, so outsideLifecycleFilter ends the
                    // source at once.
                    throw new OutsideLifecycleException("Cannot bind to Fragment lifecycle when outside of it.");
            }

            throw new UnsupportedOperationException("Binding to " + lastEvent + " not yet implemented");
        }
    };

}
