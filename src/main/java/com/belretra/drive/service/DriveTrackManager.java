/*
 * Stores trip track points through DriveMapDao and converts them to and from a compact text form.
 * encodeBlocks groups consecutive points that share the integer parts of latitude and longitude
 * into blocks. Each block is a 9-character header (signed 2-digit latitude, signed 3-digit
 * longitude, 2-digit point count) followed by one record per point, which decode reads as 24
 * characters. decode walks the headers and lets parsePoint rebuild each record into a DriveMapDO.
 * convert turns a GpsLocationBean into that stored form.
 */
package com.belretra.drive.service;

import android.content.Context;

import com.belretra.drive.database.DriveMapDao;
import com.belretra.drive.model.GpsLocationBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.callback.IHttpClientGet;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.ui.model.DriveMapDO;
import wyb.wykj.com.wuyoubao.ui.model.DriveTrackDO;

/**
 * 将轨迹保存到数据库
 */
public class DriveTrackManager {

    private DriveMapDao dao;

    private DriveTrackManager(Context context)
    {
        this.dao = DriveMapDao.getInstance(context);
    }

    private static DriveTrackManager instance;

    /**
     * The context of the first call alone builds the DAO; later calls return the same instance
     * whatever context they pass.
     */
    public synchronized static DriveTrackManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DriveTrackManager(context);
        }
        return instance;
    }

    /** 保存轨迹点 */
    public void save(DriveMapDO gpsLocationBean)
    {
        dao.save(gpsLocationBean);
    }

    /** 轨迹编码 */
    public String encode(List<DriveMapDO> list)
    {
        return encodeBlocks(list);
    }

    private static String encodeBlocks(List<DriveMapDO> gpsDOList)
    {
        StringBuilder sb = new StringBuilder();
        // The empty starting prefixes never equal an integer part taken from a float string, so
        // the first point always opens a block.
        String preLan = "";
        String preLon = "";
        DateFormat sdf = new SimpleDateFormat("HHmmss");
        List<String> childs = new LinkedList<String>();

        int i = 0;
        int j = 0;
        for (DriveMapDO do1 : gpsDOList)
        {
            float lan = do1.getLan();
            float lon = do1.getLon();
            // The float's text is split at the point. The integer part picks the block, and the
            // fraction, right-padded to 6, is the point's suffix, so 31.25 gives "31" and
            // "250000".
            String[] lan_arr = String.valueOf(lan).split("\\.");
            String[] lon_arr = String.valueOf(lon).split("\\.");
            // 1.编码gps点
            DriveTrackDO track = new DriveTrackDO();
            track.setLansuffix(padWithZeros(lan_arr[1], 6));
            track.setLonSuffix(padWithZeros(lon_arr[1], 6));
            track.setSpeed(formatNumber((int) do1.getSpeed(), 3, false));
            track.setTag(formatNumber(do1.getTag(), 3, false));
            track.setTime(sdf.format(new Date(do1.getTime())));

            // 2.判定是否属于同一块
            if (preLan.equals(lan_arr[0]) && preLon.equals(lon_arr[0]))
            {
                // 同块下,是否到达上限,或者最后一点轨迹点
                if (i == 98 || j == gpsDOList.size() - 1)
                {
                    // Closing at i == 98 makes 99 points, the most a 2-digit count holds; the last
                    // point also closes the block. i returns to 0 but the prefixes are kept, so a
                    // further point with the same prefixes starts a fresh block.
                    i++;
                    childs.add(track.seri());
                    sb.append(formatNumber(Integer.parseInt(preLan), 2, true)).append(
                            formatNumber(Integer.parseInt(preLon), 3, true)).append(formatNumber(i, 2, false));
                    for (String child : childs)
                    {
                        sb.append(child);
                    }
                    preLan = lan_arr[0];
                    preLon = lon_arr[0];
                    childs.clear();
                    i = 0;
                }
                else
                {
                    i++;
                    childs.add(track.seri());
                }
            }
            // 不同块
            else
            {
                // A change of prefixes writes out the block gathered so far and starts the new one
                // with this point, hence i restarts at 1.
                if (!childs.isEmpty())
                {
                    sb.append(formatNumber(Integer.parseInt(preLan), 2, true)).append(
                            formatNumber(Integer.parseInt(preLon), 3, true)).append(formatNumber(i, 2, false));
                    for (String child : childs)
                    {
                        sb.append(child);
                    }
                }
                preLan = lan_arr[0];
                preLon = lon_arr[0];
                childs.clear();
                i = 1;
                childs.add(track.seri());
            }
            j++;
        }
        // 输出尚未写入的最后一块
        if (!childs.isEmpty())
        {
            sb.append(formatNumber(Integer.parseInt(preLan), 2, true)).append(
                    formatNumber(Integer.parseInt(preLon), 3, true)).append(formatNumber(i, 2, false));
            for (String child : childs)
            {
                sb.append(child);
            }
        }
        // Example: points at latitudes 31.2 and 31.3, both at longitude 121.x, then one at 32.0,
        // give "+31+12102" plus two records, then "+32+12101" plus one record. An empty list gives
        // an empty string.
        return sb.toString();
    }

    /**
     * 格式化整数,位数不够前补零,可带正负号
     */
    public static String formatNumber(int val, int len, boolean isMin)
    {
        // formatNumber(7, 3, false) gives "007" and formatNumber(-5, 2, true) gives "-05"; with
        // the sign flag set, a non-negative value gets "+".
        StringBuilder sb = new StringBuilder();
        if (isMin)
        {
            if (val < 0)
            {
                sb.append("-");
            }
            else
            {
                sb.append("+");
            }
        }
        String s = String.valueOf(Math.abs(val));
        for (int j = s.length(); j < len; j++)
        {
            sb.append("0");
        }
        sb.append(s);
        return sb.toString();
    }

    /**
     * 位数不够补零
     */
    public static String padWithZeros(String val, int len)
    {
        StringBuilder sb = new StringBuilder(val);
        for (int j = val.length(); j < len; j++)
        {
            sb.append("0");
        }
        return sb.toString();
    }
    
	public void deleteTrack(String rid, IHttpClientGet iHttpClientGet) {
		// The local rows are deleted before the server request and regardless of its outcome; the
		// request's result goes to the callback.
		dao.deleteByKey(rid);

		HttpRequest deleteTrackRequest = new HttpRequest("request_delete_track",
				WybHttpConstants.host + "/run/track_del/" + rid, WybHttpConstants.getCookies());
		WYBHttpClient.hcGet(deleteTrackRequest, iHttpClientGet);
	}

    /**
     * 构建轨迹点
     */
    public static List<DriveMapDO> decode(String track, Date startTime)
    {

        List<TrackBlock> blocks = new ArrayList<TrackBlock>();
        Integer count;
        // The first pass records each header, then jumps count times 24 plus 9 characters to the
        // next one, for example 57 for a 2-point block.
        for (int i = 0; i < track.length(); i += count.intValue() * 24 + 9)
        {
            String lan = track.substring(i, i + 3);
            String lon = track.substring(i + 3, i + 7);
            count = Integer.parseInt(track.substring(i + 7, i + 9));
            TrackBlock block = new TrackBlock();
            block.pointCount = count.intValue();
            block.latPrefix = lan;
            block.offset = i;
            block.lonPrefix = lon;
            blocks.add(block);
        }

        int j = 0;
        int k = 0;
        char[] child = new char[24];
        int childIndex = -1;
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        List<DriveMapDO> childs = new LinkedList<DriveMapDO>();
        // The second pass starts after the first header and fills a 24-character buffer. Each full
        // buffer is parsed with the prefixes of block j, and k counts points within that block.
        for (int i = 9; i < track.length(); i++)
        {
            childIndex = childIndex + 1;
            child[childIndex] = track.charAt(i);
            if (childIndex == 23)
            {
                TrackBlock cu = blocks.get(j);
                DriveMapDO map = parsePoint(cu.latPrefix, cu.lonPrefix, new String(child), startTime, format);
                // A record that fails to parse is dropped but still counted in k, which keeps the
                // block boundaries aligned.
                if(map != null)
                {
                	childs.add(map);
                }
                child = new char[24];
                childIndex = -1;
                k++;
                if (cu.pointCount == k)
                {
                    // Example: a 2-point block ends at index 56. Adding 9 and then the loop's own
                    // increment lands on 66, just past the next 9-character header.
                    k = 0;
                    j++;
                    // 跳过下一块的9位块头
                    i = i + 9;
                }
            }
        }

        return childs;
    }
    
    /**
     * 构建轨迹对象
     */
    private static DriveMapDO parsePoint(String lanPerfix, String lonPerfix, String track, Date startTime,DateFormat format)
    {
        // Each record holds 6 latitude fraction digits, 6 longitude fraction digits, 3 speed
        // digits, 3 tag digits and 6 digits of HHmmss time.
        String lan = track.substring(0, 6);
        String lon = track.substring(6, 12);
        String speed = track.substring(12, 15);
        String tag = track.substring(15, 18);
        String time = track.substring(18);
        DriveMapDO map = new DriveMapDO();
        String st = format.format(startTime);
        Date drawTime;
        try
        {
				// The time of day is put on the start date and moved to the next day if it falls
				// before the start. For example, a start at 23:50:00 and a record of 000510 give
				// 00:05:10 the following day.
				Date t = format.parse(st.substring(0, 8) + time);
				if(t.before(format.parse(st)))
				{
				    Calendar calendar = Calendar.getInstance();
				    calendar.setTime(t);
				    calendar.add(Calendar.DATE, 1);
				    drawTime = calendar.getTime();
				}
				else
				{
				    drawTime = t;
				}
				// A leading "+" is removed from each prefix before "prefix.fraction" is parsed, so
				// "+31" and "234500" give 31.2345.
				if(lanPerfix.substring(0,1).endsWith("+"))
				{
					lanPerfix = lanPerfix.substring(1);
				}
				
				if(lonPerfix.substring(0,1).endsWith("+"))
				{
					lonPerfix = lonPerfix.substring(1);
				}
				
				map.setLan(Float.parseFloat(lanPerfix + "." + lan));
				map.setLon(Float.parseFloat(lonPerfix + "." + lon));
				map.setSpeed(Float.parseFloat(speed));
				map.setTag(Integer.parseInt(tag));
				map.setTime(drawTime.getTime());
		}
        catch (Exception e)
        {
				map = null;
		}
        
        return map;
    }
    
	public List<DriveMapDO> load(String key) {
		List<DriveMapDO> list = dao.loadByKey(key);
		return list;
	}

	static class TrackBlock {
		int offset;
		int pointCount;
		String latPrefix;
		String lonPrefix;
	}

	/**
	 * The stored key is the trip key that DriveRecorder.onLocation set as the record uuid.
	 */
	public DriveMapDO convert(GpsLocationBean g) {
		DriveMapDO drivedDO = new DriveMapDO();
		drivedDO.setTag(g.getTag());
		drivedDO.setLon(g.getG_lon());
		drivedDO.setLan(g.getG_lat());
		drivedDO.setKey(g.getRecord_uuid());
		drivedDO.setSpeed(g.getG_speed());
		drivedDO.setTime(g.getG_time());
		return drivedDO;
	}

}
