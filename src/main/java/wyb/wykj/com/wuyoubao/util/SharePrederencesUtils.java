/*
 * Wraps Android SharedPreferences for named private files, using a static Context that init must
 * set first. The generic getters and setters fall back to a default, or do nothing, while that
 * context is unset or the file name or key is empty. String puts, deletes and clears write with
 * commit, which blocks until stored; boolean and float puts use apply, which writes in the
 * background. writeLoginInfo2file and getLoginInfo store and rebuild a LoginInfoBean in the
 * loginInfo file under the key constants declared below.
 */
package wyb.wykj.com.wuyoubao.util;

import android.content.Context;
import android.content.SharedPreferences;

import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;

public class SharePrederencesUtils {
	public static final String EMPRT_STR = "";
	/**
	 * Null until init runs; getLoginInfo uses it without a check, so init must come first.
	 */
	public static Context ctx = null;
	public static final String logoUri = "logoUri";
	public static final String logoSetted = "setted";

	public static void init(Context context) {
		ctx = context;
	}

	/**
	 * Returns "" when the context is unset, when fileName or key is empty, or when the key is
	 * absent, so a stored "" looks the same as no value.
	 */
	public static String getValue(String fileName, String key) {
		String rs = EMPRT_STR;
		if (ctx == null || StringUtils.isEmpty(fileName)||StringUtils.isEmpty(key)) {
			return rs;
		}
		SharedPreferences pref = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (pref == null) {
			return rs;
		}
		rs = pref.getString(key, EMPRT_STR);
		return rs;
	}

	/**
	 * Defaults to 0 in the same cases; a non-long value stored under key makes getLong throw
	 * ClassCastException.
	 */
	public static long getLongValue(String fileName,String key){

		long rs=0;
		if (ctx == null || StringUtils.isEmpty(fileName)||StringUtils.isEmpty(key)) {
			return rs;
		}
		SharedPreferences pref = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (pref == null) {
			return rs;
		}
		rs = pref.getLong(key, 0);
		return rs;


	}

	/**
	 * defValue only applies once the file is reached; the early exits still return "".
	 */
	public static String getValue(String fileName, String key, String defValue) {
		String rs = EMPRT_STR;
		if (ctx == null || StringUtils.isEmpty(fileName)||StringUtils.isEmpty(key)) {
			return rs;
		}
		SharedPreferences pref = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (pref == null) {
			return rs;
		}
		rs = pref.getString(key, defValue);
		return rs;
	}
	/**
	 * Defaults to false when the context, file name or key is missing, or when the key is absent.
	 */
	public static  boolean getBoolean(String fileName,String key){
		boolean isSelect = false;
		if (ctx == null || StringUtils.isEmpty(fileName)||StringUtils.isEmpty(key)) {
			return isSelect;
		}
		SharedPreferences pref = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (pref != null) {
			isSelect=pref.getBoolean(key, false);
		}

		return isSelect;
	}
	/**
	 * 在文件中获取值，若没有则写入默认项
	 * 
	 * @param fileName
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static String getValueWithInit(String fileName, String key, String defValue) {
		String rs = EMPRT_STR;
		if (ctx == null || StringUtils.isEmpty(fileName)||StringUtils.isEmpty(key)) {
			return rs;
		}
		SharedPreferences pref = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (pref == null) {
			return rs;
		}
		rs = pref.getString(key, EMPRT_STR);

		// A stored "" counts as absent: with defValue "1" the key is written as "1" and "1" is
		// returned.
		if (EMPRT_STR.equals(rs)) {
			putValue(fileName, key, defValue);
			rs = defValue;
		}

		return rs;
	}

	
	/**
	 * Writes synchronously with commit; a null value removes the key, since SharedPreferences
	 * treats putString with null as a removal.
	 */
	public static void putValue(String fileName, String key, String value) {
		if (ctx == null || StringUtils.isEmpty(fileName)||StringUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences pref = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor edit = pref.edit();
			edit.putString(key, value);
			edit.commit();
		}
	}

	/**
	 * Applied asynchronously, so a read in the same process sees the value at once while the disk
	 * write may lag; value is unboxed, so null throws NullPointerException.
	 */
	public static void putValueofBoolean(String fileName, String key, Boolean value) {
		if (ctx == null || StringUtils.isEmpty(fileName)||StringUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences pref = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean(key, value);
			edit.apply();
		}
	}

	public static void putValueofFloat(String fileName, String key, Float value) {
		if (ctx == null || StringUtils.isEmpty(fileName)||StringUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences pref = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor edit = pref.edit();
			edit.putFloat(key, value);
			edit.apply();
		}
	}

	/**
	 * There are two defaults here: -1 when the context, file name or key is missing, and defValue
	 * when only the key is absent.
	 */
	public static float getValueofFloat(String fileName, String key, float defValue) {
		float rs = -1;
		if (ctx == null || StringUtils.isEmpty(fileName)||StringUtils.isEmpty(key)) {
			return rs;
		}
		SharedPreferences pref = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (pref == null) {
			return rs;
		}
		rs = pref.getFloat(key, defValue);
		return rs;
	}

	/**
	 * Removes one key synchronously; a missing key is a no-op.
	 */
	public static void delValue(String fileName, String key) {
		if (ctx == null || StringUtils.isEmpty(fileName)||StringUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences pref = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor edit = pref.edit();
			edit.remove(key);
			edit.commit();
		}
		return;
	}

