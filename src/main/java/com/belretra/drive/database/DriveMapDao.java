/*
 * Stores and reads the track points of trips in DRIVE_MAP_TABLE, where every point carries the key
 * of its trip. A trip's points are written one at a time with save, read back together with
 * loadByKey and removed together with deleteByKey. Writes go through the base class's doExec or
 * doUp, and reads go through list with a row mapper.
 */
package com.belretra.drive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import wyb.wykj.com.wuyoubao.db.SQLiteSupport;
import wyb.wykj.com.wuyoubao.db.SqlExeHandler;
import wyb.wykj.com.wuyoubao.db.SqlHandler;
import wyb.wykj.com.wuyoubao.ui.model.DriveMapDO;

/**
 * Track points of trips in DRIVE_MAP_TABLE.
 */
public class DriveMapDao extends SQLiteSupport {
    private static DriveMapDao instance;

    private DriveMapDao(Context context) {
        super(context);
    }

    public static synchronized DriveMapDao getInstance(Context context) {
        if (instance == null) {
            instance = new DriveMapDao(context);
        }
        return instance;
    }

    public void save(final DriveMapDO driveMapDO) {
        doExec(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                // Lan is stored in the LAT column and loadByKey reads it back from that column, so
                // the two methods must keep these columns paired.
                values.put("key", driveMapDO.getKey());
                values.put("LAT", driveMapDO.getLan());
                values.put("LON", driveMapDO.getLon());
                values.put("SPEED", driveMapDO.getSpeed());
                values.put("TIME", driveMapDO.getTime());
                values.put("Tag", driveMapDO.getTag());
                // Each call adds a new row, and nothing here checks for a point already saved, so
                // saving the same point twice stores it twice.
                return db.insert("DRIVE_MAP_TABLE", null, values) != -1;
            }
        });
    }

    /**
     * The trip's points in time order.
     */
    public List<DriveMapDO> loadByKey(String key) {
        // Ordering by TIME returns points in recorded order whatever order save was called in; an
        // unknown key matches no rows.
        return list("select key, LAT, LON, SPEED, TIME, Tag from DRIVE_MAP_TABLE where key = ? order by TIME",
                new String[]{key}, new SqlHandler<DriveMapDO>() {
                    @Override
                    public DriveMapDO handle(Cursor cursor) {
                        DriveMapDO driveMapDO = new DriveMapDO();
                        driveMapDO.setKey(cursor.getString(0));
                        // Indices follow the select: 1 LAT, 2 LON and 3 SPEED read as floats, 4
                        // TIME as a long, 5 Tag as an int.
                        driveMapDO.setLan(cursor.getFloat(1));
                        driveMapDO.setLon(cursor.getFloat(2));
                        driveMapDO.setSpeed(cursor.getFloat(3));
                        driveMapDO.setTime(cursor.getLong(4));
                        driveMapDO.setTag(cursor.getInt(5));
                        return driveMapDO;
                    }
                });
    }

    public void deleteByKey(final String key) {
        doUp(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                // Removes every point of the trip in one statement; the handler's result is false
                // when the key had no points.
                return db.delete("DRIVE_MAP_TABLE", "key = ?", new String[]{key}) > 0;
            }
        });
    }
}
