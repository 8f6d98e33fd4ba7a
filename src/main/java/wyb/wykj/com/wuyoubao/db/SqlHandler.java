/*
 * Maps the cursor's current row to one value of type T.
 */
package wyb.wykj.com.wuyoubao.db;

import android.database.Cursor;

public interface SqlHandler<T> {
    public T handle(Cursor cursor);
}
