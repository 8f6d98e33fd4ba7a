/*
 * Splits a raw payment answer on ";" and keeps the braced values of resultStatus and result.
 * Either one stays null when the answer is null or lacks that key.
 */
package wyb.wykj.com.wuyoubao.insuretrade.bean;

/**
 * The answer of a payment, "resultStatus={9000};memo={...};result={...}": its status (9000 paid,
 * 8000 being confirmed, 6001 cancelled, 6002 network error, 4000 failed) and its result.
 */
public class PayResult {

    private String resultStatus;

    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                // resultStatus is tested first because it also starts with "result".
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // Example: "result={ok}" has the prefix "result={" of 8 chars, and the text from there up
        // to the last "}" is "ok".
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
