/*
 * Converts between integer cents and yuan amounts with exact BigDecimal arithmetic and a factor of
 * 100.
 */
package wyb.wykj.com.wuyoubao.util;

import java.math.BigDecimal;

public class MoneyUtil {
	private static final int MULTIPLIER = 100;

	/**
	 * 分 -> 元
	 * @param cent
	 * @return
	 */
	public static String convert2Money(Long cent) {

		if(cent == null || cent == 0) {
			return "0.00";
		}


		BigDecimal bd = new BigDecimal(cent);
		BigDecimal m = new BigDecimal(MULTIPLIER);
		BigDecimal result = bd.divide(m);

		// Dividing by 100 is exact, so setScale(2) only pads: 150 gives "1.50".
		return result.setScale(2).toString();
	}

	/**
	 * 元 --> 分
	 * @param money
	 * @return
	 */
	public static Long convert2Cent(String money) {
		if(StringUtils.isEmpty(money)) {
			return 0L;
		}

		BigDecimal bd = new BigDecimal(money);
		BigDecimal m = new BigDecimal(MULTIPLIER);

		BigDecimal result = bd.multiply(m);
		// Fractions of a cent are truncated, so "1.239" gives 123; non-numeric text throws
		// NumberFormatException.
		return result.longValue();
	}

}
