/*
 * Stateless helpers for the behavior identifiers: the 150-sample window checks, recursive even
 * down-sampling, threshold classifiers on three summed features, a fixed nine-feature decision
 * tree and a majority vote over recorded codes.
 */
package com.belretra.drive.calculator.behavior;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.FileUtils;

/**
 * 行为计算工具类
 *
 * @Description: 行为计算工具类
 */
public class BehaviorUtils {


    /**
     * 滑动窗口达到指定大小。
     */
    public static boolean isWindowFull(int length){
        // Exact match, since collect() hands judge() either 0 or 150 values.
        return length == 150;
    }

    /**
     * 传感器数据达到指定个数
     */
    public static boolean isWindowReady(int length){
        return  length >= 150 ;
    }

    /**
     * 均匀采样
     */
    public static List sampleEvenly(List list,int sampleSize){
        // Splits the list and the quota in halves recursively, taking the middle element once a
        // quota reaches 1; e.g. five items with quota 3 give items 1, 2 and 4. A list no longer
        // than the quota comes back as the same list, so at least sampleSize items in yields
        // exactly sampleSize out.
        if(sampleSize == 1){
            return Lists.newArrayList(list.get(list.size()/2));
        }else if(sampleSize < list.size()){
            List list1 = Lists.newArrayList(list.subList(0	,list.size()/2));
            List list2 = Lists.newArrayList(list.subList(list.size()/2,list.size()));
            int sampleSize1 = sampleSize/2;
            int sampleSize2 = sampleSize-sampleSize1;
            List list3 = sampleEvenly(list1,sampleSize1);
            list3.addAll(sampleEvenly(list2,sampleSize2));
            return list3;
        }else {
            // sampleSize >= list.size()
            return list;
        }
    }
    /**
     * 只判别静默行走周期
     * 是否静默 三轴和 < 0.2
     * 是否行走 三轴和 >= 2.7
     * @param gaussValues 0，1，2三轴的加速度量
     */
    public static Behavior classifyBySum(double[] gaussValues){
        // gaussValues存放，简单滤波后的加速度量
        if(gaussValues.length != 3){
            return null ;
        }

        // At the boundaries, 0.2 falls to unknown and 2.7 to walk.
        double sum = gaussValues[0] + gaussValues[1] + gaussValues[2];
        if(sum < 0.2){
            return Behavior.BEHAVIOR_QUIET;
        }else if(sum >= 2.7){
            return Behavior.BEHAVIOR_WALK;
        }else{
            return Behavior.BEHAVIOR_UN_KNOW;
        }
    }

    /**
     * 只判别静默行走周期
     * 是否静默 三轴和 <= 0.175
     * 是否行走 三轴和 > 4.008
     * @param ap 0，1，2三轴的加速度量
     */
    public static Behavior classifyByNormSum(double[] ap){
        if(ap.length != 3){
            return null ;
        }
        // Here 0.175 is still quiet, while exactly 4.008 is unknown.
        double sum = ap[0] + ap[1] + ap[2] ;
        if (sum <= 0.175) {
            return Behavior.BEHAVIOR_QUIET;
        } else if (sum > 4.008) {
            return Behavior.BEHAVIOR_WALK;
        } else {
            return Behavior.BEHAVIOR_UN_KNOW;
        }
    }

    /**
     * 九轴决策树。
     * @param cDoubles 九个特征值
     */
    public static Behavior classifyNineAxis(double[] cDoubles){
        if(cDoubles.length != 9){
            return null;
        }
        Behavior b = classifyTree(cDoubles);
        if(b==Behavior.BEHAVIOR_PLAY){
            // A tree result of play becomes driving when features 3 and 4 add up to 20 or less.
            if(cDoubles[3]+cDoubles[4]<=20){
                b=Behavior.BEHAVIOR_DRIVING;
            }
        }
        return b;
    }

    private static Behavior classifyTree(double[] c) {
        double ag= c[0] + c[1] + c[2] ;
        double ap= c[3] + c[4] + c[5] ;
        double ares= c[6] + c[7] + c[8] ;
        // A total of features 6 to 8 at or below 3.078 is quiet; otherwise feature 1 picks the
        // branch. E.g. c1=0.5, c6=1, c7=1, c8=2: total 4, c1 above 0.39, c7 at or below 1.093, c6
        // above 0.543, so driving. The tree never returns BEHAVIOR_UN_KNOW.
        if (ares <= 3.078) {// or reach to |w| and accelerate
            return Behavior.BEHAVIOR_QUIET;
        } else if (c[1] <= 0.39) {// reach to Y axis |a|

            if (c[7] <= 1.028) {
                if (c[1] <= 0.092) {
                    return Behavior.BEHAVIOR_PLAY;
                } else {// c[1]>0.092
                    return Behavior.BEHAVIOR_DRIVING;
                }
            } // c[7] <= 1.028
            else {// c[7]>1.028
                return Behavior.BEHAVIOR_PLAY;
            }

        } // c[1]<=0.39
        else {// c[1] > 0.39 reach to Y axis |a|
            if (c[7] <= 1.093) {// reach to |w| and accelerate
                if (c[6] <= 0.543) {
                    return Behavior.BEHAVIOR_WALK;
                } else {// c[6]> 0.543
                    return Behavior.BEHAVIOR_DRIVING;
                }
            } // c[7]<=1.093
            else {// c[7]>1.093 reach to |w| and accelerate
                return Behavior.BEHAVIOR_WALK;
            }

        } // c[1]>0.39

    }

    public static Behavior mostFrequentBehavior(List<Integer> datas) {
        // Empty input gives null, so no behavior parameter is posted.
        if (CollectionUtils.isEmpty(datas)) {
            return null;
        }
        FileUtils.writeDebugFileToSD("judge : " + datas);
        Map<Integer, Integer> map = Maps.newHashMap();
        for (Integer data : datas) {
            if (!map.containsKey(data)) {
                map.put(data, 1);
            } else {
                map.put(data, map.get(data) + 1);
            }
        }
        int max = 0;
        int behavior = -1;
        // Because the comparison is >=, ties go to whichever tied code the HashMap iterates last;
        // every count is at least 1, so the first entry always replaces -1.
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            if (entry.getValue() >= max) {
                max = entry.getValue();
                behavior = entry.getKey();
            }
        }
        // A winning -1 (BEHAVIOR_UN_KNOW) comes back as null. E.g. [0, 0, 2] counts 0 twice and
        // yields BEHAVIOR_QUIET.
        return behavior==-1?null:Behavior.fromValue(behavior);
    }
}
