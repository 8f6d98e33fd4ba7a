package wyb.wykj.com.wuyoubao.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatCheckUtil {

    public static final String digit = "^[0-9]+\\.?[0-9]*$";				    //检查是否是数字
    /**
     * Used with matches(), which must consume the whole input, so this accepts exactly 11 digits:
     * "13800001234" passes, "+8613800001234" fails.
     */
    public static final String mobile_pattern = "\\d{11}$";		    //手机号验证
    public static final String nick_pattern = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";	//昵称验证
    public static final String password_pattern = "^[a-zA-Z0-9]+$";	//密码验证
    public static final String car_name_pattern = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";	//车名称验证
    public static final String car_model_pattern = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";	//车型验证
    public static final String car_vin_pattern = "^[a-zA-Z0-9]+$";	//车辆车架号验证
    public static final String car_engino_no_pattern = "^[a-zA-Z0-9]+$";	//发动机号验证
    public static final String car_no_pattern = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";	//车牌号验证
    public static final String chinese = "^[\u4e00-\u9fa5]{0,}$";

    public static int PHONE_NUM_LENGTH = 11;
    public static String STAR = "****";


    /**
     * Keeps digits starting at the first '1' digit and skips every non-digit: "+86 138-0000-1234"
     * gives "13800001234", since 8 and 6 come before any 1. Input with no '1' digit gives an empty
     * string, and the result's length is not checked.
     */
    public static String getPhoneNum(String phoneNumStr) {
        String result = "";
        if (StringUtils.isBlank(phoneNumStr))
            return result;
        StringBuilder nums = new StringBuilder("");
        // 创建新的char数组
        char[] buffers = new char[phoneNumStr.length()];
        // 将字符提取到char数组中
        phoneNumStr.getChars(0, phoneNumStr.length(), buffers, 0);
        boolean isStart = false;
        for (char c : buffers) {
            if (c >= '0' && c <= '9') {
                if (!isStart && c == '1') {
                    isStart = true;
                }
                if (isStart) {
                    nums.append(c);
                }
            }
        }
        result = nums.toString();
        return result;
    }

    /**
     * Checks only that the string has exactly PHONE_NUM_LENGTH characters, so letters or spaces of
     * that length still pass; digit checking is left to isMobileNo.
     */
    public static boolean isValidPhoneNum(String phoneNum) {
        boolean result = false;
        if (StringUtils.isBlank(phoneNum)) {
            return result;
        }
        if (phoneNum.length() != PHONE_NUM_LENGTH)
            return result;
        result = true;
        return result;
    }


    /**
     * 校验手机格式
     */
    public static boolean isMobileNo(String mobile) {
        if (StringUtils.isEmpty(mobile)) {
            return false;
        }
        Pattern p = Pattern.compile(mobile_pattern);
        Matcher m = p.matcher(mobile);

        return m.matches() ? true : false;
    }

    /**
     * 隐藏电话号 13800001234 ==> 138****1234
     *
     * @param phone
     * @return
     */
    public static String displayPhone(String phone) {
        String result = "";
        if (StringUtils.isEmpty(phone)) {
            return result;
        }
        // Needs at least four characters, since the prefix takes the first three and the suffix
        // the last four; shorter input makes substring throw.
        String prefix = phone.substring(0, 3);
        String subfix = phone.substring(phone.length() - 4, phone.length());
        result = prefix + STAR + subfix;
        return result;
    }

    /**
     * 用户昵称验证，昵称长度0-10（中文字符算2）
     */
    public static boolean userNickValid(String nick) {
        boolean result = false;
        if (StringUtils.isEmpty(nick)) {
            return result;
        }
        Pattern p = Pattern.compile(nick_pattern);
        Matcher m = p.matcher(nick);

        if (!(m.matches())) {
            return result;
        }
        // Weighted length: "张三abc" counts 2+2+1+1+1 = 7 and passes, while six Chinese characters
        // count 12 and fail.
        if (getLength(nick) > 10) {
            return result;
        }
        return true;
    }



    /**
     * 密码验证,长度在6-20之间
     */
    public static boolean passwordValid(String password) {
        boolean result = false;
        if (StringUtils.isEmpty(password)) {
            return result;
        }
        Pattern p = Pattern.compile(password_pattern);
        Matcher m = p.matcher(password);

        if (!(m.matches())) {
            return result;
        }
        // A plain character count is enough, because the pattern allows only ASCII letters and
        // digits; 6 and 20 characters both pass.
        if (password.length() < 6) {
            return result;
        }
        if(password.length() > 20){
            return result;
        }

        return true;
    }

    /**
     * 车名称验证
     */
    public static boolean isCarNameOK(String carName) {
        boolean result = false;
        if (StringUtils.isEmpty(carName)) {
            return result;
        }
        Pattern p = Pattern.compile(car_name_pattern);
        Matcher m = p.matcher(carName);

        if (!(m.matches())) {
            return result;
        }
        // Weighted limit of 8, the same as isCarNoOK: up to four Chinese characters or eight
        // others.
        if (getLength(carName) > 8) {
            return result;
        }

        return true;
    }

    /**
     * 车牌号验证
     */
    public static boolean isCarNoOK(String carNo) {
        boolean result = false;
        if (StringUtils.isEmpty(carNo)) {
            return result;
        }
        Pattern p = Pattern.compile(car_no_pattern);
        Matcher m = p.matcher(carNo);

        if (!(m.matches())) {
            return result;
        }
        if (getLength(carNo) > 8) {
            return result;
        }

        return true;
    }

    /**
     * 车型验证
     */
    public static boolean isCarModelOK(String carModel) {
        boolean result = false;
        if (StringUtils.isEmpty(carModel)) {
            return result;
        }
        Pattern p = Pattern.compile(car_model_pattern);
        Matcher m = p.matcher(carModel);

        if (!(m.matches())) {
            return result;
        }
        if (getLength(carModel) > 30) {
            return result;
        }

        return true;
    }

    /**
     * 车架号验证
     */
    public static boolean isCarVinOK(String vin) {
        boolean result = false;
        if (StringUtils.isEmpty(vin)) {
            return result;
        }
        Pattern p = Pattern.compile(car_vin_pattern);
        Matcher m = p.matcher(vin);

        if (!(m.matches())) {
            return result;
        }
        // The pattern admits only ASCII letters and digits, so the weighted length equals the
        // character count; isCarEnginoOK uses the same rule.
        if (getLength(vin) > 20) {
            return result;
        }

        return true;
    }

    /**
     * 发动机号验证
     */
    public static boolean isCarEnginoOK(String engino) {
        boolean result = false;
        if (StringUtils.isEmpty(engino)) {
            return result;
        }
        Pattern p = Pattern.compile(car_engino_no_pattern);
        Matcher m = p.matcher(engino);

        if (!(m.matches())) {
            return result;
        }
        if (getLength(engino) > 20) {
            return result;
        }

        return true;
    }




    /**
     * 动态内容验证
     */
    public static boolean isPubContentValid(String content) {
        // No pattern check, so any characters are allowed; only the weighted length is bounded,
        // e.g. at most 500 Chinese characters.
        boolean result = false;
        if (StringUtils.isEmpty(content)) {
            return result;
        }
        if (getLength(content) > 1000) {
            return result;
        }
        return true;
    }

    /**
     * 回复验证
     */
    public static boolean isReplyContentValid(String content) {
        boolean result = false;
        if (StringUtils.isEmpty(content)) {
            return result;
        }
        if (getLength(content) > 500) {
            return result;
        }
        return true;
    }


    /**
     * 获取字符串长度,利用java正则表达式
     *
     */
    private static int getLength(String content) {
        // Tests each char separately, so a character outside the basic plane splits into two
        // surrogate halves that count 1 each; CJK punctuation such as "，" also falls outside the
        // range and counts 1.
        int valueLength = 0;
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < content.length(); i++) {
            /* 获取一个字符 */
            String temp = content.substring(i, i + 1);
            /* 判断是否为中文字符 */
            boolean result = Pattern.matches(chinese,temp);
            /* 中文字符长度为2 */
            if (result) {
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength;
    }
    /**
     * 判断是否为数字
     */
    public static boolean isDigit(String money) {
        boolean result = false;
        if(StringUtils.isEmpty(money)){
            return result;
        }
        // Accepts digits with at most one dot, which may be trailing: "12", "3.50" and "12." pass,
        // while ".5", "-1" and "1,000" fail.
        Pattern p = Pattern.compile(digit);
        Matcher m = p.matcher(money);
        if (!(m.matches())) {
            return result;
        }
        return true;
    }
    /**
     * 判断是否为姓名
     * 要求：1.只能输入中文
     *      2.长度为2~8位
     */
    public static boolean isRealName(String realName) {
        boolean result = false;
        if (StringUtils.isEmpty(realName)) {
            return result;
        }
        // Every character must be in the CJK range, so the weighted length is twice the character
        // count and 4 to 16 means 2 to 8 characters.
        Pattern p = Pattern.compile(chinese);
        Matcher m = p.matcher(realName);
        if (!(m.matches())) {
            return result;
        }
        int length = getLength(realName);
        if (length > 16 || length < 4) {
            return result;
        }
        return true;
    }

    /**
     * 验证身份证号是否正确
     */
    public static boolean isIdCardNo(String cardNo) {
        // Delegates entirely to CheckIdCard; the result is whatever its validate returns for this
        // number.
        CheckIdCard card = new CheckIdCard(cardNo);
        return card.validate();
    }

    /**
     * 验证地址是否正确
     */
    public static boolean isAddress(String address) {

        // No empty check here; the only rule is a weighted length of at least 15, so eight Chinese
        // characters (16) pass and seven (14) fail.
        return getLength(address) >= 15;
    }
}
