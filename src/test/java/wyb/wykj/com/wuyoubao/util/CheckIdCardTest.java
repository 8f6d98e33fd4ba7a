/*
 * validate accepts an 18-character number only when its province prefix, birth date and final
 * check character all hold; the check character X is accepted in either case. A 15-digit number
 * needs only a valid province and birth date. Other lengths and null are rejected.
 */
package wyb.wykj.com.wuyoubao.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CheckIdCardTest {

    @Test
    public void eighteenCharactersNeedProvinceBirthDateAndCheckCode() {
        assertTrue(new CheckIdCard("11010519491231002X").validate());
        assertTrue(new CheckIdCard("11010519491231002x").validate());
        assertFalse(new CheckIdCard("110105194912310021").validate()); // wrong check code
        assertFalse(new CheckIdCard("990105194912310025").validate()); // no such province
        assertFalse(new CheckIdCard("110105194902300027").validate()); // 30 February
    }

    @Test
    public void fifteenDigitsNeedProvinceAndBirthDate() {
        assertTrue(new CheckIdCard("110105491231002").validate());
        // Month 13 in the birth date is rejected.
        assertFalse(new CheckIdCard("110105491331002").validate());
        // Thirteen digits is neither accepted length.
        assertFalse(new CheckIdCard("1101054912310").validate());
        assertFalse(new CheckIdCard(null).validate());
    }
}
