package com.belretra.drive.calculator.validator;

import com.belretra.drive.model.CarTurningBean;

import wyb.wykj.com.wuyoubao.constant.DriveConstants;

public class TurnCornerValidator implements Validator<CarTurningBean> {
    @Override
    public boolean validate(CarTurningBean carTurningBean) {
        // Requires a non-null trace with at least TURNING_TYPE_TRIGGLER points, and either turn
        // type CarTurningBean.MIXED or an angle of at least MIN_VALID_CHANGE_ANGEL.
        if(    carTurningBean.getTrace() != null
                && carTurningBean.getTrace().size() >= DriveConstants.TurnCornerConstants.TURNING_TYPE_TRIGGLER
                && ( carTurningBean.getTurnType() == CarTurningBean.MIXED
                || (carTurningBean.getTurnAngle() >= DriveConstants.TurnCornerConstants.MIN_VALID_CHANGE_ANGEL  )) ){
            return true;
        }
        return false;
    }
}
