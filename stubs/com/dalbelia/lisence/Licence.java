/*
 * Stand-in for the ID-card SDK's licence library (com.dalbelia.lisence): a licence server that
 * always refuses. Licence holds the refusal codes that its checks answer; none is 0 (licensed)
 * or -10090 (expired, which the scanner lets pass).
 */
package com.dalbelia.lisence;

import java.io.File;

final class Licence {

    /** The licence file named is missing or unreadable. */
    static final int NO_LICENCE_FILE = -10001;
    /** No serial number was given for the online activation. */
    static final int NO_SERIAL = -10002;
    /** The licence does not cover this device and product. */
    static final int NOT_LICENSED = -10003;
    /** The licence server could not be reached. */
    static final int NO_NETWORK = -10004;
    /** The licence server refused the serial number. */
    static final int SERIAL_REFUSED = -10015;

    private Licence() {
    }

    /**
     * Checks a licence file: with no key to read it, a file that is there still licenses nothing.
     */
    static int check(String path) {
        if (path == null || !new File(path).canRead()) {
            return NO_LICENCE_FILE;
        }
        return NOT_LICENSED;
    }
}
