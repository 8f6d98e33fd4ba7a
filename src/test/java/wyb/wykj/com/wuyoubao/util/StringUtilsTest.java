/*
 * These are null-safe string helpers. isEmpty is true only for null or zero length, while isBlank
 * is also true for text that is all whitespace. isNumeric needs at least one character and only
 * digits, so signs and decimal points fail. isFloatEqual compares comma-separated coordinates
 * number by number, so 116.480000 equals 116.48. A different count of numbers, or text that is not
 * a number, gives false.
 */
package wyb.wykj.com.wuyoubao.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StringUtilsTest {

    @Test
    public void emptyMeansNoCharactersAndBlankMeansOnlyWhitespace() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isBlank(" \t\n"));
        assertFalse(StringUtils.isBlank(" a "));
        // The text "null" counts as content, not as an empty value.
        assertFalse(StringUtils.isEmpty("null"));
    }

    @Test
    public void numericIsDigitsOnly() {
        assertTrue(StringUtils.isNumeric("1458000000000"));
        assertFalse(StringUtils.isNumeric(""));
        assertFalse(StringUtils.isNumeric("-1"));
        assertFalse(StringUtils.isNumeric("1.5"));
    }

    @Test
    public void coordinatesCompareAsFloats() {
        assertTrue(StringUtils.isFloatEqual("116.480000,39.990000", "116.48,39.99"));
        assertFalse(StringUtils.isFloatEqual("116.48,39.99", "116.48,39.98"));
        assertFalse(StringUtils.isFloatEqual("116.48", "116.48,39.99"));
        // Non-numeric parts make the comparison false instead of throwing.
        assertFalse(StringUtils.isFloatEqual("a,b", "a,b"));
    }

    @Test
    public void substringJoinAndObject2intAreNullSafe() {
        assertEquals("ABCDE", StringUtils.substring("ABCDEFG", 0, 5));
        // An end index past the string's length is cut to the length: "abc" with end 8 gives
        // "abc".
        assertEquals("abc", StringUtils.substring("abc", 0, 8));
        assertNull(StringUtils.substring(null, 0, 5));
        assertEquals("1;2;3", StringUtils.join(new String[]{"1", "2", "3"}, ";"));
        assertEquals(1, StringUtils.object2int(1));
        assertEquals(1, StringUtils.object2int("1"));
        // null converts to 0. An Integer and a numeric string both convert to their value.
        assertEquals(0, StringUtils.object2int(null));
        assertTrue(StringUtils.equals(null, null));
        assertFalse(StringUtils.equals(null, "a"));
        assertTrue(StringUtils.equalsIgnoreCase("aB3x", "Ab3X"));
    }
}
