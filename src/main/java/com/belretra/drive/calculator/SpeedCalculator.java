/*
 * Turns buffered GPS points into segments driven at or above a speed threshold. The threshold
 * depends on road type and weather. start() registers a receiver for address broadcasts, and each
 * broadcast records a road type with its receive time and may query weather on a background
 * thread. collectSegments() drains the inherited buffer and compares each point with minSpeedAt
 * its GPS time. A segment still open when a batch ends carries over to the next call. clear()
 * drops all this state and unregisters the receiver.
 */
package com.belretra.drive.calculator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.model.AddressBean;
import com.belretra.drive.model.CarSpeedBean;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.model.RunningBean;
import com.belretra.drive.model.WeatherBean;
import com.belretra.drive.service.WeatherService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class SpeedCalculator extends DataBuffer<CarSpeedBean, GpsLocationBean> {
    private Context context;
    private Handler handler;

    /**
     * Created by start() and nulled by clear(), so minSpeedAt and broadcasts need start() first.
     */
    private RoadTypeTracker roadTypes;
    private CarSpeedBean currentSegment;
    private WeatherBean weather;

    private WeatherService weatherService;

    private RunningBean trip;
    private boolean resumed;

    public SpeedCalculator(Context context,Handler handler){
    	this.context=context;
    	this.handler=handler;
    }
    /**
     * With resume true, the first address is not sent to the handler.
     */
    public void start(boolean resume,RunningBean trip) {
    	this.trip=trip;
        this.roadTypes = new RoadTypeTracker();
        this.currentSegment = null;
        this.resumed = false;
        this.weatherService = new WeatherService();
        this.resumed=resume;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("running_address_brocacast");
        context.registerReceiver(addressReceiver, intentFilter);
    }

    @Override
    public void clear() {
        super.clear();
        this.roadTypes = null;
        this.currentSegment = null;
        this.weather = null;
        this.trip=null;
        // Unregistering throws if start never ran; the exception is swallowed.
        try{
        	context.unregisterReceiver(addressReceiver);
        }catch(Exception e){}
    }

    private BroadcastReceiver addressReceiver = new BroadcastReceiver() {
    	
        public void onReceive(android.content.Context context, Intent intent) {
            String adressStr = intent.getStringExtra("DATA_ADDRESS");
            if (StringUtils.isNotBlank(adressStr)) {
                final AddressBean addressBean = JSONObject.parseObject(adressStr, AddressBean.class);
                // Only the first address after a fresh start goes out as message 5; that same bean
                // is then stamped one second after the trip start.
                if (!resumed) {
                    handler.sendMessage(handler.obtainMessage(5, addressBean));
                    addressBean.setGmtCreate(trip.getStartTime()+1000L);
                    FileUtils.writeDebugFileToSD("start set address+="+addressBean.getCity());
                    resumed = true;
                }
                int roadType = roadTypeOf(addressBean);
                // Records receive time, while minSpeedAt looks types up by each point's GPS time.
                roadTypes.add(roadType, System.currentTimeMillis());

                // The first query stores even a null result, so a later broadcast tries again.
                if (weather == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            weather = weatherService.queryWeather(addressBean);
                            FileUtils.writeDebugFileToSD("get null weather = " + weather);
                        }
                    }).start();
                } else {
                    Date modify = weather.getDate();
                    Date current = new Date(System.currentTimeMillis());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(current);
                    int cHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int cMin = calendar.get(Calendar.MINUTE);
                    calendar.setTime(modify);
                    int mHour = calendar.get(Calendar.HOUR_OF_DAY);
                    // Cached weather is refreshed only if its hour is before 21, the current hour
                    // differs, and it is at least 20 past. Weather from 14:05 refreshes at 15:25
                    // but not at 15:10. A null answer keeps the old weather.
                    if (mHour < 21 && cHour != mHour) {
                        if (cMin >= 20) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    WeatherBean wb = weatherService.queryWeather(addressBean);
                                    if (wb != null) {
                                        weather = wb;
                                    }
                                    FileUtils.writeDebugFileToSD("get weather = " + wb);
                                }
                            }).start();
                        }
                    }
                }
            }

        }
    };

    /**
     * String.matches must cover the whole street, so a G or S code must end it, with optional
     * trailing dots and no dot before it. G15 and G1501 give highway, while G205 and S20 give
     * national. The literal substrings are tested before the patterns.
     */
    private int roadTypeOf(AddressBean addressBean) {
        int result;
        if (addressBean.getStreet().indexOf("高速") > -1
                || addressBean.getStreet().matches("[^.]*G\\d{1,2}[.]*")
                || addressBean.getStreet().matches("[^.]*G\\d{4}[.]*")) {
            result = RoadTypeTracker.TYPE_HIGH_WAY;
        } else if (addressBean.getStreet().indexOf("高架") > -1
                || addressBean.getStreet().matches("[^.]*S\\d{1,4}[.]*")
                || addressBean.getStreet().matches("[^.]*G\\d{3}[.]*")) {
            result = RoadTypeTracker.TYPE_NATIONAL_HIGH_WAY;
        } else {
            result = RoadTypeTracker.TYPE_OTHER;
        }
        return result;
    }

    /**
     * Returns null when nothing was drained, otherwise the segments closed in this batch, possibly
     * none.
     */
    public List<CarSpeedBean> collectSegments() {
        List<GpsLocationBean> queue = drain();
        if (queue == null || queue.isEmpty()) return null;
        List<CarSpeedBean> speedList = new ArrayList<CarSpeedBean>();
        int size = queue.size();
        float speedMin;
        // Every point of each drained batch is checked, index 0 included.
        for (int i = 0; i < size; i++) {
            GpsLocationBean current = queue.get(i);
            speedMin = minSpeedAt(current.getG_time());
            // A qualifying point opens a segment if none is open; setSpeed then receives each
            // qualifying point's speed in turn.
            if (current.getG_speed()>=speedMin) {
                if (currentSegment == null) {
                    currentSegment = new CarSpeedBean();
                    currentSegment.setStarTime(current.getG_time());
                    currentSegment.setStartGps(current);
                    currentSegment.setGps(current.getG_lat() + "," + current.getG_lon());
                }
                currentSegment.setSpeed(current.getG_speed());
            } else {
                // The first point below threshold closes the segment at its own time, and the
                // duration is whole seconds: 10000 to 25500 ms gives 15. The severe-weather flag
                // reflects the weather at closing.
                if (currentSegment != null) {
                    currentSegment.setEndTime(current.getG_time());
                    long time = (currentSegment.getEndTime() - currentSegment.getStarTime()) / 1000;
                    currentSegment.setTime(time);
                    currentSegment.setIsSevereweather(weather != null && weather.isSW());
                    speedList.add(currentSegment);
                    currentSegment = null;
                }
            }
        }
        return speedList;
    }

    /**
     * Highways use MIN_SPEED_HIGH_WAY, lowered by 30 in severe weather. National or urban express
     * ways use MIN_SPEED_NATIONAL_CHECK, lowered by 10 in severe weather, or MIN_SPEED_CHECK while
     * weather is unknown. All other roads, including type 0, use MIN_SPEED_CHECK, lowered by 10 in
     * severe weather.
     */
    public float minSpeedAt(final long time) {
        int roadType = roadTypes.roadTypeAt(time);
        if (roadType == RoadTypeTracker.TYPE_HIGH_WAY) {
            return weather != null && weather.isSW() ? DriveConstants.MIN_SPEED_HIGH_WAY - 30 : DriveConstants.MIN_SPEED_HIGH_WAY;
        } else if ((roadType == RoadTypeTracker.TYPE_NATIONAL_HIGH_WAY
                || roadType == RoadTypeTracker.TYPE_URBAN_EXPRESS_WAY)) {
            if (weather != null)
                return weather.isSW() ? DriveConstants.MIN_SPEED_NATIONAL_CHECK - 10 : DriveConstants.MIN_SPEED_NATIONAL_CHECK;
            else return DriveConstants.MIN_SPEED_CHECK;
        } else {
            if (weather != null && weather.isSW()) {
                return DriveConstants.MIN_SPEED_CHECK - 10;
            }
            return DriveConstants.MIN_SPEED_CHECK;
        }
    }

    public class RoadTypeTracker {
        public static final int TYPE_HIGH_WAY = 4;
        public static final int TYPE_NATIONAL_HIGH_WAY = 2;
        public static final int TYPE_URBAN_EXPRESS_WAY = 3;
        public static final int TYPE_OTHER = 1;

        /**
         * Parallel lists in arrival order: the type at index i arrived at times[i].
         */
        public List<Integer> roadTypes = new ArrayList<Integer>();
        public List<Long> times = new ArrayList<Long>();

        public void add(int roadType, long time) {
            roadTypes.add(roadType);
            times.add(time);
        }

        /**
         * An exact time match returns that type. Between two samples, highway wins over anything,
         * then a national or urban express way over other. Times before the first sample take its
         * type; times after the last sample give 0,
         * which minSpeedAt treats like other roads.
         */
        public int roadTypeAt(long time) {
            // With times 100 and 200, a query at 150 gives 4 for types 1,4 or 4,1, and 2 for types
            // 2,1 or 1,2; at index 0 pre and result are the same entry.
            int index = 0;
            for (Long t : times) {
                if (t == time) {
                    return roadTypes.get(index);
                }
                if (time < t) {
                    final int pre = roadTypes.get(Math.max(index - 1, 0));
                    int result = roadTypes.get(index);
                    if (pre != result) {
                        if (pre == TYPE_HIGH_WAY) {
                            result = pre;
                        } else if (result != TYPE_HIGH_WAY) {
                            if (pre == TYPE_NATIONAL_HIGH_WAY || pre == TYPE_URBAN_EXPRESS_WAY) {
                                result = pre;
                            }
                        }
                    }
                    return result;
                }
                index++;
            }
            return 0;
        }
    }
}
