/*
 * Turns messages posted to an Android Handler into page-state changes on the screen it was built
 * for: a fragment when one is set and attached, otherwise an activity. handleMessage treats
 * msg.what 98 as the start of a request and 99 as its finished Result. In both cases arg1 carries
 * the request flag, which is passed to every callback. Subclasses implement doRequestSuccess and
 * may override the start, HTTP-error and API-error hooks. A retry click on the error page calls
 * requestNetwork with the same flag.
 */
package com.belretra.framework.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velleria.zebra.R;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;

public abstract class NetworkHandler extends Handler {

    /**
     * Exactly one of activity and fragment is set, by whichever constructor runs; the other stays
     * null.
     */
    protected BaseActivity activity;

    protected BaseFragment fragment;

    public NetworkHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public NetworkHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    protected abstract void doRequestSuccess(Object response, int flag);

    protected void showRequestDialog() {
        // A fragment-built handler whose fragment is detached shows nothing, because its activity
        // field is null.
        if (fragment != null && fragment.isAdded()) {
            fragment.showRequestStartpage("数据加载中...");
        } else if (activity != null) {
            activity.showRequestStartpage("数据加载中...");
        }
    }

    protected void hideDialog() {
        if (fragment != null && fragment != null) {
            fragment.hideRequestPage();
        } else if (activity != null) {
            activity.hideRequestPage();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 98 and 99 are the only ones acted on; any other message is ignored.
        if (msg.what == 99) {
            // For code 99, msg.obj must hold a Result or this cast fails.
            Result result = (Result) msg.obj;
            // 成功
            if (result.isSuccess()) {
                hideDialog();
                // 没有返回数据时按无数据处理
                if (result.getValue() == null) {
                    // A successful call with a null value is routed as rc 403, which
                    // doRequestError shows as a blank page with empty text.
                    doRequestError(403, msg.arg1, "");
                } else {
                    doRequestSuccess(result.getValue(), msg.arg1);
                }
            } else// 失败
            {
                // 网络请求异常
                if (result.isHttpException() || result.getRc() == 4) {
                    // rc 4 gets the system-error text, -2 the no-network text, and any other rc
                    // the timeout text.
                    if (result.getRc() == 4) {
                        doHttpError(result.getRc(), msg.arg1, getString(R.string.system_error));
                    } else if (result.getRc() == -2) {
                        doHttpError(result.getRc(), msg.arg1, getString(R.string.no_net));
                    } else {
                        doHttpError(result.getRc(), msg.arg1, getString(R.string.net_time_out));
                    }

                } else {
                    hideDialog();
                    // api中的错误信息,需要在这个地方处理,并且根据错误码控制界面的显示
                    if (activity != null || fragment != null && fragment.isAdded()) {
                        String msgs = "";
                        int rc = result.getRc();
                        // Codes not listed leave msgs empty, so the blank page shows no text.
                        switch (rc) {
                            case 4:
                            case 10:
                            case 30:
                                msgs = getString(R.string.system_error);
                                break;
                            case 2:
                                msgs = getString(R.string.un_login_msg);
                                break;
                            case 500:
                            case 404:
                            case 400:
                                msgs = getString(R.string.invalid_req_error);
                                break;
                        }

                        doRequestError(result.getRc(), msg.arg1, msgs);
                    }
                }
            }
        } else if (msg.what == 98) {
            doHttpRequestStart(msg.arg1);
        }
    }

    protected String getString(int resId) {
        // Resources come from the attached fragment, else the activity; with neither, an empty
        // string is returned so callers still get a non-null message.
        if (fragment != null && fragment.isAdded()) {
            return fragment.getResources().getString(resId);
        } else if (activity != null) {
            return activity.getResources().getString(resId);
        } else {
            return "";
        }
    }

    protected void doHttpRequestStart(final int flag) {
        // By default this only shows the loading page; flag is passed so overriding subclasses can
        // tell requests apart.
        showRequestDialog();
    }

    protected void doHttpError(int rc, final int flag, String msg) {
        if (fragment != null && fragment.isAdded()) {
            // Only rc 4 gets no retry listener; every other rc gets a click that calls
            // requestNetwork with the same flag, so the failed request can be repeated.
            if (rc != 4) {
                fragment.showErrorpage(msg, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fragment.requestNetwork(flag);
                    }

                });
            } else {
                fragment.showErrorpage(msg, null);
            }
        } else if (activity != null) {
            if (rc != 4) {
                activity.showErrorpage(msg, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.requestNetwork(flag);
                    }
                });
            } else {
                activity.showErrorpage(msg, null);
            }
        }

    }

    protected void doRequestError(int rc, int flag, String msg) {
        // rc 403, the code handleMessage uses for a null value, always shows the blank page with
        // empty text whatever msg holds.
        if (fragment != null && fragment.isAdded()) {
            fragment.hideRequestPage();
            if (rc == 403) {
                fragment.showDataBlankPage("");
            } else {
                fragment.showDataBlankPage(msg);
            }
        } else if (activity != null) {
            activity.hideRequestPage();
            if (rc == 403) {
                activity.showDataBlankPage("");
            } else {
                activity.showDataBlankPage(msg);
            }
        }
    }

}
