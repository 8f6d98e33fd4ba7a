/*
 * Fetches driving statistics, trip lists, scores and tracks from a backend over HTTP GET, and
 * turns the JSON replies into typed Result objects; it also holds local helpers that group trips
 * by day and compute per-day totals. Each network method builds an HttpRequest from a tag, a URL
 * under WybHttpConstants.host and the current cookies, sends it with WYBHttpClient.hcGet, and
 * parses the body with WYBHttpClient.parse. A call succeeds only when both the transport response
 * and the parsed result report success. Two methods also write shared state: the live score goes
 * into the DrivingModel singleton and the detail JSON into KeyValueCache. The day helpers chain as
 * convert, which builds sorted day buckets, then fillData, which runs calculateDay on each bucket.
 */
package wyb.wykj.com.wuyoubao.ao;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.model.DrivingModel;
import com.belretra.framework.cache.KeyValueCache;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.bean.DriningDataExtInfo;
import wyb.wykj.com.wuyoubao.bean.DrivingData;
import wyb.wykj.com.wuyoubao.bean.DrivingData4Day;
import wyb.wykj.com.wuyoubao.bean.DrivingDataHostoryVO;
import wyb.wykj.com.wuyoubao.bean.DrivingDataVO;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.ui.model.CarSafeRundDayCount;
import wyb.wykj.com.wuyoubao.ui.model.DriveExpDO;
import wyb.wykj.com.wuyoubao.ui.model.DriveScoreHistoryDO;
import wyb.wykj.com.wuyoubao.ui.model.DriveStaDO;
import wyb.wykj.com.wuyoubao.ui.model.DriveSuggestDO;
import wyb.wykj.com.wuyoubao.ui.model.DrivedDO;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * Has no fields; every method is static, and each network method uses the value hcGet returns
 * directly, so callers get the finished Result when the call ends.
 */
public class DrivingDataService {

	 /**
	  * 获取综合行车评分
	 */
	public static Result<DriveScoreHistoryDO> getDriveScore() {
	    	
	        HttpRequest httpRequest = new HttpRequest(
	        		"request_drive_score",
	                WybHttpConstants.host + "/score/get", WybHttpConstants.getCookies());
			
			HttpResponse response = WYBHttpClient.hcGet(httpRequest);
			Result<JSONObject> result = WYBHttpClient.parse(response.getData());
			Result outcome;
			// Both flags must hold: a transport success whose body reports failure still ends in
			// the error branch.
			if(response.isSuccess() && result.isSuccess()) {
				String scoreStr = result.getValue().getString("info");
				// A blank info still counts as success, with a null value, so callers must
				// null-check the value even when isSuccess is true.
				if(StringUtils.isNotBlank(scoreStr)) {
					DriveScoreHistoryDO driveScoreHistoryDO = JSON.parseObject(scoreStr,DriveScoreHistoryDO.class);
					outcome = Result.createSuccess(driveScoreHistoryDO);
				}else{
					outcome = Result.createSuccess(null);
				}
			}else{
				// Transport failures pass the response's message and code plus a true flag;
				// body-level failures pass the parsed message and rc without it.
				if(!response.isSuccess())
					outcome = Result.createError(response.getMsg(), response.getResultCode(),true);
				else
					outcome = Result.createError(result.getMsg(), result.getRc());
		    }
			return outcome;
		}
	    
	    /**
	     * 获取最新的行车数据
	     * 
	     * return DrivedDO
	     */
	    public static Result<DrivedDO> requestLatestDrivedScore(Integer valueType, String value) {
	        // Parameters are appended as given. With valueType 2 and value "abc" the URL ends
	        // "latestscore?type=2&value=abc"; with a null valueType it ends "?&value=abc", and
	        // with both absent it ends at "?".
	        StringBuilder sb = new StringBuilder(WybHttpConstants.host + "/run/latestscore?");
	        if (valueType != null) {
	            sb.append("type=").append(valueType);
	        }
	        if (StringUtils.isNotBlank(value)) {
	            sb.append("&value=").append(value);
	        }
	        
	        HttpRequest httpRequest = new HttpRequest(
	        		"request_latest_score",
	                sb.toString(), WybHttpConstants.getCookies());
	        
			// Sends through the HttpRequest overload, so all latest-score variants share one reply
			// parser.
			return requestLatestDrivedScore(httpRequest);
	    	}
	    
	    
	    /**
	     * Asks for the score of one trip; runKey is concatenated as is, so it must already be
	     * valid inside a query string.
	     */
	    public static Result<DrivedDO> requestLatestDrivedScore( String runKey) {
		        
		        HttpRequest httpRequest = new HttpRequest(
		        		"request_latest_score",
		                WybHttpConstants.host + "/run/score?key="+runKey, WybHttpConstants.getCookies());
		       
		        return requestLatestDrivedScore(httpRequest);
		    
		    }
	    
