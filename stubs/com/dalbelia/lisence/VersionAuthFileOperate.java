/*
 * Stand-in for the ID-card SDK's licence library (com.dalbelia.lisence): a licence server that
 * always refuses. VersionAuthFileOperate checks a licence for a product version; it licenses
 * nothing.
 */
package com.dalbelia.lisence;

public class VersionAuthFileOperate {

    public int getVersionAuthFile(String versionfile, String devcode, String idType, String cardType, String deviceId) {
        return Licence.check(versionfile);
    }
}
