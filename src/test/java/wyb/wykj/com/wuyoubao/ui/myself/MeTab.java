package wyb.wykj.com.wuyoubao.ui.myself;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.ui.MainActivity;

/**
 * The "me" tab as a user reaches it, and the rows of its car list.
 */
public final class MeTab {

    private MeTab() {
    }

    /** The main screen, showing the "me" tab. */
    public static MainActivity open() {
        return Screens.mainTab(R.id.tab_self_layout);
    }

    /** The row of the car list that shows the plate, or null. */
    static View carRow(MyselfCarListActivity list, String plate) {
        ListView listView = ((PullToRefreshListView) list.findViewById(R.id.my_car_list)).getRefreshableView();
        int i = carIndex(listView, plate);
        return i < 0 ? null : listView.getAdapter().getView(i, null, listView);
    }

    /** The car of the car list that has the plate, or null. */
    static CarInfoBean car(MyselfCarListActivity list, String plate) {
        ListView listView = ((PullToRefreshListView) list.findViewById(R.id.my_car_list)).getRefreshableView();
        int i = carIndex(listView, plate);
        return i < 0 ? null : (CarInfoBean) listView.getAdapter().getItem(i);
    }

    private static int carIndex(ListView listView, String plate) {
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CarInfoBean && plate.equals(((CarInfoBean) adapter.getItem(i)).getCarNo())) {
                return i;
            }
        }
        return -1;
    }
}
