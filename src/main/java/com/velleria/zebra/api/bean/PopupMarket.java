/*
 * Response wrapper for the popup advertisement. getInfo returns null when fastjson throws, and
 * DefaultOnSubscriber in PopupMarketPresenter then reports an error, since it requires non-null
 * info.
 */
package com.velleria.zebra.api.bean;

import com.alibaba.fastjson.JSONObject;
import com.velleria.zebra.api.base.ResponseResult;

public class PopupMarket extends ResponseResult{

    @Override
    public PopupMarketInfo getInfo() {
        PopupMarketInfo object = null ;
        try {
            object = JSONObject.parseObject(info, PopupMarketInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static class PopupMarketInfo {
        public int id;
        public String icon;
        public String url;
        public int popupTimes;
    }
}
