package com.velleria.zebra.api;

import com.velleria.zebra.api.bean.ActivityBean;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;
import rx.Observable;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

/**
 * The invitation's call to the backend's API.
 */
public class InviteApiUtils {

    private static final InviteApi API = HomeApiUtils.create(InviteApi.class);

    interface InviteApi {
        @GET("invite/url")
        Observable<ActivityBean> getInviteURL(@Header("Cookie") String cookies, @Query("ext") String ext);
    }

    /**
     * The invitation activity (its page and what it shows) for the share configuration ext.
     */
    public static Observable<ActivityBean> getInviteURL(String ext) {
        return API.getInviteURL(WybHttpConstants.getCookies(), ext);
    }
}
