/*
 * Stand-in for the ID-card SDK's licence library (com.dalbelia.lisence): a licence server that
 * always refuses. ProcedureAuthOperate activates a serial number online; the server refuses it.
 */
package com.dalbelia.lisence;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ProcedureAuthOperate {

    private final Context context;

    public ProcedureAuthOperate(Context context) {
        this.context = context;
    }

    public int getDalbeliaAuth(String idType, String sn, String authfile, String machineNo,
            String deviceId, String androidId, String simSerial, String server) {
        if (sn == null || sn.trim().length() == 0) {
            return Licence.NO_SERIAL;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Licence.NO_NETWORK;
        }
        return Licence.SERIAL_REFUSED;
    }
}
