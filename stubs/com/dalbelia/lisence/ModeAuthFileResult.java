/*
 * Stand-in for the ID-card SDK's licence library (com.dalbelia.lisence): a licence server that
 * always refuses. ModeAuthFileResult is what a licence-mode file grants: no mode (no trial, no SIM
 * binding, no device-type or project licence), and every check it makes refuses.
 */
package com.dalbelia.lisence;

public class ModeAuthFileResult {

    /** The start date of each project licence in the file: none. */
    public String[] prjmode_startdate = new String[0];

    public boolean isTF(String idType) {
        return false;
    }

    public boolean isSIM(String idType) {
        return false;
    }

    public boolean isCheckDevType(String idType) {
        return false;
    }

    public int isAllowDevTypeAndDevCode(String idType, String devcode) {
        return Licence.NOT_LICENSED;
    }

    public boolean isCheckPRJMode(String idType) {
        return false;
    }

    public int isCheckPRJOK(String idType, String devcode, String packageName, String appName, String companyName) {
        return Licence.NOT_LICENSED;
    }

    /**
     * When the project licence expires: there is none.
     */
    public String getExpiratioTime() {
        return "";
    }
}
