/*
 * Shows a popup with one wheel listing close reasons, each labelled by its getReason text.
 * currentIndex follows the wheel through the change listener and drives the text sizing by
 * position. On confirm, the wheel's current item is read, the matching reason is looked up, and
 * both are passed to the listener set through setOnOkbuttonClickListener. Cancel dismisses the
 * popup. showAtLocation moves the wheel back to the last tracked index before showing.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.wheel.adapters.AbstractWheelTextAdapter;
import wyb.wykj.com.wuyoubao.custom.wheel.views.OnWheelChangedListener;
import wyb.wykj.com.wuyoubao.custom.wheel.views.OnWheelClickedListener;
import wyb.wykj.com.wuyoubao.custom.wheel.views.WheelView;
import wyb.wykj.com.wuyoubao.insuretrade.CloseInsureFragment;

public class OneColumnWheel extends PopupWindow implements View.OnClickListener {
    private OneColumnWheelAdapter mWheelAdapter;
    private Context mContext;
    private OnPositiveClickListener onOkbuttonClickListener;
    private View view;
    private int maxTextSize = 26;
    private int minTextSize = 16;
    private WheelView wheelView;
    ArrayList<CloseInsureFragment.InsureCloseReason> dataList;
    /**
     * Starts at 0 and is updated by the change listener and by confirm; showAtLocation restores
     * the wheel to this value.
     */
    private int currentIndex;
    private CloseInsureFragment.InsureCloseReason currentReason;
    /**
     * The data list is kept by reference and must be non-null, because the adapter's item count
     * reads its size.
     */
    public OneColumnWheel(Context context,ArrayList<CloseInsureFragment.InsureCloseReason> data) {
        init(context,data);
    }

    private void init(Context context,ArrayList<CloseInsureFragment.InsureCloseReason> data) {
        mContext = context;
        dataList = data;
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        view = LayoutInflater.from(context).inflate(
                R.layout.one_column_wheel, null);
        setContentView(view);
        wheelView = (WheelView)view.findViewById(R.id.wheelView);
        mWheelAdapter = new OneColumnWheelAdapter(context, data, 0, maxTextSize, minTextSize);
        wheelView.setVisibleItems(5);
        wheelView.setCurrentItem(currentIndex);
        wheelView.setViewAdapter(mWheelAdapter);
        // Applies the initial sizing, so item 0 is enlarged before the user interacts.
        setTextviewSize(wheelView.getCurrentItem(), mWheelAdapter);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Keeps currentIndex, the enlarged view and the adapter's index in step with the
                // wheel after every change.
                currentIndex=wheel.getCurrentItem();
                setTextviewSize(currentIndex, mWheelAdapter);
                mWheelAdapter.setCurrentIndex(currentIndex);
            }
        });
        wheelView.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // A tap enlarges the tapped item right away and scrolls the wheel to it with
                // animation.
                setTextviewSize(itemIndex, mWheelAdapter);
                wheelView.setCurrentItem(itemIndex, true);
                mWheelAdapter.setCurrentIndex(currentIndex);
            }
        });
        view.findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
        view.findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);

    }
    public interface OnPositiveClickListener {
        public void onClick(int position,CloseInsureFragment.InsureCloseReason reason);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_myinfo_sure:
                // Confirm reads the wheel position directly rather than trusting currentIndex. For
                // example, position 2 reports dataList.get(2). The popup stays open afterwards.
                currentIndex = wheelView.getCurrentItem();
                currentReason = dataList.get(currentIndex);
                onOkbuttonClickListener.onClick(currentIndex,currentReason);
                break;
            case R.id.btn_myinfo_cancel:
                this.dismiss();
                break;
            default:
                break;
        }
    }


    public void setOnOkbuttonClickListener(OnPositiveClickListener listener) {
        this.onOkbuttonClickListener = listener;
    }

    /**
     * 设置字体大小
     * @param currentIndex
     */
    public void setTextviewSize(int currentIndex, OneColumnWheelAdapter adapter) {
        // Sizes by position: the view at the loop index equal to currentIndex gets maxTextSize,
        // and every other view gets minTextSize.
        ArrayList<View> arrayList = adapter.getTestViews();
        for (int i =0;i<arrayList.size();i++) {
            TextView textvew = (TextView) arrayList.get(i);
            if (currentIndex ==i) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }
    /**
     * 适配器
     */
    private class OneColumnWheelAdapter extends AbstractWheelTextAdapter {
        ArrayList<CloseInsureFragment.InsureCloseReason> list;

        // Constructor
        protected OneColumnWheelAdapter(Context context, ArrayList<CloseInsureFragment.InsureCloseReason> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The label is the reason's getReason text; a null value is shown as "null".
            return "" + list.get(index).getReason();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Sizing, wheel position and adapter index are reapplied before showing, so a reopened
        // popup shows the last tracked choice.
        setTextviewSize(currentIndex, mWheelAdapter);
        wheelView.setCurrentItem(currentIndex);
        mWheelAdapter.setCurrentIndex(currentIndex);
        super.showAtLocation(parent, gravity, x, y);
    }
}
