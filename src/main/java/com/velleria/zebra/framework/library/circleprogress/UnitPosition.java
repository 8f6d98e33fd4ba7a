package com.velleria.zebra.framework.library.circleprogress;

/**
 * 字符单位位置
 */
public enum UnitPosition {
    /**
     * 正中间
     */
    TOP,

    /**
     * 正下方
     */
    BOTTOM,

    /**
     * 上部偏左
     */
    LEFT_TOP,

    /**
     * 上部偏右
     */
    RIGHT_TOP,

    /**
     * 下部偏左
     */
    LEFT_BOTTOM,

    /**
     * 下部偏右
     */
    RIGHT_BOTTOM
}
