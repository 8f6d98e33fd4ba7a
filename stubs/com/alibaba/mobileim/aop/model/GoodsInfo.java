/*
 * Stand-in for the chat SDK's GoodsInfo: a goods card that the app may make of a link in a message.
 * The app makes none.
 */
package com.alibaba.mobileim.aop.model;

public class GoodsInfo {
}
