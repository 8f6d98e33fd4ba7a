/*
 * Response wrapper whose info string is parsed by fastjson into an Activity holding a code, name,
 * url, icon and description; parsing happens again on every getInfo call and nothing is cached.
 */
package com.velleria.zebra.api.bean;

import com.alibaba.fastjson.JSONObject;
import com.velleria.zebra.api.base.ResponseResult;

import java.io.Serializable;

public class ActivityBean extends ResponseResult implements Serializable {

    @Override
    public Activity getInfo() {
        return JSONObject.parseObject(info, Activity.class);
    }

    public static class Activity implements Serializable {

        public String code;
        public String name;
        public String url;
        public String icon;
        public String desc;
    }
}
