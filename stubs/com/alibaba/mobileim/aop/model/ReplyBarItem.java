/*
 * Stand-in for the chat SDK's ReplyBarItem: a button that the app adds to the chatting page's
 * reply bar.
 */
package com.alibaba.mobileim.aop.model;

public class ReplyBarItem {

    private int itemId;
    private int itemImageRes;
    private String itemLabel;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemImageRes() {
        return itemImageRes;
    }

    public void setItemImageRes(int itemImageRes) {
        this.itemImageRes = itemImageRes;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }
}
