/*
 * Converts amount strings between plain digit strings and short forms ending in 万 or 千, and totals
 * order premiums. Both directions use a scale of 1,000,000 for 万 and 100,000 for 千, so num2String
 * turns 1500000 into "1.5万" and string2Num turns "1.5万" back into 1500000.
 */
package wyb.wykj.com.wuyoubao.insuretrade.utils;

import java.util.List;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.util.MoneyUtil;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;

/**
 * 工具类
 * 
 */
public class InsureAmountUtil {

  public static final String WAN = "万";
  public static final String QIAN = "千";

  /**
   * Rewrites every element in place with num2String and returns the same array. A null or empty
   * array comes back untouched.
   */
  public static String[] num2String(String[] source) {
    if (source != null && source.length != 0) {
      for (int i = 0; i < source.length; i++) {
        source[i] = num2String(source[i]);
      }
    }
    return source;
  }

  /**
   * Strips a trailing 万 and multiplies by 1,000,000, or a trailing 千 and multiplies by 100,000,
   * then truncates to a whole number, so "1.5万" becomes "1500000". If the prefix is not a number,
   * the exception ends the loop with the suffix already removed, so "abc万" returns "abc".
   */
  public static String string2Num(String source) {
    String result = new String(source);
    if (StringUtils.isBlank(source)) return result;
    do {
      try {
        if (result.endsWith(WAN)) {
          result = result.substring(0, result.indexOf(WAN));
          result = String.valueOf(Double.valueOf(result).doubleValue() * 1000000);
          result = String.valueOf(Double.valueOf(result).longValue());
        }
        if (result.endsWith(QIAN)) {
          result = result.substring(0, result.indexOf(QIAN));
          result = String.valueOf(Double.valueOf(result).doubleValue() * 100000);
          result = String.valueOf(Double.valueOf(result).longValue());
        }
      } catch (Exception e) {
        break;
      }
    } while (false);
    return result;
  }

  public static String num2String(String source) {
    String result = new String(source);
    // Input that TextFormatCheckUtil.isDigit rejects, or blank input, is returned unchanged. The
    // source must not be null, because it is copied before the check.
    if (StringUtils.isBlank(source) || !TextFormatCheckUtil.isDigit(result)) {
      return result;
    }
    String end = null;
    do {
      try {
        // For example, 2000000 gives "2.0", then "2" after ".0" is dropped, then "2万", and 350000
        // gives "3.5千". Anything under 100000 keeps its digits. A value too large for a long
        // throws, and the copy of the input is returned.
        long number = Long.valueOf(source);
        if (number >= 1000000) {
          result = String.valueOf( (double) number / (double) 1000000);
          end = WAN;
        }
        else if (number >= 100000) {
          result = String.valueOf( (double) number / (double) 100000);
          end = QIAN;
        }
        if (result.endsWith(".0")) {
          result = result.replace(".0", "");
        }
        if (end != null) {
          result = result + end;
        }
      } catch (Exception e) {
        break;
      }
    } while (false);
    return result;
  }

  public static String getOriTotalPrice(List<InsureInfosProtobuff.Order> orders) {
    // Sums the original premium of every order. A total of zero or less yields an empty string
    // instead of a formatted amount, and orders must not be null.
    long oriPrice = 0;
    for (InsureInfosProtobuff.Order order : orders) {
      oriPrice += order.getOriginalPremium();
    }
    return oriPrice > 0 ? MoneyUtil.convert2Money(oriPrice) : "";
  }

}
