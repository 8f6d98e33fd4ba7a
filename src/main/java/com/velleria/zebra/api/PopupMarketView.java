package com.velleria.zebra.api;

import com.velleria.zebra.api.bean.PopupMarket;

/**
 *  广告弹窗 UI 接口
 */
public interface PopupMarketView {

    /**
     * 展示广告
     * @param adContent
     */
    void showPopupAdWindow(PopupMarket adContent);

    /**
     * 隐藏广告
     */
    void hidePopupAdWindow();

    /**
     * 弹窗错误提示
     * @param errCode
     * @param msg
     */
    void showPopupError(int errCode,String msg);

    /**
     * 其他异常
     * @param error 错误信息
     */
    void showPopupError(Throwable error);
}
