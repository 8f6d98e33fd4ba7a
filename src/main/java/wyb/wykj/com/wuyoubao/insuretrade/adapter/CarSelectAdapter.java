package wyb.wykj.com.wuyoubao.insuretrade.adapter;

import android.content.Context;

import java.util.List;

import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.custom.PopupWindowListener;

/**
 * The user's cars in a pop-up list, shown by plate number; tapping one hands the car to the
 * listener.
 */
public class CarSelectAdapter extends StringSelectAdapter {

    public CarSelectAdapter(Context context, List<CarInfoBean> cars, PopupWindowListener listener) {
        super(context, cars, listener);
    }

    @Override
    protected CharSequence getText(Object item) {
        return ((CarInfoBean) item).getCarNo();
    }
}
