package wyb.wykj.com.wuyoubao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a resident identity card number: 18 characters (17 digits and a check character, digit
 * or X) or the older 15 digits; a known province code first, then a real birth date no later
 * than today, and for 18 characters the ISO 7064 MOD 11-2 check character.
 */
public class CheckIdCard {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    private final String cardNumber;

    public CheckIdCard(String cardNumber) {
        this.cardNumber = cardNumber == null ? null : cardNumber.trim().toUpperCase();
    }

    public boolean validate() {
        if (cardNumber == null) {
            return false;
        }
        if (cardNumber.length() == 18) {
            return cardNumber.substring(0, 17).matches("\\d{17}") && isProvince() && isBirthDate(cardNumber.substring(6, 14))
                    && cardNumber.charAt(17) == checkCode();
        }
        if (cardNumber.length() == 15) {
            return cardNumber.matches("\\d{15}") && isProvince() && isBirthDate("19" + cardNumber.substring(6, 12));
        }
        return false;
    }

    private boolean isProvince() {
        return PROVINCES.contains("," + cardNumber.substring(0, 2) + ",");
    }

    private static boolean isBirthDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birth = format.parse(yyyyMMdd);
            return !birth.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }

    private char checkCode() {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (cardNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11);
    }
}
