/*
 * Behavior labels with integer codes, used when recording and posting recognition results.
 */
package com.belretra.drive.calculator.behavior;

/**
 * 行为 枚举类
 *
 * @Description: 行为 枚举类
 */
public enum Behavior {
    BEHAVIOR_UN_KNOW(-1, "未知"),

    //行为周期，静默
    BEHAVIOR_QUIET(00, "静默"),
    //行为周期，活动
    BEHAVIOR_ACTIVE(01, "活动"),

    BEHAVIOR_WALK(02, "行走"),
    BEHAVIOR_PLAY(03, "玩手机"),
    BEHAVIOR_DRIVING(04, "行车")
    ;


    private int value;
    private String label;


    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    Behavior(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Linear scan over the constants; a code with no match, e.g. 5, gives null rather than
     * BEHAVIOR_UN_KNOW.
     */
    public static Behavior fromValue(int value) {
        for (Behavior behavior : Behavior.values()) {
            if (behavior.getValue() == value) {
                return behavior;
            }
        }
        return null;
    }
}
