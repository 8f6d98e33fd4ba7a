/*
 * Stand-in for the chat SDK's TcmsEnvType: the message channel's server environment.
 */
package com.alibaba.tcms.env;

public enum TcmsEnvType {
    ONLINE, PRE, TEST
}
