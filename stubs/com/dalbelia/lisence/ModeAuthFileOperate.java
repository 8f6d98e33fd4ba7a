/*
 * Stand-in for the ID-card SDK's licence library (com.dalbelia.lisence): a licence server that
 * always refuses. ModeAuthFileOperate reads the licence-mode file; with no key it reads no mode.
 */
package com.dalbelia.lisence;

public class ModeAuthFileOperate {

    public ModeAuthFileResult ReadAuthFile(String cipherText) {
        return new ModeAuthFileResult();
    }
}
