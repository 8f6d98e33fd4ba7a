/*
 * Stand-in for the ID-card SDK's licence library (com.dalbelia.lisence): a licence server that
 * always refuses. Common gives the storage root that the scanner keeps its files under, and the
 * cipher of the licence files, which reads nothing since the stand-in holds no licence key.
 */
package com.dalbelia.lisence;

import android.os.Environment;

import java.security.GeneralSecurityException;

public class Common {

    /**
     * The external storage root, or "" while no storage is mounted.
     */
    public String getSDPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Ciphers a licence file's text with the key of the given certificate version. There is no
     * licence, so no key: the file cannot be read or written.
     */
    public String getDesPassword(String text, String certVersion) throws GeneralSecurityException {
        throw new GeneralSecurityException("no licence key for " + certVersion);
    }
}
