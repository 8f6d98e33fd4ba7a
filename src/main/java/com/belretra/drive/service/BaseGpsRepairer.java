/*
 * Forms one link in a chain of location handlers that repair GPS points. Each incoming point
 * becomes the current point, and the subclass computes repaired points from it and from the state
 * kept by earlier calls. A non-empty result is sent to the processor, tagged with the subclass's
 * repair type. The same raw point is then handed to the next handler.
 */
package com.belretra.drive.service;

import com.belretra.drive.model.GpsLocationBean;

import java.util.List;

import wyb.wykj.com.wuyoubao.util.CollectionUtils;

public abstract class BaseGpsRepairer implements LocationHandler {

    /**
     * 当前位置点
     */
    protected GpsLocationBean currentLocation;

    /**
     * 当前位置点的时间戳
     */
    protected long lastTime;

    /**
     * 最后一个修复点
     */
    protected GpsLocationBean lastRepaired;

    protected GpsLocationProcessor repairManager;

    protected LocationHandler nextRepairer;

    BaseGpsRepairer(GpsLocationProcessor gpsLocationRepairManager, LocationHandler nextRepairer) {
        this.repairManager = gpsLocationRepairManager;
        this.nextRepairer = nextRepairer;
    }

    @Override
    public void handle(GpsLocationBean location) {
        this.currentLocation = location;
        // A null point still replaces currentLocation, but lastTime keeps the previous point's
        // time.
        if (currentLocation != null) {
            this.lastTime = currentLocation.getG_time();
        }

        List<GpsLocationBean> list = computeRepairedLocations();
        if (CollectionUtils.isNotEmpty(list)) {
            // The last repaired point is kept so the next computation can continue from where this
            // batch ended.
            this.lastRepaired = list.get(list.size() - 1);
            repairManager.sendRepaired(list, getRepairType());
        }

        // The next handler gets the original point, not the repaired list, and is read through
        // getNextRepairer() rather than the field.
        if (getNextRepairer() != null) {
            getNextRepairer().handle(location);
        }
    }

    /**
     * 实现各异的计算方法
     */
    public abstract List<GpsLocationBean> computeRepairedLocations();

    public abstract LocationHandler getNextRepairer();

    public abstract int getRepairType();

}
