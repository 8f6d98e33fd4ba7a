/*
 * Stand-in for the chat SDK's EnvManager: the server environment that the chat runs against, kept
 * in the chat's preferences ("env"); ONLINE unless set there.
 */
package com.alibaba.tcms.env;

import android.content.Context;

public class EnvManager {

    private static final EnvManager INSTANCE = new EnvManager();

    public static EnvManager getInstance() {
        return INSTANCE;
    }

    static String envName(Context context) {
        return context.getApplicationContext().getSharedPreferences("tcms_env", Context.MODE_PRIVATE)
                .getString("env", TcmsEnvType.ONLINE.name());
    }

    public TcmsEnvType getCurrentEnvType(Context context) {
        return TcmsEnvType.valueOf(envName(context));
    }
}