	    /**
	     * Shared parser for both score requests: reads info as a DrivedDO and copies the separate
	     * top-level mock field onto it.
	     */
	    public static Result<DrivedDO> requestLatestDrivedScore(HttpRequest httpRequest) {
	    		
	    		HttpResponse response = WYBHttpClient.hcGet(httpRequest);
			Result<JSONObject> result = WYBHttpClient.parse(response.getData());
			Result requestResult;
			
			if(result.isSuccess() && response.isSuccess()) {
				JSONObject jsonObject = result.getValue();
		        String info = jsonObject.getString("info");
		        String mock = jsonObject.getString("mock");
		        DrivedDO drivedDO = JSONObject.parseObject(info, DrivedDO.class);
		        // mock is copied only when an object was parsed and mock is non-empty; otherwise
		        // the parsed object is returned untouched, and a null drivedDO is still wrapped as
		        // a success.
		        if(drivedDO != null && !TextUtils.isEmpty(mock)){
		        	drivedDO.setMock(mock);
		        }
				requestResult = Result.createSuccess(drivedDO);
				
			}else{
				if(!response.isSuccess())
					requestResult = Result.createError(response.getMsg(), response.getResultCode(),true);
				else
					requestResult = Result.createError(result.getMsg(), result.getRc());
			}
			return requestResult;
		}

	    /**
	     * 请求行驶中的实时评分
	     */
	public static Result<String> requestDrivingScore(String runKey,String distance) {

		HttpRequest httpRequest = new HttpRequest(
				"request_running_score",
				WybHttpConstants.host + "/running/score?key="+runKey+"&distance="+distance, WybHttpConstants.getCookies());

		HttpResponse response = WYBHttpClient.hcGet(httpRequest);
		Result<JSONObject> result = WYBHttpClient.parse(response.getData());
		Result outcome;
		if (response.isSuccess() && result.isSuccess()) {
			// The score is read through String.valueOf, so a missing field becomes the text "null"
			// and parseInt then throws NumberFormatException to the caller instead of returning an
			// error Result.
			String score = String.valueOf(result.getValue().get("score"));
			// Updates the shared model before returning, so every successful poll overwrites the
			// last live score; a reply of 87 stores 87 and returns "87".
			DrivingModel.getInstance().setScore(Integer.parseInt(score));
			outcome = Result.createSuccess(score);
		} else {
			if (!response.isSuccess())
				outcome = Result.createError(response.getMsg(), response.getResultCode(), true);
			else
				outcome = Result.createError(result.getMsg(), result.getRc());
		}
		return outcome;
	}
	    
		/**
		 * 获取用户月度统计信息
		 */
		public static Result<DriveStaDO> requestDriveMonthSta(String month) {
			
	        HttpRequest httpRequest = new HttpRequest(
	        		"request_sta",
	                WybHttpConstants.host + "/run/sta?unit=2&time="+month,
	                WybHttpConstants.getCookies());
			
			HttpResponse response = WYBHttpClient.hcGet(httpRequest);
			Result result = WYBHttpClient.parse(response.getData());
			Result outcome;
			if(response.isSuccess() && result.isSuccess()) {
			    // The cast is needed because result is declared as a raw Result here.
			    String infoStr = ((JSONObject) result.getValue()).getString("info");
			    DriveStaDO driveSta = JSONObject.parseObject(infoStr,DriveStaDO.class);
			    outcome = Result.createSuccess(driveSta);
			} else {
				if(!response.isSuccess())
					outcome = Result.createError(response.getMsg(), response.getResultCode(),true);
				else
					outcome = Result.createError(result.getMsg(), result.getRc());
		    }
			return outcome;
		}
		
