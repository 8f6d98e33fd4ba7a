package com.velleria.zebra.api;

import android.util.Log;

import com.velleria.zebra.api.bean.DriveRecordListBean;
import com.velleria.zebra.api.bean.HomeInfoBean;
import com.velleria.zebra.api.bean.KVConfigsBean;
import com.velleria.zebra.api.bean.PopupMarket;
import com.velleria.zebra.api.bean.SingleWZContentBean;
import com.velleria.zebra.api.bean.WZContentBean;
import com.velleria.zebra.api.bean.ZXContentBean;

import java.io.IOException;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;
import rx.Observable;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

/**
 * The home page's calls to the backend's API, at WybHttpConstants.host. Each carries the session
 * cookies.
 */
public class HomeApiUtils {

    /**
     * The keys of the configuration values the home page and the invitation read.
     */
    public static final String KV_CONFIG_KEYS = "share_dynamic";

    private static final Retrofit RETROFIT = new Retrofit.Builder()
            .baseUrl(WybHttpConstants.host + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    private static final HomeApi API = create(HomeApi.class);

    static <T> T create(Class<T> api) {
        return RETROFIT.create(api);
    }

    interface HomeApi {
        @GET("home/info")
        Observable<HomeInfoBean> getHomeInfo(@Header("Cookie") String cookies);

        @GET("home/recentDrives")
        Observable<DriveRecordListBean> getRecentDriveRecordList(@Header("Cookie") String cookies);

        @GET("home/illegal")
        Observable<WZContentBean> getWZContentInfo(@Header("Cookie") String cookies);

        @GET("home/news")
        Observable<ZXContentBean> getZXContentInfos(@Header("Cookie") String cookies);

        @GET("appConfig/keys")
        Observable<KVConfigsBean> getKVConfigs(@Header("Cookie") String cookies, @Query("keys") String keys);

        @GET("home/popup")
        Call<PopupMarket> getPopupMarket(@Header("Cookie") String cookies);

        @GET("car/singleIllegal")
        Call<SingleWZContentBean> getSingleCarIllegal(@Header("Cookie") String cookies,
                                                      @Query("carId") String carId,
                                                      @Query("refresh") boolean refresh);
    }

    /**
     * The user's money, driving figures, score and messages.
     */
    public static Observable<HomeInfoBean> getHomeInfo() {
        return API.getHomeInfo(WybHttpConstants.getCookies());
    }

    /**
     * The user's latest trips.
     */
    public static Observable<DriveRecordListBean> getRecentDriveRecordList() {
        return API.getRecentDriveRecordList(WybHttpConstants.getCookies());
    }

    /**
     * The violations of the user's cars.
     */
    public static Observable<WZContentBean> getWZContentInfo() {
        return API.getWZContentInfo(WybHttpConstants.getCookies());
    }

    /**
     * The recommended news.
     */
    public static Observable<ZXContentBean> getZXContentInfos() {
        return API.getZXContentInfos(WybHttpConstants.getCookies());
    }

    /**
     * The configuration values of KV_CONFIG_KEYS.
     */
    public static Observable<KVConfigsBean> getKVConfigs() {
        return API.getKVConfigs(WybHttpConstants.getCookies(), KV_CONFIG_KEYS);
    }

    /**
     * The popup advertisement, blocking; null when the backend can't be reached.
     */
    public static PopupMarket getPopupMarketSync() {
        try {
            return API.getPopupMarket(WybHttpConstants.getCookies()).execute().body();
        } catch (IOException e) {
            Log.e("HomeApiUtils", e.getMessage(), e);
            return null;
        }
    }

    /**
     * The violations of one car, to the callback on the main thread. isRefresh asks the backend
     * to query them anew rather than answer what it kept.
     */
    public static void getSingleCarIllegalWithCallback(String carId, boolean isRefresh, Callback<SingleWZContentBean> callback) {
        API.getSingleCarIllegal(WybHttpConstants.getCookies(), carId, isRefresh).enqueue(callback);
    }
}
