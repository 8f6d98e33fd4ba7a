/*
 * Response wrapper for recommended news. getInfo parses info as an array of RecommandNewsInfo and
 * returns an immutable empty list for blank info; parse exceptions are not caught.
 */
package com.velleria.zebra.api.bean;

import com.alibaba.fastjson.JSON;
import com.velleria.zebra.api.base.ResponseResult;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import wyb.wykj.com.wuyoubao.bean.RecommandNewsInfo;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class ZXContentBean extends ResponseResult implements Serializable {



    @Override
    public List<RecommandNewsInfo> getInfo() {
        return   StringUtils.isBlank(info) ? Collections.<RecommandNewsInfo>emptyList(): JSON.parseArray(info,RecommandNewsInfo.class);
    }
}
