/*
 * Response wrapper listing the available leaderboard types. getInfo parses info as a JSON array of
 * RankType and returns an empty list when info is empty or parsing throws.
 */
package com.velleria.zebra.api.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velleria.zebra.api.base.ResponseResult;

import java.util.ArrayList;
import java.util.List;

public class RankTypesBean extends ResponseResult {

    @Override
    public List<RankType> getInfo() {
        List<RankType> rankList = new ArrayList<>();
        if (!TextUtils.isEmpty(info)) {
            try {
                rankList = JSONObject.parseArray(info, RankType.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rankList;
    }

    public static class RankType {
        /**
         * Known values of the type field; type is boxed, so a missing key leaves it null rather
         * than matching any of these.
         */
        public static final int TYPE_REBATE = 1;
        public static final int TYPE_TRAFFIC_JAM = 2;
        public static final int TYPE_SECURITY = 3;
        public static final int TYPE_ACTIVITY = 4;
        public Integer type;
        public String name;
    }
}
