package com.velleria.zebra.api;

import com.velleria.zebra.api.bean.RankListBean;
import com.velleria.zebra.api.bean.RankTypesBean;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;
import rx.Observable;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

/**
 * The driving rankings' calls to the backend's API.
 */
public class DrivingApiUtil {

    private static final DrivingApi API = HomeApiUtils.create(DrivingApi.class);

    interface DrivingApi {
        @GET("rank/types")
        Observable<RankTypesBean> getRankTypes(@Header("Cookie") String cookies);

        @GET("rank/list")
        Observable<RankListBean> getRankList(@Header("Cookie") String cookies,
                                             @Query("type") Integer type,
                                             @Query("scopes") String scopes,
                                             @Query("city") String city,
                                             @Query("ids") String ids,
                                             @Query("start") Integer start,
                                             @Query("size") Integer size);
    }

    /**
     * The kinds of ranking there are.
     */
    public static Observable<RankTypesBean> getRankTypes() {
        return API.getRankTypes(WybHttpConstants.getCookies());
    }

    /**
     * The ranking of one type, for each scope asked (1 the user's surroundings, 2 his friends,
     * whose user ids are given, separated by ","). A null city, start or size leaves it to the
     * backend.
     */
    public static Observable<RankListBean> getRankList(Integer type, String scopes, String city, String ids,
                                                       Integer start, Integer size) {
        return API.getRankList(WybHttpConstants.getCookies(), type, scopes, city, ids, start, size);
    }
}
