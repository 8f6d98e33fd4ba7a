/*
 * Response wrapper for a list of recent drives. getInfo parses the info string into a
 * DriveRecordListInfoBean on every call, and returns null after printing the stack trace if
 * fastjson throws.
 */
package com.velleria.zebra.api.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.velleria.zebra.api.base.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DriveRecordListBean extends ResponseResult implements Serializable {

    @Override
    public DriveRecordListInfoBean getInfo() {
        DriveRecordListInfoBean infoBean = null;
        try {
            infoBean=JSONObject.parseObject(info, DriveRecordListInfoBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return infoBean;
    }

    public static class DriveRecordVO implements Serializable {

        private static final long serialVersionUID = 3028426893243748878L;
        public Long startTime;   //startTime
        public Long endTime;    //endTime
        public Float distance;   //里程
        public Float avgSpeed;   //平均速度
        public Float maxSpeed;   //最大速度
        public Long insureMoney; //保险金额(分)
        public Long cashMoney;   //返现金额(分)
        public Integer score;     //此次驾驶得分
        public String key;  //该条记录对应的轨迹记录key
        public boolean hasTrack; // 是否有位置轨迹


        /**
         * Excluded from fastjson in both directions, so the derived string is never written to or
         * read from JSON. Both times must be non-null, because unboxing a null Long throws.
         * Elapsed milliseconds become whole minutes, split into hours and zero-padded minutes:
         * 3,900,000 ms gives 65 minutes and "1:05".
         */
        @JSONField(serialize = false, deserialize = false)
        public String getDurationString() { // 展示小时:分钟
            long minutes = (this.endTime - this.startTime) / 1000 / 60;
            long second = minutes % 60;
            long hours = minutes / 60;
            StringBuilder sb = new StringBuilder(hours + ":");
            return sb.append(second < 10 ? "0" + second : second).toString();
        }
    }

    public static class DriveRecordListInfoBean {

        public String mock;

        /**
         * Starts as an empty list, so a payload without the lastDrives key leaves an empty list
         * instead of null.
         */
        public List<DriveRecordVO> lastDrives = new ArrayList<>();

    }

}
