/*
 * Stand-in for the chat SDK's YWEnvType: the chat server's environment.
 */
package com.alibaba.tcms.env;

public enum YWEnvType {
    ONLINE, PRE, TEST
}
