/*
 * Opens the app's SQLite file banma.db, creates its six tables and one index, and gives subclasses
 * small helpers for writing and reading. Write helpers pass the writable database to an
 * SqlExeHandler, optionally inside a transaction, and log errors instead of throwing. Read helpers
 * run a raw query and let an SqlHandler map rows, closing the cursor in every case. Subclasses
 * such as ContactDAO call these helpers instead of handling the database directly.
 */
package wyb.wykj.com.wuyoubao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SQLiteSupport extends SQLiteOpenHelper {
    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
     * existing databases.
     */
    public static int version = 15;
    private static String DB_PATH = "/data/data/wyb.wykj.com.wuyoubao/databases/";
    private static String DB_NAME = "banma.db";

    private static final String UPLOAD_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS UPLOAD_TABLE(" +
            "pId integer PRIMARY KEY autoincrement," +
            "key varchar(40)," +
            "uri varchar(25), " +
            "req_type TINYINT," +
            "req_paras TEXT, " +
            "status TINYINT," +
            "gmt_create BIGINT" +
            ")";

    /**
     * This column order fixes the cursor indexes that ContactDAO reads after select *.
     */
    private static final String CONTACT_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS CONTACT_TABLE(" +
            "id integer PRIMARY KEY autoincrement, " +
            "nick varchar(40), " +
            "phone_nums varchar(128), " +
            "user_id BIGINT, " +
            "image varchar(128), " +
            "contact_id BIGINT, " +
            "score integer, " +
            "distance Float, " +
            "banma_nick varchar(32), " +
            "car_info varchar(32)" +
            ")";

    private static final String LOCATION_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS LOCATION_TABLE(" +
            "ID Integer AUTO_INCREMENT PRIMARY KEY," +
            "key varchar(40),"+
            "LAT FLOAT," +
            "LON FLOAT," +
            "SPEED FLOAT," +
            "BEARING FLOAT," +
            "TIME BIGINT," +
            "Status TINYINT," +
            "Tag Integer)";

    private static final String RUNNING_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS RUNNING_TABLE(" +
            "key VARCHAR(64) PRIMARY KEY," +
            "ST BIGINT," +
            "ET BIGINT," +
            "UT BIGINT," +
            "ZT BIGINT," +
            "TT BIGINT," +
            "AVG_SPEED Float," +
            "MAX_SPEED Float," +
            "DISTANCE Float," +
            "STATUS TINYINT)";

    private static final String DRIVE_MAP_SQL =
            "CREATE TABLE IF NOT EXISTS DRIVE_MAP_TABLE(" +
            "ID Integer AUTO_INCREMENT PRIMARY KEY," +
            "key varchar(40),"+
            "LAT FLOAT," +
            "LON FLOAT," +
            "SPEED FLOAT," +
            "TIME BIGINT," +
            "Tag Integer)";

    private static final String DRIVE_CONFIG_SQL =
            "CREATE TABLE IF NOT EXISTS DRIVE_CONFIG_TABLE(" +
            "key varchar(64) PRIMARY KEY," +
            "value TEXT," +
            "features TEXT)";

    /**
     * Index on the key column of DRIVE_MAP_TABLE, used for lookups by key.
     */
    private static final String LOCATION_IDX_SQL = "CREATE INDEX IF NOT EXISTS DRIVE_MAP_TABLE_IDX ON DRIVE_MAP_TABLE(key)";

    public SQLiteSupport(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UPLOAD_CREATE_SQL);
        db.execSQL(CONTACT_CREATE_SQL);
        db.execSQL(LOCATION_CREATE_SQL);
        db.execSQL(RUNNING_CREATE_SQL);
        db.execSQL(DRIVE_MAP_SQL);
        // Must run after DRIVE_MAP_SQL, because the index needs its table to exist.
        db.execSQL(LOCATION_IDX_SQL);
        db.execSQL(DRIVE_CONFIG_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only RUNNING_TABLE is dropped and rebuilt. Because onCreate uses IF NOT EXISTS, the
        // other tables keep their rows and existing columns, so schema edits to them do not reach
        // upgraded databases.
        String sql = " DROP TABLE IF EXISTS RUNNING_TABLE";
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * Returns the handler's own result, or false if opening the database or the handler throws.
     */
    public boolean doUp(SqlExeHandler handler) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            return handler.handle(database);
        } catch (Throwable t) {
            Log.e("DB_ERROR", t.getMessage(), t);
        }
        return false;
    }
    public boolean doUpWithTrans(SqlExeHandler handler) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // If the handler throws, setTransactionSuccessful is skipped, so endTransaction in
            // finally rolls back all of its changes.
            database.beginTransaction();
            // The handler's boolean is ignored; the method reports true whenever no exception
            // occurred.
            handler.handle(database);
            database.setTransactionSuccessful();
            return true;
        } catch (Throwable t) {
            Log.e("DB_ERROR", t.getMessage(), t);
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
        return false;
    }

    /**
     * Behaves like doUp: it returns the handler's result, or false after logging an error.
     */
    public boolean doExec(SqlExeHandler handler) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            return handler.handle(database);
        } catch (Throwable t) {
            Log.e("DB_ERROR", t.getMessage(), t);
        }
        return false;
    }

    /**
     * Transactional like doUpWithTrans but returns nothing, so a failure shows up only in the log.
     */
    public void doExecWithTrans(SqlExeHandler handler) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            handler.handle(database);
            database.setTransactionSuccessful();
        } catch (Throwable t) {
            Log.e("DB_ERROR", t.getMessage(), t);
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    public <T> T select(String sql, String[] args, SqlHandler<T> handler) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery(sql, args);
            // With no rows the method returns null; otherwise the handler sees only the first row.
            boolean result = cursor.moveToFirst();
            if (!result) {
                return null;
            }
            return handler.handle(cursor);
        } catch (Throwable t) {
            // Errors are rethrown wrapped in a RuntimeException, unlike the write helpers, which
            // return false.
            throw new RuntimeException(t.getMessage(), t);
        } finally {
            // Closing in finally releases the cursor on success, on an empty result and on failure
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public <T> List<T> list(String sql, String[] args, SqlHandler<T> handler) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // There is no catch, so query or handler exceptions reach the caller after finally closes
        // the cursor.
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery(sql, args);
            boolean result = cursor.moveToFirst();
            List<T> data = new ArrayList<T>();
            // Each row goes to the handler once, and null results are dropped; a query with no
            // rows gives an empty list.
            while (result) {
                T t = handler.handle(cursor);
                if (t != null) {
                    data.add(t);
                }
                result = cursor.moveToNext();
            }
            return data;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
