/*
 * Stand-in for the ID-card SDK's licence library (com.dalbelia.lisence): a licence server that
 * always refuses. MachineCode derives the device's machine number, which a licence would name.
 */
package com.dalbelia.lisence;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MachineCode {

    /**
     * An MD5 of the version and the device's ids, in upper-case hex.
     */
    public String MachineNO(String version, String deviceId, String androidId, String simSerial) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((version + "|" + deviceId + "|" + androidId + "|" + simSerial).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
