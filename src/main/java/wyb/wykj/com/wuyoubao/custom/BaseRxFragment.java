/*
 * Publishes each fragment lifecycle step, from ATTACH to DETACH, on a BehaviorSubject so that Rx
 * subscriptions can end with the fragment or its view. Late subscribers get the latest event at
 * once. Setup events are emitted after the super call and teardown events before it, so bound
 * streams stop while the fragment and its view still exist. Subclasses that override these
 * callbacks must still call super, or the stream misses events.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.view.View;

import com.belretra.framework.FinalFragment;
import com.rx.lifecycle.FragmentEvent;
import com.rx.lifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class BaseRxFragment extends FinalFragment {
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @CheckResult
    @NonNull
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @CheckResult @NonNull
    public final <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull FragmentEvent event) {
        // Transformer that lets the source run until event is emitted, then ends it.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @CheckResult @NonNull
    public final <T> Observable.Transformer<T, T> bindToLifecycle() {
        // Ends the source at the teardown event that RxLifecycle.bindFragment picks from the
        // subject's current state.
        return RxLifecycle.bindFragment(lifecycleSubject);
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // CREATE_VIEW comes from onViewCreated, once the view from onCreateView exists.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override public void onDestroyView() {
        // Emitted before super so that view-bound streams stop while the view still exists.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
