/*
 * Publishes the activity's lifecycle as an Rx stream so that subscriptions can be tied to it. A
 * BehaviorSubject holds the latest event and replays it to each new subscriber. Creation events
 * are emitted after the super call and teardown events before it.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.belretra.framework.FinalActivity;
import com.rx.lifecycle.ActivityEvent;
import com.rx.lifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class BaseRxActivity extends FinalActivity {
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @CheckResult
    @NonNull
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @CheckResult @NonNull
    public final <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull ActivityEvent event) {
        // Transformer that lets the source run until event is emitted, then ends it.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @CheckResult @NonNull
    public final <T> Observable.Transformer<T, T> bindToLifecycle() {
        // Ends the source at the teardown event that RxLifecycle.bindActivity picks from the
        // subject's current state.
        return RxLifecycle.bindActivity(lifecycleSubject);
    }
    @Override @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override @CallSuper
    protected void onPause() {
        // Emitted before super, so bound streams end while the activity is still intact; the same
        // order holds for STOP and DESTROY.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
