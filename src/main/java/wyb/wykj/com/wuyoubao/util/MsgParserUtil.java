/*
 * Turns an action URL into an ActionContext holding its scheme, host, path, raw query and query
 * parameters. It then picks an argument type from the ending of the path and parses the "args"
 * parameter as JSON into that type. The argument classes are plain field holders filled by
 * fastjson.
 */
package wyb.wykj.com.wuyoubao.util;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class MsgParserUtil {
	public static final String ARGS_KEY = "args";
	
	public static ActionContext parseMessage(String url) {
		Uri uri = Uri.parse(url);
		ActionContext ctx = new ActionContext();
		ctx.scheme = uri.getScheme();
		ctx.hostVersion = uri.getHost();
		ctx.path = uri.getPath();
		ctx.query = uri.getQuery();
		
		Set<String> set = uri.getQueryParameterNames();
		// For a repeated parameter name, getQueryParameter returns the first value.
		for(String key : set) {
			ctx.args.put(key, uri.getQueryParameter(key));
		}
		
		return ctx;
	}
	
	public static class ActionContext {
		public String scheme;
		public String hostVersion;
		public String path;		// /redirect || /webview...
		public String query; 	// args={...}
		/**
		 * Filled by parseMessage from the query parameters; Hashtable rejects null keys and
		 * values.
		 */
		public Map<String, String> args = new Hashtable<String, String>();
		
		/**
		 * 根据消息的path，解析json
		 * @return
		 */
		public ActionArgs parseActionArgs() {
			ActionArgs actionArgs = null;
			
			String jsonStr =  args.get(ARGS_KEY);
			// Example: path "/webview" with args={"url":"..."} yields a WebviewArgs with its url
			// field set; an unkown type leaves the result null.
			switch (getActionMsgType()) {
			case redirect:
				actionArgs = JSONObject.parseObject(jsonStr, RedirectArgs.class);
				break;
			case share:
				actionArgs = JSONObject.parseObject(jsonStr, ShareArgs.class);
				break;
			case webview:
				actionArgs = JSONObject.parseObject(jsonStr, WebviewArgs.class);
				break;
			case setting:
				// SettingArgs has no fields, so this yields an empty object whatever the JSON
				// holds.
				actionArgs = JSONObject.parseObject(jsonStr, SettingArgs.class);
				break;

			default:
				break;
			}
			
			return actionArgs;
		}
		
		/**
		 * 获取消息信息类型
		 * @return ActionType
		 */
		public ActionType getActionMsgType() {
			// Checks suffixes in the order redirect, setting, share, webview; a path ending in
			// none of them is unkown.
			return path.endsWith(ActionType.redirect.toString()) ? ActionType.redirect : 
				(path.endsWith(ActionType.setting.toString()) ? ActionType.setting :
				(path.endsWith(ActionType.share.toString()) ? ActionType.share : 
					(path.endsWith(ActionType.webview.toString()) ? ActionType.webview : ActionType.unkown))) ;
		}
	}
	
	public static enum ActionType {
		redirect,
		setting,
		share,
		webview,
		unkown;
	}
	
	/**
	 * Common base type returned by parseActionArgs; callers cast to the subtype that matches
	 * getActionMsgType.
	 */
	public static class ActionArgs {
	}
	
	// 跳转类型
	public static class RedirectArgs extends ActionArgs {
		public String page;
		
		public interface RedirectType {
			public static final String DRIVE_HISTORY = "DRIVE_HISTORY"; 	// 驾驶行程列表
			public static final String CAR_ADD = "CAR_ADD"; 	// 添加车辆
			public static final String BANMA_SCORE = "BANMA_SCORE";
			public static final String MONEY_INSURE = "MONEY_INSURE";		// 车险
			public static final String MONEY_CASH = "MONEY_CASH"; 	// 提现
			public static final String LOGIN = "LOGIN";
			public static final String BIND_PHONE = "BIND_PHONE"; 	// 绑定手机
			public static final String OPEN_GPS = "OPEN_GPS"; 	// 开启GPS
			public static final String OPEN_PRIVACY = "OPEN_PRIVACY"; 	// 开启隐私设置
			public static final String USER_GUIDE = "USER_GUIDE"; 	// 新手指导
		}
	}
	
	// 分享类型
	public static class ShareArgs extends ActionArgs {
		public String pic;
		public String title;
		public String content;
		public String link;
	}
		
	public static class SettingArgs extends ActionArgs {
	}
	
	// web页面类型
	public static class WebviewArgs extends ActionArgs {
		public String url;
	}
	
}
