package wyb.wykj.com.wuyoubao.util;

/**
 * Null-safe string checks. Empty means null or no characters; blank means null or only
 * whitespace.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    public static boolean isBlank(CharSequence cs) {
        if (isEmpty(cs)) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * Two nulls are equal; null never equals a string.
     */
    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * True when the string holds one or more digits and nothing else (no sign, no point).
     */
    public static boolean isNumeric(CharSequence cs) {
        if (isEmpty(cs)) {
            return false;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isDigit(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two comma-separated lists of numbers, such as "longitude,latitude", part by part
     * as floats: "116.480000,39.990000" equals "116.48,39.99". False if either is null, the part
     * counts differ or a part is no number.
     */
    public static boolean isFloatEqual(String str1, String str2) {
        if (str1 == null || str2 == null) {
            return false;
        }
        String[] parts1 = str1.split(",");
        String[] parts2 = str2.split(",");
        if (parts1.length != parts2.length) {
            return false;
        }
        try {
            for (int i = 0; i < parts1.length; i++) {
                if (Float.compare(Float.parseFloat(parts1[i].trim()), Float.parseFloat(parts2[i].trim())) != 0) {
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * The characters from start up to end, with end cut to the string's length; null stays null.
     */
    public static String substring(String str, int start, int end) {
        if (str == null) {
            return null;
        }
        end = Math.min(end, str.length());
        if (start >= end) {
            return "";
        }
        return str.substring(start, end);
    }

    /**
     * The elements' texts with the separator between them; a null element adds nothing, a null
     * array gives null.
     */
    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * A number, or text holding an integer, as an int; null or anything else gives 0.
     */
    public static int object2int(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        if (obj == null) {
            return 0;
        }
        try {
            return Integer.parseInt(obj.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