		/**
		 * Builds one DriveStaDO out of three nested JSON strings, sta, exp and day, each sent as
		 * its own field.
		 */
		public static Result<DriveStaDO> requestDriveExp() {
				
				HttpRequest httpRequest = new HttpRequest(
						"request_exp",
		                WybHttpConstants.host + "/run/exp", WybHttpConstants.getCookies());
				
				HttpResponse response = WYBHttpClient.hcGet(httpRequest);
				Result<JSONObject> result = WYBHttpClient.parse(response.getData());
				Result outcome;
				if(response.isSuccess() && result.isSuccess()) {
					String sta = result.getValue().getString("sta");
					String exp = result.getValue().getString("exp");
					String day = result.getValue().getString("day");
					String mock = result.getValue().getString("mock");
					
					// An empty DriveStaDO stands in when sta is blank, so the exp and day setters
					// below always have a target.
					DriveStaDO driveStaDO = null;
					if(StringUtils.isNotBlank(sta)) {
						driveStaDO = JSONObject.parseObject(sta,DriveStaDO.class);
					}else{
						driveStaDO = new DriveStaDO();
					}
					
					if(StringUtils.isNotBlank(exp)) {
						DriveExpDO driveExpDO = JSONObject.parseObject(exp,DriveExpDO.class);
						driveStaDO.setExpDO(driveExpDO );
					}
					
					// Uses isNotEmpty, so only a null or zero-length day is skipped; other text
					// goes to parseObject.
					if(StringUtils.isNotEmpty(day)) {
						CarSafeRundDayCount dayDO = JSONObject.parseObject(day,CarSafeRundDayCount.class);
						driveStaDO.setDayDO(dayDO);
					}
					
					// A successful reply still becomes an error with code 403 and an empty message
					// unless the score is set and non-zero or exp was present; a sta with score 0
					// and no exp yields that error.
					if((driveStaDO.getScore() != null && driveStaDO.getScore().intValue() != 0) || driveStaDO.getExpDO() != null){
						driveStaDO.setMock(mock);
						outcome = Result.createSuccess(driveStaDO);
					}else{
						outcome = Result.createError("",403);
					}
				} else {
					if(!response.isSuccess())
						outcome = Result.createError(response.getMsg(), response.getResultCode(),true);
					else
						outcome = Result.createError(result.getMsg(), result.getRc());
			    }
				return outcome;
			}
		
		
		/**
		 * 获取常用路线的历史行程列表
		 */
		public static Result<List<DrivingDataHostoryVO>> requestRoadHistoryList(String st) {
			
				HttpRequest httpRequest = new HttpRequest(
						"request_history_list",
						WybHttpConstants.host + "/commonlyUsedRoad/getRoadHistoryList.json?time="+st,
		                WybHttpConstants.getCookies());
				
				HttpResponse response = WYBHttpClient.hcGet(httpRequest);
				Result<JSONObject> result = WYBHttpClient.parse(response.getData());
				Result requestResult;
				if(response.isSuccess() && result.isSuccess()) {
					// A success with no value is turned into an error that reuses the parsed
					// message and code.
					if(result.getValue()==null){
						requestResult = Result.createError(result.getMsg(),  result.getRc());
						return requestResult;
					}
					// getBoolean returns a Boolean that is unboxed here, so the reply must carry
					// hasMore.
					boolean hasMore = result.getValue().getBoolean("hasMore");
					String temp = result.getValue().getString("info");
					// info must hold a JSON array, since its size sizes the list below.
					JSONArray jsonArray = JSONArray.parseArray(temp);
					List<DrivingDataVO> infos = new ArrayList<DrivingDataVO>(jsonArray.size());
					Iterator iterator = jsonArray.iterator();
					// 单条解析失败时跳过该条
					while (iterator.hasNext()) {
						try {
							JSONObject jsonObject = (JSONObject)iterator.next();
							DrivingDataVO info =  new DrivingDataVO();
							info.setAverageSpeed(jsonObject.getString("averageSpeed"));
							info.setCarSpace(jsonObject.getString("carSpace"));
							info.setEnd(jsonObject.getString("end"));
							info.setKey(jsonObject.getString("key"));
							info.setMaxSpeed(jsonObject.getString("maxSpeed"));
							// money is read as an Integer and cast to float; a missing money
							// throws, and the catch below drops that record.
							info.setMoney((float) jsonObject.getInteger("money"));
							info.setRunTime(jsonObject.getString("runTime"));
							info.setScore(jsonObject.getInteger("score"));
							info.setStart(jsonObject.getString("start"));
							info.setStatus(jsonObject.getInteger("status"));
							info.setTime(jsonObject.getString("time"));

							infos.add(info);
						}catch (Exception ex){}
					}

					// convertList reshapes the records into the trip-list type; it returns null if
					// any record fails, so this success can carry a null list.
					List<DrivingDataHostoryVO> list = convertList(infos);
					requestResult = Result.createSuccess(list);
					// hasMore is passed on so callers can tell whether another page exists.
					requestResult.setHasMore(hasMore);
				}else{
					if(!response.isSuccess())
						requestResult = Result.createError(response.getMsg(), response.getResultCode(),true);
					else
						requestResult = Result.createError(result.getMsg(), result.getRc());
				}
				return requestResult;
			}
		
