/*
 * Stand-in for the chat SDK's Pointcut: a chat screen that an advice (a customising class bound by
 * AdviceBinder) shapes; the advice gets it in its constructor.
 */
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
