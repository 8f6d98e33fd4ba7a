/*
 * Static lookup of circle names by id; the shared list must be assigned before getCircleName is
 * called, and a missing id yields null.
 */
package com.belretra.framework.bitmap.core;

import java.util.List;

import wyb.wykj.com.wuyoubao.bean.CircleViewHolder;

public class CirclesCache {

    public static List<CircleViewHolder> circleViewHolders;

    public static String getCircleName(Long circleId) {
        for(CircleViewHolder circleViewHolder: circleViewHolders){
            // Compares primitive values, so ids match even when the boxed Long objects are
            // different instances.
            if(circleViewHolder.getId().longValue() == circleId.longValue()){
                return circleViewHolder.getName();
            }
        }
        return null;
    }
}
