/*
 * Stand-in for the ID-card SDK's licence library (com.dalbelia.lisence): a licence server that
 * always refuses. DateAuthFileOperate checks a licence limited in time; it licenses nothing.
 */
package com.dalbelia.lisence;

import java.io.File;

public class DateAuthFileOperate {

    /**
     * Whether the date licence file can be read in the current format; an unreadable one is left
     * to the old-format check.
     */
    public static Boolean judgeDateAuthFileBoolean(String datefile) {
        return datefile != null && new File(datefile).canRead();
    }

    public int getDateAuth(String datefile, String devcode, String idType, String deviceId) {
        return Licence.check(datefile);
    }

    public int getOldDateAuth(String datefile, String devcode, String deviceId) {
        return Licence.check(datefile);
    }

    /**
     * The licence's end date: no licence was read, so there is none.
     */
    public String getEndDateString() {
        return "";
    }
}
