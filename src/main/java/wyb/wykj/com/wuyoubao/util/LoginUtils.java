/*
 * Answers login-state questions and performs logout. Login state comes from the token saved in the
 * loginInfo preferences file, and guest state comes from LoginInfoCache. Logout clears the cached
 * user, sets the _WYB_TOKEN cookie to the stored token, then deletes SINA and WEIXIN social
 * authorisation. setAppContext must run before logout for the authorisation step to happen.
 */
package wyb.wykj.com.wuyoubao.util;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import wyb.wykj.com.wuyoubao.UMController;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;

public class LoginUtils {
	
	private static Context context;
	
	public static void setAppContext(Context appContext){
		context = appContext;
	}
	
	
	/**
	 * True when a non-empty token is saved, whatever the other login fields hold.
	 */
	public static boolean isLoginIn(){
		String username = SharePrederencesUtils.getValue(SharePrederencesUtils.LoginFile, SharePrederencesUtils.TOKEN);
		if(StringUtils.isEmpty(username)){
			return false;
		}
		return true;
	}
	
	public static boolean isGuest(){
		return LoginInfoCache.getInstance().getCurrent().isVistor();
	}
	
	
	public static void logout(){
		LoginInfoCache.getInstance().removeCurrent();
		
		WybHttpConstants.setCookie("_WYB_TOKEN",
				SharePrederencesUtils.getValue(SharePrederencesUtils.LoginFile, SharePrederencesUtils.TOKEN));
		
		//清除授权缓存
		logout(SHARE_MEDIA.SINA);
		logout(SHARE_MEDIA.WEIXIN);

	}
	
	
	/**
	 * Does nothing while context is unset, and the empty listener ignores the result.
	 */
	private static void logout(SHARE_MEDIA share_media){
		if(context!=null){
			UMController.getInstance().deleteOauth(context, share_media, new SocializeListeners.SocializeClientListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onComplete(int status, SocializeEntity entity) {
				}
			});
		}
	}
}
