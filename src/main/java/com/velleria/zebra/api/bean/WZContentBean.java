package com.velleria.zebra.api.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velleria.zebra.api.base.ResponseResult;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import wyb.wykj.com.wuyoubao.bean.LllegalCarInfos;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 车辆违章信息列表，取自 info 中的 "illegal" 字段
 */
public class WZContentBean extends ResponseResult implements Serializable {

    /**
     * 用户是否有车辆
     */
    public boolean hasCar;

    /**
     * Reads only the "illegal" key of the info object and parses it as an array of
     * LllegalCarInfos. Blank info or a blank "illegal" value gives Collections.emptyList, which is
     * immutable, so callers must not add to the result.
     */
    @Override
    public List<LllegalCarInfos> getInfo() {
        List<LllegalCarInfos> infoList = null;

        if (StringUtils.isBlank(info)) {
            infoList = Collections.emptyList();
        } else {
            // Parse exceptions here and in parseArray below are not caught and reach the caller.
            JSONObject parse = JSON.parseObject(info);
            if (StringUtils.isBlank(parse.getString("illegal"))) {
                infoList = Collections.emptyList();
            } else {
                infoList = JSONObject.parseArray(parse.getString("illegal"), LllegalCarInfos.class);
            }
        }
        return infoList;
    }

}
