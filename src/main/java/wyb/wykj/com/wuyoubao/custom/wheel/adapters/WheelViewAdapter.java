/*
 * Contract a wheel view uses to get item views, the item count and an empty-slot view, and to
 * register observers of data changes.
 */
package wyb.wykj.com.wuyoubao.custom.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    //获取指定下标的item对象
    View getItem(int index, View convertView, ViewGroup parent);

    //获取列表项对象总数
    int getItemsCount();

    //获取空
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
