/*
 * Checks a finished drive's duration, distance and peak speed against fixed limits from
 * DriveConstants. It returns a success Result, or an error Result with code 403 and the message of
 * the first failed check.
 */
package com.belretra.drive.calculator.validator;

import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.model.RunningBean;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.util.FileUtils;

public class RunningBeanValidator {

    public Result<Boolean> validate(RunningBean result) {
        FileUtils.writeDebugFileToSD("validate bean : "+ JSONObject.toJSONString(result));
        try {
            if (result.getEndTime() - result.getStartTime() < DriveConstants.ValidtorDrive.MIN_DRIVE_TIME) {
                return Result.createError("行车时间过短", 403);
            }
            if (result.getDistance() < DriveConstants.ValidtorDrive.MIN_DISTANCE) {
                return Result.createError("行车距离过短", 403);
            }
            if (result.getMaxSpeed() < DriveConstants.ValidtorDrive.MIN_SPEED) {
                return Result.createError("行车最大速度过低", 403);
            }
            if (result.getMaxSpeed() > DriveConstants.ValidtorDrive.MAX_SPEED) {
                return Result.createError("行车速度无效", 403);
            }
            // The distance limit is scaled by 1000 here, unlike MIN_DISTANCE.
            if (result.getDistance() > 1000.0F * DriveConstants.ValidtorDrive.MAX_DISTANCE) {
                return Result.createError("行车距离无效", 403);
            }
            // The farthest-from-start check runs only when that value is positive.
            if(result.getMaxDisFromStart()>0){
                if(result.getMaxDisFromStart() < DriveConstants.ValidtorDrive.MIN_START_SCOPE){
                    return Result.createError("行车离起点最远距离过近", 403);
                }
            }

            return Result.createSuccess(true);
        }catch (Throwable t){
            FileUtils.writeDebugFileToSD("validate error : " + t);
            return Result.createError("行车时间过短", 403);
        }
    }
}
