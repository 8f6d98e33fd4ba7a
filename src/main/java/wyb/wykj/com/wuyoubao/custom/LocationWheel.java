/*
 * Shows a popup with two linked wheels for picking a province and then a city from AreaCache's
 * static province list and province-to-cities map. The constructor inflates the layout, then finds
 * the views, then registers this object as change, scroll and click listener, then loads the data,
 * and each step needs the fields set by the one before. Moving the province wheel rebuilds the
 * city adapter through updateCities, which also resets the city to the first entry. The two
 * current-name fields are the shared selection that setData overwrites and the confirm button
 * reports.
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
import wyb.wykj.com.wuyoubao.custom.wheel.views.OnWheelScrollListener;
import wyb.wykj.com.wuyoubao.custom.wheel.views.WheelView;
import wyb.wykj.com.wuyoubao.util.AreaCache;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class LocationWheel extends PopupWindow implements View.OnClickListener,OnWheelChangedListener,OnWheelScrollListener{

    private WheelView mViewProvince;
    private WheelView mViewCity;
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    private OnLocationListener listener;
    /**
     * cityAdapter is replaced with a new instance every time updateCities runs, so it always
     * belongs to the current province's list.
     */
    private LocationTextAdapter provinceAdapter,cityAdapter;
    /**
     * The selected item is drawn at maxTextSize and every other loaded item at minTextSize; both
     * values are also passed into each adapter.
     */
    private int maxTextSize =24;
    private int minTextSize =14;

    private TextView mBtnConfirm,mCancle;
    private View view;
    private Context context;

    public LocationWheel(Context context) {

        this.context = context;
        view = LayoutInflater.from(context).inflate(
                R.layout.wheel_location,null);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background is set along with focusable and outside-touchable so the popup can be
        // dismissed by a touch outside it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        setUpViews();
        setUpListener();
        setUpData();
    }

    public void setListener(OnLocationListener listener){
        this.listener=listener;
    }

    private void setUpViews() {
        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mBtnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        mCancle = (TextView) view.findViewById(R.id.btn_myinfo_cancel);
    }

    private void setUpListener()
    {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        mViewProvince.addScrollingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        mViewCity.addScrollingListener(this);
        // 添加onclick事件
        mBtnConfirm.setOnClickListener(this);
        mCancle.setOnClickListener(this);
    }

    /**
     * 初始化滚轮的数据
     */
    private void setUpData()
    {
        // AreaCache must be initialised before its static collections are read; the next two lines
        // assume the first province exists and has a city list, or get(0) throws.
        AreaCache.init(context);

        mCurrentProviceName = AreaCache.mProvinceDatas.get(0);
        mCurrentCityName = AreaCache.mCitisDatasMap.get(mCurrentProviceName).get(0);
        // The name came from index 0, so indexOf returns 0 here and the wheel starts at the first
        // province.
        int currentPosition =AreaCache.mProvinceDatas.indexOf(mCurrentProviceName);
        provinceAdapter = new LocationTextAdapter(context, AreaCache.mProvinceDatas, currentPosition, maxTextSize, minTextSize);
        mViewProvince.setVisibleItems(5);
        mViewProvince.setViewAdapter(provinceAdapter);
        mViewProvince.setCurrentItem(currentPosition);
        // updateCities reads the province wheel's current item, so it has to run after
        // setCurrentItem above.
        updateCities();
    }

    /**
     * 滚轮内容变更时触发
     * @param wheel
     * @param oldValue
     * @param newValue
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince)
        {
            String currentText = (String)provinceAdapter.getItemText(wheel.getCurrentItem());
            setTextviewSize(currentText, provinceAdapter);
            // updateCities refreshes mCurrentProviceName, so the province adapter's index on the
            // next line must be looked up after it.
            updateCities();
            provinceAdapter.setCurrentIndex(AreaCache.mProvinceDatas.indexOf(mCurrentProviceName));
        }
        if (wheel == mViewCity) {
            // The city name is found by position in the current province's list, and indexOf then
            // maps it back. For example, with ["A","B"] and position 1, the name is "B" and the
            // index is 1.
            int pCurrent = mViewCity.getCurrentItem();
            mCurrentCityName = AreaCache.mCitisDatasMap.get(mCurrentProviceName).get(pCurrent);
            cityAdapter.setCurrentIndex(AreaCache.mCitisDatasMap.get(mCurrentProviceName).indexOf(mCurrentCityName));
            String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
            setTextviewSize(currentText, cityAdapter );
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Sizing is applied again once scrolling stops, using the item the wheel settled on.
        if (wheel == mViewProvince){
            String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
            setTextviewSize(currentText, provinceAdapter );
        }
        if (wheel == mViewCity){
            String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
            setTextviewSize(currentText, cityAdapter );
        }
    }

    /**
     * The selection changes only if both names are non-empty and the city appears in that
     * province's list; otherwise the call does nothing. Short-circuiting keeps the map lookup from
     * running for an empty or unknown province.
     */
    public void setData(String province,String city){
        if (!StringUtils.isEmpty(province)&&!StringUtils.isEmpty(city)&&AreaCache.mProvinceDatas.indexOf(province)!=-1&&AreaCache.mCitisDatasMap.get(province).indexOf(city)!=-1) {
            mCurrentProviceName = province;
            mCurrentCityName = city;
            mViewProvince.setCurrentItem(AreaCache.mProvinceDatas.indexOf(province));
            mViewCity.setCurrentItem(AreaCache.mCitisDatasMap.get(province).indexOf(city));
            provinceAdapter.setCurrentIndex(AreaCache.mProvinceDatas.indexOf(province));
            cityAdapter.setCurrentIndex(AreaCache.mCitisDatasMap.get(province).indexOf(city));
        }
    }

    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = AreaCache.mProvinceDatas.get(pCurrent);
        // A province with no map entry gets an empty list, so the city wheel shows nothing and the
        // city name becomes "".
        ArrayList<String> cities = AreaCache.mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null)
        {
            cities = new ArrayList<>();
        }
        // Each new adapter starts at index 0, matching setCurrentItem(0) below.
        cityAdapter = new LocationTextAdapter(context, cities, 0, maxTextSize, minTextSize);
        mViewCity.setVisibleItems(5);
        mViewCity.setViewAdapter(cityAdapter);
        mViewCity.setCurrentItem(0);
        mCurrentCityName = cities.isEmpty() ? "" : cities.get(0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_myinfo_cancel){
            dismiss();
        } else {
            // Only confirm reports the current pair, so setListener must be called before it;
            // confirm does not dismiss.
            listener.onClick(mCurrentProviceName,mCurrentCityName);
        }
    }

    /**
     * 设置字体大小
     * @param curriteItemText
     */
    public void setTextviewSize(String curriteItemText, LocationTextAdapter adapter) {
        // Views are matched by their text, not their position. With views "A", "B", "C" and "B"
        // selected, "B" gets size 24 and the others 14, and any repeated label would be enlarged
        // too.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    /**
     * 适配器
     *
     */
    private class LocationTextAdapter extends AbstractWheelTextAdapter
    {
        /**
         * The list is kept by reference and read on every count and text request.
         */
        ArrayList<String> list;

        // Constructor
        protected LocationTextAdapter(Context context, ArrayList<String> list, int currentItem,
                                      int maxsize, int minsize)
        {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent)
        {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount()
        {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index)
        {
            // Concatenating with "" turns a null entry into the text "null" instead of throwing.
            return "" + list.get(index);
        }
    }


    /**
     * Receives the province and city names when confirm is pressed; the city is "" if that
     * province has no cities.
     */
    public interface OnLocationListener{
        public void onClick(String province,String city);
    }
}
