/*
 * Response wrapper whose getInfo parses the info JSON object into a string-keyed map on every
 * call; parse exceptions are not caught here.
 */
package com.velleria.zebra.api.bean;

import com.alibaba.fastjson.JSONObject;
import com.velleria.zebra.api.base.ResponseResult;

import java.io.Serializable;
import java.util.Map;

public class KVConfigsBean extends ResponseResult implements Serializable{

    @Override
    public Map<String, String> getInfo() {
        Map<String, String> stringMap = JSONObject.parseObject(this.info, Map.class);
        return stringMap;
    }
}
