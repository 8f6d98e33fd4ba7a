/*
 * Loads a popup advertisement off the main thread and hands the outcome to a PopupMarketView.
 * showPopupMarket wraps the blocking HomeApiUtils call in a DefaultOnSubscriber, which turns the
 * response into either an onNext or an onError carrying a BaseException. PopupMarkeSubscriber
 * receives the result on the Android main thread and calls the view. The subscription ends when
 * the fragment is destroyed or when destroy is called, whichever comes first.
 */
package com.velleria.zebra.api;

import android.support.v4.app.Fragment;

import com.rx.lifecycle.FragmentEvent;
import com.rx.lifecycle.RxLifecycle;
import com.velleria.zebra.api.base.ResponseResult;
import com.velleria.zebra.api.bean.PopupMarket;
import com.velleria.zebra.base.Presenter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import wyb.wykj.com.wuyoubao.custom.BaseRxFragment;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;

/**
 * 可能加载广告窗口
 */
public class PopupMarketPresenter implements Presenter {

    PopupMarketView view;
    PopupMarketModel model;
    /**
     * Set by showPopupMarket and released by destroy; a later call to showPopupMarket replaces the
     * stored reference.
     */
    Subscription subscription;

    public PopupMarketPresenter(PopupMarketView view) {
        this.view = view;
    }

    /**
     * 加载广告窗口，随 fragment 销毁而解除订阅
     */
    public void showPopupMarket(BaseRxFragment fragment) {
        Observable<PopupMarket> observable = Observable.create(new DefaultOnSubscriber<PopupMarket>() {
            @Override
            public PopupMarket requetInfo() {
                return HomeApiUtils.getPopupMarketSync();
            }
        });
        // subscribeOn moves the blocking request onto the io scheduler, while observeOn puts the
        // view callbacks on the main thread. bindUntilEvent stops delivery once the fragment
        // reaches DESTROY, so the view is not called after that.
        subscription = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).compose(RxLifecycle.bindUntilEvent(fragment.lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new PopupMarkeSubscriber());
    }


    private boolean needShow(Fragment fragment) {
        boolean ret = false;
        SharePrederencesUtils.getValue("popup", "popupKey");
        return ret;
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        unsubscribe(subscription);
    }

    private void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private class PopupMarkeSubscriber extends Subscriber<PopupMarket> {

        @Override
        public void onCompleted() {
            //nothing todo
        }

        @Override
        public void onError(Throwable error) {
            // Any failure first hides the window, then reports either the server code and message
            // from a BaseException or the raw throwable.
            view.hidePopupAdWindow();
            if (BaseException.class.isInstance(error)) {
                BaseException exception = (BaseException) error;
                view.showPopupError(exception.code, exception.msg);
            } else {
                view.showPopupError(error);
            }
        }

        @Override
        public void onNext(PopupMarket popupMarket) {
            view.showPopupAdWindow(popupMarket);
        }
    }

   /**
    * Adapts a synchronous request into an Observable. It emits the response only when the response
    * is non-null, isSuccess is true, the code is 0 and getInfo is non-null. A null or unsuccessful
    * response errors with a default BaseException, and any other code or missing info errors with
    * the response's code and message.
    */
   public static abstract class DefaultOnSubscriber<T extends ResponseResult> implements Observable.OnSubscribe<T> {

       public abstract  T requetInfo();
        @Override
        public void call(Subscriber<? super T> subscriber) {
            T responseResult = requetInfo();
            if (responseResult != null && responseResult.isSuccess()) {
                if(responseResult.getCode() == 0 && responseResult.getInfo()!=null){
                    subscriber.onNext(responseResult);
                }else {
                    subscriber.onError(new BaseException(responseResult.getCode(),responseResult.getMsg()));
                }
            } else {
                subscriber.onError(new BaseException());
            }
            subscriber.onCompleted();
        }
    }
}
