package com.velleria.zebra.api.bean;

import com.alibaba.fastjson.JSON;
import com.velleria.zebra.api.base.ResponseResult;

import java.io.Serializable;

import wyb.wykj.com.wuyoubao.bean.LllegalCarInfos;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 单条车辆信息
 */
public class SingleWZContentBean extends ResponseResult implements Serializable {
    private static final long serialVersionUID = 359691494579446772L;

    /**
     * Parses info into a single LllegalCarInfos with fastjson and yields null for blank info.
     * Parse exceptions are not caught, so malformed JSON reaches the caller.
     */
    @Override
    public LllegalCarInfos getInfo() {
        LllegalCarInfos lllegalCarInfos = null;
        if (StringUtils.isBlank(info)) {
            lllegalCarInfos = null;
        } else {
            lllegalCarInfos = JSON.parseObject(info, LllegalCarInfos.class);
        }
        return lllegalCarInfos;
    }
}