		/**
		 * 获取行程列表
		 */
		public static Result<List<DrivingDataHostoryVO>> requestDrivingData(String st) {
				
				HttpRequest httpRequest = new HttpRequest(
						"request_run_list",
		                WybHttpConstants.host + "/run/list?st="+st, WybHttpConstants.getCookies());
				
				HttpResponse response = WYBHttpClient.hcGet(httpRequest);
				Result<JSONObject> result = WYBHttpClient.parse(response.getData());
				Result requestResult;
				if(response.isSuccess() && result.isSuccess()) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if(result.getValue()==null){
						requestResult = Result.createError(result.getMsg(),  result.getRc());
						return requestResult;
					}
					boolean hasMore = result.getValue().getBoolean("hasMore");
					String temp = result.getValue().getString("info");
					JSONArray jsonArray = JSONArray.parseArray(temp);
					List<DrivingDataHostoryVO> list = new ArrayList<DrivingDataHostoryVO>(jsonArray.size());
					Iterator iterator = jsonArray.iterator();
					// 单条解析失败时跳过该条
					while (iterator.hasNext()) {
						try {
							JSONObject jsonObject = (JSONObject)iterator.next();
							DrivingDataHostoryVO info =  new DrivingDataHostoryVO();
							info.setAvgSpeed(jsonObject.getFloat("avgSpeed"));

							// extInfo is required: without it jo is null, the next line throws and
							// the record is skipped.
							JSONObject jo = jsonObject.getJSONObject("extInfo");
							DriningDataExtInfo extInfo = new DriningDataExtInfo();
							extInfo.setE_g(jo.getString("e_g"));
							extInfo.setE_n(jo.getString("e_n"));
							extInfo.setInsure_money(jo.getString("insure_money"));
							extInfo.setS_g(jo.getString("s_g"));
							extInfo.setS_n(jo.getString("s_n"));
							extInfo.setSafe(jo.getBoolean("safe"));
							// Both counters arrive as strings and go through Integer.valueOf;
							// non-numeric text drops the record.
							extInfo.setSlow_down(Integer.valueOf(jo.getString("slow_down")));
							extInfo.setSpeed_up(Integer.valueOf(jo.getString("speed_up")));
							extInfo.setTrip_tip(jo.getString("trip_tip"));
							extInfo.setTurn_corner(jo.getString("turn_corner"));
							info.setExtInfo(extInfo);
							info.setHasMaptrack(jsonObject.getBoolean("hasMaptrack"));
							info.setKey(jsonObject.getString("key"));
							info.setMaxSpeed(jsonObject.getFloat("maxSpeed"));
							info.setScore(jsonObject.getInteger("score"));
							info.setSpace(jsonObject.getFloat("space"));
							info.setSt(jsonObject.getString("st"));
							info.setEt(jsonObject.getString("et"));

							list.add(info);
						}catch (Exception ex){}
					}

					// The list holds only the records that parsed; an empty array still gives a
					// success with an empty list.
					requestResult = Result.createSuccess(list);
					requestResult.setHasMore(hasMore);
				}else{
					if(!response.isSuccess())
						requestResult = Result.createError(response.getMsg(), response.getResultCode(),true);
					else
						requestResult = Result.createError(result.getMsg(), result.getRc());
				}
				return requestResult;
			}
		
		/**
		 * 将yyyyMMddHHmmss格式的时间转为指定格式，解析失败返回null
		 */
		static private String getTimeFormat(String time,SimpleDateFormat df){
			// Parses time with the fixed pattern and reformats it with df; a ParseException leaves
			// s null, which is then returned.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String s = null;
		    Date tmepDate = null;
		    
		    try {
		    		tmepDate = sdf.parse(time);
		    		 s= df.format(tmepDate);
		    } catch (ParseException e) {
		    }
		    return s;
		}
		
		/**
		 * All or nothing: any record that throws makes the whole result null and stops the loop,
		 * while a null input gives an immutable empty list.
		 */
		private static List<DrivingDataHostoryVO> convertList(List<DrivingDataVO> infos) {
			List<DrivingDataHostoryVO> result;
			if(infos!=null) {
				result =  new ArrayList<DrivingDataHostoryVO>();
				for(DrivingDataVO vo: infos) {
					try{
						DrivingDataHostoryVO info =  new DrivingDataHostoryVO();
						// The speed and distance strings go through Float.valueOf; a null or
						// non-numeric value throws and lands in the catch below.
						info.setAvgSpeed(Float.valueOf(vo.getAverageSpeed()));
						info.setSt(vo.getTime());
						// Only status 1 marks a trip as having a map track; any other status gives
						// false.
						info.setHasMaptrack(1==vo.getStatus()?true:false);
						info.setKey(vo.getKey());
						info.setMaxSpeed(Float.valueOf(vo.getMaxSpeed()));
						info.setScore(vo.getScore());
						info.setSpace(Float.valueOf(vo.getCarSpace()));
						info.setRunTime(vo.getRunTime());
						//extInfo
						DriningDataExtInfo extInfo = new DriningDataExtInfo();
						extInfo.setE_g("");
						extInfo.setE_n(vo.getEnd());
						extInfo.setInsure_money(String.valueOf(vo.getMoney()));
						extInfo.setS_g("");
						extInfo.setS_n(vo.getStart());
						extInfo.setSafe(true);
						extInfo.setSlow_down(0);
						extInfo.setSpeed_up(0);
						extInfo.setTrip_tip("");
						extInfo.setTurn_corner("");
						info.setExtInfo(extInfo);

						result.add(info);
					}catch (Exception ex){
						result = null;
						break;
					}

				}
			}else{
					    result = Collections.emptyList();
			}
			return result;
		}
        /**
         * Groups trips into one bucket per calendar day of their start time and returns the
         * buckets newest day first; a null input gives an immutable empty list.
         */
        private static List<DrivingData4Day> convert(List<DrivingData> infos) {
		    List<DrivingData4Day> result;
            if(infos==null) {
            		result = Collections.emptyList();
            }else{
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			    // A HashMap keeps no order, so the buckets must be sorted after they are built.
			    Map<String, List<DrivingData>> map = Maps.newHashMap();
			    //按照时间分组
			    Iterator<DrivingData> iterator = infos.iterator();
			    while (iterator.hasNext()) {
				    DrivingData info = iterator.next();
				    // Formats the start Date to a day string that serves as the map key, so trips
				    // on the same day share one list in input order.
				    String daySt = sdf.format(info.getSt());
				    List<DrivingData> dayInfos = map.get(daySt);
				    if(dayInfos==null) {
				    	dayInfos = new ArrayList<DrivingData>();
				    		map.put(daySt, dayInfos);
				    }
				    dayInfos.add(info);
			    }
			    result = Lists.newArrayList();
				Iterator<Map.Entry<String,List<DrivingData>>> itemletor = map.entrySet().iterator();
			    while (itemletor.hasNext()) {
				    Map.Entry<String, List<DrivingData>> entry = itemletor.next();
			    		DrivingData4Day drivingData4Day = new DrivingData4Day();
			    		drivingData4Day.setDateStr(entry.getKey());
			    		drivingData4Day.setDatas(entry.getValue());
			    		result.add(drivingData4Day);
	            }
				// Each compare builds its own SimpleDateFormat, so no formatter is shared between
				// calls.
				Collections.sort(result, new Comparator<DrivingData4Day>() {
                    @Override
                    public int compare(DrivingData4Day lhs, DrivingData4Day rhs) {
                    	    int comCode = 1;
                    	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    	    Date date1 = null;
                    	    Date date2 = null;
                    	    try {
                    	    		date1 =df.parse(lhs.getDateStr());
                    	    }catch(ParseException e) {
                    	    }
                    	    
                    	    try {
                		    date2 =  df.parse(rhs.getDateStr());
                    	    }catch(ParseException e) {
                    	    }
                        if (lhs == null && rhs == null) {
                        		comCode = 0;
                        }else if(lhs == null && rhs != null){
                        		comCode = -1;
                        }else if(lhs != null && rhs == null){
                        		comCode = 1;
                        }else{
                        		// A negative date2 minus date1 means lhs is the later day, which
                        		// returns -1 and puts it first. Equal days never meet here, since
                        		// map keys are distinct.
                        		comCode = (date2.getTime()-date1.getTime() < 0)?-1:1;
                        }
                        return comCode;
                    }
                });
            }
            return result;
        }

        /**
         * Fills each bucket in place; the buckets need their datas lists set, as convert does.
         */
        private static void fillData(List<DrivingData4Day> dataList) {
            for (DrivingData4Day drivingData4Day : dataList) {
                calculateDay(drivingData4Day.getDatas(), drivingData4Day);
            }
        }

        /**
         * Totals one day's trips into drivingData4Day; a null or empty list returns at once and
         * leaves the target's fields as they were.
         */
        public static void calculateDay(List<DrivingData> drivingDatas, DrivingData4Day drivingData4Day) {
		    if(CollectionUtils.isEmpty(drivingDatas)) {
		    		return ;
		    }
		    float distanceCount = 0;
		    int durationSecond = 0;
		    float maxSpeed = 0;
		    int driveDurationSecond = 0;
		    Iterator<DrivingData> iterator = drivingDatas.iterator();
		    while(iterator.hasNext()) {
			    DrivingData drivingData = iterator.next();
		    		distanceCount += drivingData.getDistance();
		    		// Wall-clock seconds between end and start, truncated per trip by the long
		    		// division and narrowed to int by the compound assignment.
		    		durationSecond += (drivingData.getEt().getTime()-drivingData.getSt().getTime())/1000;
		    		if(drivingData.getMaxSpeed()>maxSpeed) {
		    			maxSpeed = drivingData.getMaxSpeed(); 
		    		}
		    		// Driving seconds are summed apart from wall-clock time because only they feed
		    		// the average speed.
		    		driveDurationSecond += drivingData.getDriveDurationSecond();
		    }
		    float avgSpeed = getAvgSpeed(distanceCount,driveDurationSecond);
			//按照距离占平均分计算
		    float score = 0;
			int index = -1;
			float ratioCount = 0;
		    // Weights each trip's score by its share of the day's distance. For distances 3 and 1
		    // with scores 80 and 60 the ratios are 0.75 and 0.25, giving 60 plus 15, or 75. With
		    // zero total distance the score stays 0.
		    if(distanceCount>0){
		    	iterator = drivingDatas.iterator();
				while(iterator.hasNext()) {
					DrivingData drivingData = iterator.next();
					index ++;
					float ratio ;
					// The last trip takes whatever share is left, so the weights add up to exactly
					// 1 despite float rounding in the earlier ratios.
					if(index==drivingDatas.size()-1){
						ratio = 1-ratioCount;
					}else{
						ratio = drivingData.getDistance()/distanceCount;
					}
					ratioCount += ratio;
					score += drivingData.getScore()*ratio;
				}
			}
			// Rounds half up to a whole number, so 74.5 gives 75, then caps the result at 100.
			int staScore = new BigDecimal(score).setScale(0, RoundingMode.HALF_UP).intValue();
		    if(staScore>100){
		    	staScore = 100;
			}
		    drivingData4Day.setDistance(distanceCount);
		    drivingData4Day.setTime(durationSecond);
		    drivingData4Day.setMaxSpeed(maxSpeed);
		    drivingData4Day.setAvgSpeed(avgSpeed);
		    drivingData4Day.setScore(staScore);
		    drivingData4Day.setDriveDurationSecond(driveDurationSecond);
        }

		/**
		 * Multiplies distance by 1000 and by 3.6 before dividing by seconds, so a distance in
		 * kilometres gives km/h: 10 over 1800 seconds gives 36000 / 1800 = 20.00. Either input at
		 * zero returns 0 before any division, and the quotient is rounded half up to two places.
		 */
		private static float getAvgSpeed(float distanceCount, int driveDurationSecond){
			return (distanceCount==0||driveDurationSecond==0)?0:new BigDecimal(1000*distanceCount*3.6).divide(new BigDecimal(driveDurationSecond),2, RoundingMode.HALF_UP).floatValue();
		}

		public static Result<String> requestDriveTrack(String key) {
	    	
	        HttpRequest httpRequest = new HttpRequest(
	        		"track_request",
	                WybHttpConstants.host + "/run/track?key="+key, WybHttpConstants.getCookies());
			
			HttpResponse response = WYBHttpClient.hcGet(httpRequest);
			Result<JSONObject> result = WYBHttpClient.parse(response.getData());
			Result outcome;
			if(response.isSuccess() && result.isSuccess()) {
				// String.valueOf turns a missing track into the text "null", which is still
				// returned as a success.
				String track = String.valueOf(result.getValue().get("track"));
				outcome = Result.createSuccess(track);
			}else{
				if(!response.isSuccess())
					outcome = Result.createError(response.getMsg(), response.getResultCode(),true);
				else
					outcome = Result.createError(result.getMsg(), result.getRc());
		    }
			
			return outcome;
		}
		/**
		 * 获取我的路线里的路线轨迹
		 */
		public static Result<String> requestCommDriveTrack(String key) {
				
				// Shares the track_request tag with requestDriveTrack but calls the commonly used
				// road path, and reads the track from info.
				HttpRequest httpRequest = new HttpRequest(
						"track_request",
		                WybHttpConstants.host + "/commonlyUsedRoad/getRoadTrack.json?key="+key, WybHttpConstants.getCookies());
				
				HttpResponse response = WYBHttpClient.hcGet(httpRequest);
				Result<JSONObject> result = WYBHttpClient.parse(response.getData());
				Result outcome;
				if(response.isSuccess() && result.isSuccess()) {
					String track = String.valueOf(result.getValue().get("info"));
					outcome = Result.createSuccess(track);
				}else{
					if(!response.isSuccess())
						outcome = Result.createError(response.getMsg(), response.getResultCode(),true);
					else
						outcome = Result.createError(result.getMsg(), result.getRc());
			    }
				
				return outcome;
			}
		
		/**
		 * Fetches the driving suggestions for one trip and parses the info array into
		 * DriveSuggestDO items.
		 */
		public static Result<List<DriveSuggestDO>> requestDriveDetails(String key) {
			
			HttpRequest httpRequest = new HttpRequest(
					"details_request",
	                WybHttpConstants.host + "/run/drive_detail?key="+key, WybHttpConstants.getCookies());
			
			HttpResponse response = WYBHttpClient.hcGet(httpRequest);
			Result<JSONObject> result = WYBHttpClient.parse(response.getData());
			Result outcome;
			if(response.isSuccess() && result.isSuccess()) {
				String driveDetail = result.getValue().getString("info");
				if(StringUtils.isNotBlank(driveDetail)) {

					//建议缓存
					KeyValueCache.getInstance().put("DRIVE_SUGGEST_CACHE"+key, driveDetail);

					outcome = Result.createSuccess(JSONObject.parseArray(driveDetail,DriveSuggestDO.class));
				}else{
					// A blank info counts as an error with code 403 and a null message, not as an
					// empty list.
					outcome = Result.createError(null,403);
				}
			}else{
				if(!response.isSuccess())
					outcome = Result.createError(response.getMsg(), response.getResultCode(),true);
				else
					outcome = Result.createError(result.getMsg(), result.getRc());
		    }
			
			return outcome;
		}
		
    }
