/*
 * Fetches the current weather for a city and district: it sends a GET to the weather endpoint with
 * the shared cookies, unwraps the response envelope, then parses the nested info string as JSON
 * into a WeatherBean. Missing address parts, a failed request, a failed envelope, blank or "null"
 * info, or a missing temperature or wind all yield null.
 */
package com.belretra.drive.service;

import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.model.AddressBean;
import com.belretra.drive.model.WeatherBean;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 
 * @Description：(查询当前城市天气)
 */

public class WeatherService {
	/**
	 * @Title: queryWeather
	 * 
	 * @param address
	 * @return
	 */
	public WeatherBean queryWeather(AddressBean address) {
		WeatherBean weatherBean = null;
		// Both parts must be non-blank because both go into the query string.
		if (address == null || StringUtils.isBlank(address.getCity()) || StringUtils.isBlank(address.getDistrict())) {
			return null;
		}

		// 1.创建代表请求的对象
		HttpRequest httpRequest = new HttpRequest();

		// 2.设置参数
		httpRequest.setBizCode("1");
		httpRequest.setCookies(WybHttpConstants.getCookies());
		// For city A and district B the URL is host + "/weather/real?city=A&district=B".
		String url = WybHttpConstants.host + "/weather/real?city=" + address.getCity() + "&district="
				+ address.getDistrict();

		httpRequest.setUrl(url);
		// 3.发送请求
		HttpResponse response = WYBHttpClient.hcGet(httpRequest);

		// 4.分析数据
		if (response.isSuccess()) {
			Result<JSONObject> result = WYBHttpClient.parse(response.getData());
			if (result.isSuccess()) {
				// info holds JSON as text, so it is parsed a second time; the literal text "null"
				// is treated like a blank value.
				String info = result.getValue().getString("info");
				if (!StringUtils.isBlank(info) && !"null".equals(info)) {
					JSONObject json = JSONObject.parseObject(info);
					String weather = json.getString("weather");
					// getInteger gives an Integer, which is null if the field is absent.
					Integer temperature = json.getInteger("temperature");
					Integer windy = json.getInteger("windy");
					if (temperature == null || windy == null) {
						return null;
					}
					String date = json.getString("date");

					weatherBean = new WeatherBean();
					weatherBean.setWeather(weather);
					weatherBean.setTemperature(temperature);
					weatherBean.setWind(windy);
					// The date text is read with the pattern yyyyMMddHHmm.
					weatherBean.setDate(CalendarUtil.toDate(date, "yyyyMMddHHmm"));
				}
			}
		}

		return weatherBean;
	}

}
