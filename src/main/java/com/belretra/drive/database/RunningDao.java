/*
 * Keeps one row per trip in RUNNING_TABLE with its start, end, update, zero and traffic-jam times,
 * speeds, distance and a STATUS, and maps rows to and from RunningBean. Every read selects COLUMNS
 * so that beanHandler can take the columns by index, and every full write goes through toValues.
 * save inserts, update replaces the whole row, updateStatus changes only STATUS and deleteByKey
 * drops the row, while getLastRunning and getAllRunnings read by start time.
 */
package com.belretra.drive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belretra.drive.model.RunningBean;

import java.util.List;

import wyb.wykj.com.wuyoubao.db.SQLiteSupport;
import wyb.wykj.com.wuyoubao.db.SqlExeHandler;
import wyb.wykj.com.wuyoubao.db.SqlHandler;

/**
 * Trips in RUNNING_TABLE, one row per key. STATUS is 1 for a valid trip still to be uploaded, -1
 * for an invalid one and 0 once its end has been uploaded.
 */
public class RunningDao extends SQLiteSupport {
    private static RunningDao instance;

    /**
     * This order fixes the cursor indices that beanHandler reads, 0 for key through 9 for STATUS;
     * both queries must keep using it.
     */
    private static final String COLUMNS = "key, ST, ET, UT, ZT, TT, AVG_SPEED, MAX_SPEED, DISTANCE, STATUS";

    private RunningDao(Context context) {
        super(context);
    }

    public static synchronized RunningDao getInstance(Context context) {
        if (instance == null) {
            instance = new RunningDao(context);
        }
        return instance;
    }

    /**
     * Shared by both queries; it builds a fresh bean per row and keeps no state between rows.
     */
    private SqlHandler<RunningBean> beanHandler = new SqlHandler<RunningBean>() {
        @Override
        public RunningBean handle(Cursor cursor) {
            RunningBean bean = new RunningBean();
            bean.setKey(cursor.getString(0));
            bean.setStartTime(cursor.getLong(1));
            bean.setEndTime(cursor.getLong(2));
            // A trip never updated reads 0 here.
            bean.setUpdateTime(cursor.getLong(3));
            bean.setZeroTime(cursor.getLong(4));
            bean.setTrafficJamTime(cursor.getLong(5));
            bean.setAvgSpeed(cursor.getFloat(6));
            bean.setMaxSpeed(cursor.getFloat(7));
            bean.setDistance(cursor.getFloat(8));
            // Both 1 and 0 read as valid and only -1 as invalid, so a bean does not show whether
            // its end was uploaded.
            bean.setIsValid(cursor.getInt(9) != -1);
            return bean;
        }
    };

    private ContentValues toValues(RunningBean bean) {
        ContentValues values = new ContentValues();
        values.put("key", bean.getKey());
        values.put("ST", bean.getStartTime());
        values.put("ET", bean.getEndTime());
        values.put("UT", bean.getUpdateTime());
        values.put("ZT", bean.getZeroTime());
        values.put("TT", bean.getTrafficJamTime());
        values.put("AVG_SPEED", bean.getAvgSpeed());
        values.put("MAX_SPEED", bean.getMaxSpeed());
        values.put("DISTANCE", bean.getDistance());
        // Every full write sets STATUS from isValid to 1 or -1, so a later update of a row set to
        // 0 by updateStatus makes it count as not uploaded again.
        values.put("STATUS", bean.isValid() ? 1 : -1);
        return values;
    }

    /**
     * The trip started last, or null.
     */
    public RunningBean getLastRunning() {
        // Descending ST with limit 1 picks the latest start; for example, trips starting at 1000
        // and 2000 give the one that started at 2000.
        return select("select " + COLUMNS + " from RUNNING_TABLE order by ST desc limit 1", null, beanHandler);
    }

    /**
     * Trips whose end is not uploaded yet, oldest first.
     */
    public List<RunningBean> getAllRunnings() {
        // Rows with STATUS 1 and with -1 both come back, so invalid trips are listed too.
        return list("select " + COLUMNS + " from RUNNING_TABLE where STATUS != ? order by ST", new String[]{"0"}, beanHandler);
    }

    public void save(final RunningBean runningBean) {
        doExec(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                return db.insert("RUNNING_TABLE", null, toValues(runningBean)) != -1;
            }
        });
    }

    /**
     * Writes the trip's current state over its row, or adds the row.
     */
    public void update(final RunningBean runningBean) {
        doExec(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                return db.replace("RUNNING_TABLE", null, toValues(runningBean)) != -1;
            }
        });
    }

    public void updateStatus(final RunningBean runningBean, final int status) {
        doUp(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("STATUS", status);
                // Only STATUS changes; a key with no row leaves the table unchanged and the
                // handler returns false.
                return db.update("RUNNING_TABLE", values, "key = ?", new String[]{runningBean.getKey()}) > 0;
            }
        });
    }

    public void deleteByKey(final String key) {
        doUp(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                return db.delete("RUNNING_TABLE", "key = ?", new String[]{key}) > 0;
            }
        });
    }
}
