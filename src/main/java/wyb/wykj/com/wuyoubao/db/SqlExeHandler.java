/*
 * Write callback that receives the database; its boolean becomes the operation's result.
 */
package wyb.wykj.com.wuyoubao.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * sql处理器
 */
public interface SqlExeHandler {
    public boolean handle(SQLiteDatabase sqLiteDatabase);
}
