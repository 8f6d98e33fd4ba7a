package com.belretra.drive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.belretra.drive.model.AddressBean;
import com.belretra.drive.model.RunningBean;
import com.belretra.drive.model.UploadBean;
import com.belretra.drive.model.UploadDO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wyb.wykj.com.wuyoubao.db.SQLiteSupport;
import wyb.wykj.com.wuyoubao.db.SqlExeHandler;
import wyb.wykj.com.wuyoubao.db.SqlHandler;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * Singleton DAO that queues outgoing requests in UPLOAD_TABLE. Each row holds a trip key, a uri,
 * JSON request params, req_type 1 and a status: 1 means pending and 0 means uploaded.
 */
public class UploadDao extends SQLiteSupport {
    private static UploadDao instance;
    /**
     * Formats timestamps inside the request params as 14 digits with no separators, in the
     * device's time zone.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private UploadDao(Context context){
        super(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context from the
     * first call is the one kept.
     */
    public static synchronized UploadDao getInstance(Context context){
        if (instance == null){
            instance = new UploadDao(context);
        }
        return instance;
    }

    /**
     * 增加行程开始，结束信息
     */
    public void addRunningEvent(final RunningBean runningBean){
        doExec(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                // A start bean and an end bean each write their own row. A bean that is neither
                // writes nothing, and the handler still returns true.
                if (runningBean.isStart()){
                    ContentValues values = new ContentValues();
                    Map map = new HashMap();
                    map.put("key", runningBean.getKey());
                    map.put("st", dateFormat.format(new Date(runningBean.getStartTime())));
                    map.put("sw", "0");

                    values.put("key", runningBean.getKey());
                    values.put("uri", "running/start");
                    values.put("req_type", 1);
                    values.put("status", 1);
                    // Start, track, address and upload params are written with single quotes, but
                    // end params use standard double quotes. Whatever reads req_paras must accept
                    // both.
                    values.put("req_paras", JSON.toJSONString(map, SerializerFeature.UseSingleQuotes));
                    // gmt_create holds the event time, not the insert time, so listPending returns
                    // rows in the order the events happened.
                    values.put("gmt_create", runningBean.getStartTime());
                    db.insert("UPLOAD_TABLE", null, values);
                }else if (runningBean.isEnd()){
                    ContentValues values = new ContentValues();
                    Map map = new HashMap();
                    map.put("key", runningBean.getKey());
                    map.put("et", dateFormat.format(new Date(runningBean.getEndTime())));
                    // Distance is divided by 1000 and printed with two decimals, so 12340 becomes
                    // "12.34". String.format uses Locale.US so the decimal separator is always a dot.
                    map.put("space", String.format(Locale.US, "%.2f", runningBean.getDistance() / 1000f));
                    map.put("maxSpeed", String.format(Locale.US, "%.2f", runningBean.getMaxSpeed()));
                    map.put("avgSpeed", String.format(Locale.US, "%.2f", runningBean.getAvgSpeed()));
                    map.put("startGps", runningBean.getStarGps());
                    map.put("endGps", runningBean.getEndGps());
                    map.put("valid", runningBean.isValid() ? "1" : "0");
                    map.put("trafficJamTime", String.valueOf(runningBean.getTrafficJamTime()));
                    // When no address is known, the "address" key is left out of the JSON rather
                    // than sent as null.
                    if (runningBean.getAddressBean() != null) {
                        map.put("address", runningBean.getAddressBean().getCity());
                    }

                    values.put("key", runningBean.getKey());
                    values.put("uri", "running/end");
                    values.put("req_type", 1);
                    values.put("status", 1);
                    values.put("req_paras", JSON.toJSONString(map));
                    values.put("gmt_create", runningBean.getEndTime());
                    db.insert("UPLOAD_TABLE", null, values);
                }
                return true;
            }
        });
    }

    /**
     * 增加轨迹
     */
    public void addTrack(final String track, final String key, final long gmtCreate){
        doExec(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                // A blank track inserts nothing.
                if (StringUtils.isNotBlank(track)) {
                    ContentValues values = new ContentValues();
                    Map map = new HashMap();
                    map.put("track", track);
                    map.put("key", key);

                    values.put("key", key);
                    values.put("uri", "run/add_track");
                    values.put("req_type", 1);
                    values.put("status", 1);
                    values.put("req_paras", JSON.toJSONString(map, SerializerFeature.UseSingleQuotes));
                    values.put("gmt_create", gmtCreate);
                    db.insert("UPLOAD_TABLE", null, values);
                }
                return true;
            }
        });
    }

    /**
     * 增加行程开始位置
     */
    public void addStartAddress(final AddressBean addressBean, final String key){
        doExec(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                // A null address inserts nothing. The row time comes from the address bean, not
                // from the clock.
                if (addressBean != null) {
                    ContentValues values = new ContentValues();
                    Map map = new HashMap();
                    map.put("province", addressBean.getProvince());
                    map.put("city", addressBean.getCity());
                    map.put("district", addressBean.getDistrict());
                    map.put("key", key);

                    values.put("key", key);
                    values.put("uri", "running/start_address");
                    values.put("req_type", 1);
                    values.put("status", 1);
                    values.put("req_paras", JSON.toJSONString(map, SerializerFeature.UseSingleQuotes));
                    values.put("gmt_create", addressBean.getGmtCreate());
                    db.insert("UPLOAD_TABLE", null, values);
                }
                return true;
            }
        });
    }

    public void addUpload(final UploadBean uploadBean){
        doExec(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                // A null bean or an empty dataMap inserts nothing.
                if (uploadBean != null && CollectionUtils.isNotEmpty(uploadBean.getDataMap())) {
                    ContentValues values = new ContentValues();
                    Map map = new HashMap();
                    map.put("key", uploadBean.getKey());
                    // dataMap is serialized before it goes into the map, so it ends up as a quoted
                    // JSON string inside req_paras, not as a nested object.
                    map.put("dataMap", JSONObject.toJSONString(uploadBean.getDataMap()));

                    values.put("key", uploadBean.getKey());
                    values.put("uri", "running/upload");
                    values.put("req_type", 1);
                    values.put("status", 1);
                    values.put("req_paras", JSON.toJSONString(map, SerializerFeature.UseSingleQuotes));
                    values.put("gmt_create", uploadBean.getGmtCreate());
                    db.insert("UPLOAD_TABLE", null, values);
                }
                return true;
            }
        });
    }

    /**
     * 查询需要上报的数据
     */
    public List<UploadDO> listPending(String key){
        // Returns null when the query throws; the error is only logged.
        List<UploadDO> uploadDOList = null;
        try {
            String paras[] = { key };
            // Selects only pending rows for one key, oldest first. The column order here must
            // match the cursor indexes in mapCursor.
            uploadDOList = list("select pId, key, uri, req_type, req_paras, status, gmt_create from UPLOAD_TABLE where key=? and status = 1" +
                    " order by gmt_create", paras, new SqlHandler<UploadDO>() {

                @Override
                public UploadDO handle(Cursor cursor) {
                    return mapCursor(cursor);
                }

                public UploadDO mapCursor(Cursor cursor){
                    Integer id = cursor.getInt(0);
                    String key = cursor.getString(1);
                    String uri = cursor.getString(2);
                    Integer reqType = cursor.getInt(3);
                    String paras = cursor.getString(4);
                    Integer status = cursor.getInt(5);
                    Long gmtCreate = cursor.getLong(6);

                    UploadDO uploadDO = new UploadDO();
                    uploadDO.setpId(id);
                    uploadDO.setKey(key);
                    uploadDO.setUri(uri);
                    uploadDO.setReqParas(paras);
                    uploadDO.setReqType(reqType);
                    uploadDO.setStatus(status);
                    uploadDO.setGmtCreate(gmtCreate);
                    return uploadDO;
                }
            });
        }catch (Throwable e){
            Log.e("DB_ERROR", e.getMessage(), e);
        }
        return uploadDOList;
    }

    /**
     * 标记上报成功
     */
    public boolean markUploaded(final UploadDO uploadDO){
        // Flags the row as uploaded instead of deleting it. Both pId and key must match, and the
        // result is false when no row matched.
        return doUp(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("status", 0);
                int count = db.update("UPLOAD_TABLE", values, "pId=? and key=?", new String[]{String.valueOf(uploadDO.getpId()), uploadDO.getKey()});
                return count > 0;
            }
        });
    }

    /**
     * 删除所有需要上报的数据
     */
    public boolean deleteByKey(final String key){
        // Removes every row for the key, pending or uploaded. Returns false when nothing was
        // deleted.
        return doUp(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                int r = db.delete("UPLOAD_TABLE", "key = ?", new String[]{key});
                return r > 0;
            }
        });
    }
}
