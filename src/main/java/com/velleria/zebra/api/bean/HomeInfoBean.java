/*
 * Response wrapper for the home screen summary. getInfo parses info into a HomeInfoVO on every
 * call, returning null and printing the stack trace when fastjson throws. The VO reuses
 * DriveRecordVO for recent drives and DriveScoreHistoryDO.SystemMessage for system messages.
 */
package com.velleria.zebra.api.bean;

import com.alibaba.fastjson.JSONObject;
import com.velleria.zebra.api.base.ResponseResult;

import java.io.Serializable;
import java.util.List;

import wyb.wykj.com.wuyoubao.ui.model.DriveScoreHistoryDO;

public class HomeInfoBean extends ResponseResult implements Serializable {

    @Override
    public HomeInfoVO getInfo() {
        HomeInfoVO homeInfoVO = null;
        try {
            homeInfoVO = JSONObject.parseObject(info, HomeInfoVO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeInfoVO;
    }

    /**
     * Money fields are in fen and times in milliseconds, as the field comments state. Every
     * numeric field is boxed, so any key missing from the JSON stays null.
     */
    public static class HomeInfoVO implements Serializable {
        public String mock;
        public Long   userId;
        public Long   moneyBalance;  //余额(分)
        public Long   insureBalance; //保险额(分)
        public Long   dayTime;       //本日驾驶时间（单位ms）
        public Float  dayDistance;   //本日驾驶里程
        public Long   dayInsureMoney;//本日保险额(分)
        public Long   totalTime;       //总驾驶时间（单位ms）
        public Double totalDistance;   //总驾驶里程
        public Long   totalInsureMoney;//总保险额(分)
        public Long   totalCashMoney;  //总返现额(分)
        public Long   dayCashMoney;  //日返现额(分)
        public Float  score;           //得分
        public List<DriveRecordListBean.DriveRecordVO> lastDrives;  //最近记录
        public List<DriveScoreHistoryDO.SystemMessage> systemMessages;  // 系统消息
    }
}
