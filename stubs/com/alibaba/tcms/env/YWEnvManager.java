/*
 * Stand-in for the chat SDK's YWEnvManager: the chat server's environment, the same that
 * EnvManager keeps.
 */
package com.alibaba.tcms.env;

import android.content.Context;

public class YWEnvManager {

    public static YWEnvType getEnv(Context context) {
        return YWEnvType.valueOf(EnvManager.envName(context));
    }
}
