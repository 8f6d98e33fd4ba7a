/*
 * Reads and writes drive configuration rows, each a key, a value and a features string, in
 * DRIVE_CONFIG_TABLE through one shared instance. Reads go through the base class's list with a
 * row mapper, and writes go through doUp with a handler whose boolean tells whether the statement
 * took effect. update and delete find their row by the config's key.
 */
package com.belretra.drive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belretra.drive.model.DriveConfig;

import java.util.List;

import wyb.wykj.com.wuyoubao.db.SQLiteSupport;
import wyb.wykj.com.wuyoubao.db.SqlExeHandler;
import wyb.wykj.com.wuyoubao.db.SqlHandler;

/**
 * The last synced drive configuration, one row per key in DRIVE_CONFIG_TABLE.
 */
public class DriveConfigDAO extends SQLiteSupport {
    private static DriveConfigDAO instance;

    private DriveConfigDAO(Context context) {
        super(context);
    }

    /**
     * Creates the one instance on first use. It is synchronized so that two threads cannot build
     * two instances, and only the first call's context reaches the base class; later contexts are
     * ignored.
     */
    public static synchronized DriveConfigDAO getInstance(Context context) {
        if (instance == null) {
            instance = new DriveConfigDAO(context);
        }
        return instance;
    }

    public List<DriveConfig> listAll() {
        return list("select key, value, features from DRIVE_CONFIG_TABLE", null, new SqlHandler<DriveConfig>() {
            @Override
            public DriveConfig handle(Cursor cursor) {
                DriveConfig config = new DriveConfig();
                // The cursor indices follow the select's column order: 0 key, 1 value, 2 features.
                config.setKey(cursor.getString(0));
                config.setValue(cursor.getString(1));
                config.setFeatures(cursor.getString(2));
                return config;
            }
        });
    }

    private ContentValues toValues(DriveConfig config) {
        ContentValues values = new ContentValues();
        values.put("key", config.getKey());
        values.put("value", config.getValue());
        values.put("features", config.getFeatures());
        return values;
    }

    public boolean insert(final DriveConfig config) {
        return doUp(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                // SQLiteDatabase.insert returns -1 on failure, so false means no row was added.
                return db.insert("DRIVE_CONFIG_TABLE", null, toValues(config)) != -1;
            }
        });
    }

    public boolean update(final DriveConfig config) {
        return doUp(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                // False when no row has this key; update never adds a missing row, so a new key
                // needs insert first.
                return db.update("DRIVE_CONFIG_TABLE", toValues(config), "key = ?", new String[]{config.getKey()}) > 0;
            }
        });
    }

    public boolean delete(final DriveConfig config) {
        return doUp(new SqlExeHandler() {
            @Override
            public boolean handle(SQLiteDatabase db) {
                // False when no row matched the key, including when the row was already deleted.
                return db.delete("DRIVE_CONFIG_TABLE", "key = ?", new String[]{config.getKey()}) > 0;
            }
        });
    }
}