	/**
	 * Empties the whole named file synchronously; no key is needed.
	 */
	public static void clear(String fileName) {
		if (ctx == null || StringUtils.isEmpty(fileName)) {
			return;
		}
		SharedPreferences pref = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor edit = pref.edit();
			edit.clear();
			edit.commit();
		}
		return;
	}

	/**
	 * File and key names for stored settings; renaming a string orphans values already written
	 * under the old name.
	 */
	public static final String LATELY_DRIVE_FILE = "latelydrive";

	/** 配置文件的名字 */
	public static final String CONFIG_FILE = "configFile";
	/** 开关配置的KEY */
	public static final String switches = "switches";
	/** 配置版本的KEY */
	public static final String CONFIG_VERSION = "configVersion";
	/** 是否记录驾驶轨迹配置的KEY */
	public static final String DRIVING_PATH_SWITCH = "drivingPathSwitch";
	/** 是否记录驾驶记录配置的KEY */
	public static final String DRIVING_RECORD_SWITCH = "drivingRecordSwitch";
	/** 用户扩展配置的KEY */
	public static final String USER_EXT_CONFIG = "userExtConfig";
	public static final String userNick = "nick";

	public static final String LoginFile = "loginInfo"; // 用户登陆信息文件名
	public static final String TOKEN = "token"; // 使用token做session
	public static final String userID = "userId";
	public static final String userName = "username";
	public static final String password = "password";
	public static final String password_openim = "password_openim";
	public static final String openim_tags = "openim_tags";
	public static final String passwordSetted = "passwordSetted";

	public static final String phoneNumber = "phoneNumber";

	/**
	 * Each string field overwrites its key only when non-empty, so an empty field leaves the
	 * earlier stored value in place. passwordSetted and tags are always written, with tags stored
	 * as text.
	 */
	public static void writeLoginInfo2file(LoginInfoBean userInfoBean) {
		if (StringUtils.isNotEmpty(userInfoBean.getToken())){
			SharePrederencesUtils.putValue(LoginFile, TOKEN, userInfoBean.getToken());
		}
		if (StringUtils.isNotEmpty(userInfoBean.getUserId())){
			SharePrederencesUtils.putValue(LoginFile, userID, userInfoBean.getUserId());
		}
		if (StringUtils.isNotEmpty(userInfoBean.getUserName())){
			SharePrederencesUtils.putValue(LoginFile, userName, userInfoBean.getUserName());
		}
		if (StringUtils.isNotEmpty(userInfoBean.getPassword())){
			SharePrederencesUtils.putValue(LoginFile, password, userInfoBean.getPassword());
		}
		if(StringUtils.isNotEmpty(userInfoBean.getOpenIm())){
			SharePrederencesUtils.putValue(LoginFile, password_openim, userInfoBean.getOpenIm());
		}
		if (StringUtils.isNotEmpty(userInfoBean.getNick())){
			SharePrederencesUtils.putValue(LoginFile, userNick, userInfoBean.getNick());
		}
		if (StringUtils.isNotEmpty(userInfoBean.getHeadImgUrl())){
			// The head image URL is stored under logoUri in the login file.
			SharePrederencesUtils.putValue(LoginFile, logoUri, userInfoBean.getHeadImgUrl());
		}
		if (StringUtils.isNotEmpty(userInfoBean.getPhoneNumber())){
			SharePrederencesUtils.putValue(LoginFile, phoneNumber, userInfoBean.getPhoneNumber());
		}
		SharePrederencesUtils.putValueofBoolean(LoginFile, passwordSetted, userInfoBean.isPasswordSetted());
		// getLoginInfo reads this back with Long.valueOf, so the text must be a decimal long.
		SharePrederencesUtils.putValue(LoginFile, openim_tags, String.valueOf(userInfoBean.getTags()));
	}

	/**
	 * Rebuilds a LoginInfoBean from the keys that writeLoginInfo2file uses, with absent strings
	 * coming back as "". The password is read only when istoompwd is true.
	 */
	public static LoginInfoBean getLoginInfo(boolean istoompwd) {
		SharedPreferences pref = ctx.getSharedPreferences(LoginFile, Context.MODE_PRIVATE);
		if (pref == null) {
			return null;
		}
		LoginInfoBean user = new LoginInfoBean();

		String token = pref.getString(TOKEN, EMPRT_STR);
		user.setToken(token);
		String userId = pref.getString(userID, EMPRT_STR);
		user.setUserId(userId);
		String usernamevalue = pref.getString(userName, EMPRT_STR);
		user.setUserName(usernamevalue);
		String userNickvalue = pref.getString(userNick, EMPRT_STR);
		user.setNick(userNickvalue);
		String logoUrivalue = pref.getString(logoUri, EMPRT_STR);
		user.setHeadImgUrl(logoUrivalue);
		if (istoompwd) {
			String passwordvalue = pref.getString(password, EMPRT_STR);
			user.setPassword(passwordvalue);
		}
		user.setOpenIm(pref.getString(password_openim, EMPRT_STR));
		// A missing tags entry defaults to "0"; text that is not a decimal long throws
		// NumberFormatException.
		user.setTags(Long.valueOf(pref.getString(openim_tags, "0")));
		String  phoneNumbervalue= pref.getString(phoneNumber, EMPRT_STR);
		user.setPhoneNumber(phoneNumbervalue);
		boolean isSelect = pref.getBoolean(passwordSetted, false);
		user.setPasswordSetted(isSelect);
		return user;
	}

}
