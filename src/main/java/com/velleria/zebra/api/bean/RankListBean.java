/*
 * Response wrapper for leaderboards keyed by an integer. Each RankList holds the caller's own
 * entry, a page of ranks and a hasMore flag. Empty info returns the initial empty map, and that
 * empty map is also kept when parsing throws.
 */
package com.velleria.zebra.api.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.velleria.zebra.api.base.ResponseResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankListBean extends ResponseResult {

    @Override
    public Map<Integer, RankList> getInfo() {
        Map<Integer, RankList> result = new HashMap<>();
        if (!TextUtils.isEmpty(info)){
            try {
                // TypeReference keeps the generic key and value types, so fastjson builds RankList
                // values rather than plain JSON objects.
                result = JSONObject.parseObject(info, new TypeReference<HashMap<Integer,RankList>>(){});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }

    public static class RankList {
        public String type;
        public String shareCode;
        public String scope;
        public Rank self;
        public boolean hasMore;
        public List<Rank> list;
    }

    public static class Rank {
        public Long userId;
        public String nick;
        public String aliasName;
        public String score;
        public String logoUrl;
        public Integer rank;
    }

}
