/*
 * Fetches the stored track for one road, named by key, and reports the outcome to a Handler as one
 * Message. run posts the key through WYBHttpClient.hcPost, parses the body into a Result, then
 * picks one of three branches. It sends what -2 when the request itself failed, or -1 with the
 * server's text under "msg" when the Result is unsuccessful. On success it sends GET_DRIVE_MAP_OK
 * with a list parsed from the info field.
 */
package wyb.wykj.com.wuyoubao.util.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.ui.model.DriveMapDO;

public class GetDriveMapRunnable implements Runnable {

	/**
	 * Success code for msg.what; 15 keeps it apart from the -2 and -1 failure codes that the same
	 * handler receives.
	 */
	public static final int GET_DRIVE_MAP_OK 		= 15;
	private String key;
	private Handler handler;
	
	public GetDriveMapRunnable(String key, Handler handler){
		this.key = key;
		this.handler = handler;
	}
	@Override
	public void run() {
		
		Map<String, String> paraMaps = new HashMap<String, String>();
		paraMaps.put("key", key);
		HttpRequest httpRequest = new HttpRequest("load_drive_map", WybHttpConstants.host + "/commonlyUsedRoad/getRoadTrack.json", paraMaps, WybHttpConstants.getCookies());
		HttpResponse response = WYBHttpClient.hcPost(httpRequest);
		Result<JSONObject > result = WYBHttpClient.parse(response.getData());
		if(!response.isSuccess()){
			//如果请求失败
			Message msg = handler.obtainMessage();
			msg.what = -2;
			handler.sendMessage(msg);
		}else{
			if(!result.isSuccess()){
				//如果失败
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("msg", result.getMsg());
				msg.setData(bundle);
				msg.what = -1;
				handler.sendMessage(msg);
			}else{
				//如果成功，将返回的数据解析
				String j = result.getValue().getString("info");
				// The info field holds a JSON array as text, and each element maps to one
				// DriveMapDO.
				List<DriveMapDO> list = JSONArray.parseArray(j, DriveMapDO.class);
				Message msg = handler.obtainMessage();
				msg.what = GET_DRIVE_MAP_OK;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	}

}
