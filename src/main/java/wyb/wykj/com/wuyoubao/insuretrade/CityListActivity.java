/*
 * Shows a searchable, letter-indexed list of cities passed in by the caller, and returns the one
 * the user picks. onCreate reads the "city_list" extra, gives each city a sort letter, sorts the
 * list and then builds the views. The views are a side letter bar, a search box, two list headers
 * (one holding a grid of fixed popular cities) and a floating letter overlay window. Typing
 * filters the adapter, and touching the side bar jumps the list and briefly shows the letter. Both
 * kinds of click end the activity with result code 2 and an InsureCity under the "city" extra; the
 * popular-city path also stores the name in shared preferences.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.custom.sortListView.CharacterParser;
import wyb.wykj.com.wuyoubao.custom.sortListView.PinyinComparator;
import wyb.wykj.com.wuyoubao.custom.sortListView.SideBar;
import wyb.wykj.com.wuyoubao.insuretrade.adapter.CityAdapter;
import wyb.wykj.com.wuyoubao.insuretrade.adapter.HotCityGridAdapter;
import wyb.wykj.com.wuyoubao.insuretrade.base.BaseCompatActivity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.ui.utils.Utility;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

public class CityListActivity extends BaseCompatActivity {

    /**
     * Kept as a field so that onDestroy can remove the overlay window that initOverlay added.
     */
    WindowManager windowManager;
    String[] hotcity = { "北京", "上海", "广州", "深圳", "杭州", "南京", "天津",
            "武汉", "重庆" };
    private IconfontTextView backbutton;
    private ListView mCityLitView;
    /**
     * Stays null when the intent has no "city_list" extra; in that case no adapter is built and
     * filterData does nothing.
     */
    private ArrayList<InsureCity> cityList;
    private EditText editTextSearch;
    private SideBar sideBar;
    private TextView overlay;
    private OverlayThread overlayThread;
    private Handler handler;
    private CityAdapter mCityAdapter;

    private CharacterParser characterParser = CharacterParser.getInstance();

    private PinyinComparator pinyinComparator = new PinyinComparator();

    View hotcityall, hotheadview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list);
        // Created before initView, because the side-bar listener posts the overlay-hiding task to
        // this handler.
        handler = new Handler();
        initData(getIntent());
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initData(Intent intent) {
        // The caller's list is changed in place: filledData sets a sort letter on each item and
        // the sort reorders it.
        ArrayList<InsureCity> data = (ArrayList<InsureCity>) intent
                .getSerializableExtra("city_list");
        if (data != null) {
            cityList = (ArrayList<InsureCity>) filledData(data);
            Collections.sort(cityList, pinyinComparator);
        }
    }

    private void initView() {
        LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sideBar = (SideBar) findViewById(R.id.contact_sidrbar);

        sideBar.setSideBarDefautColor(
                Color.BLACK);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection gives -1 when no city starts with that letter, so the list
                // only moves for letters that are present.
                int position = mCityAdapter.getPositionForSection(s
                        .charAt(0));
                if (position != -1) {
                    // The adapter's positions leave out the two header views, so the header count
                    // is added to land on the right row.
                    mCityLitView.setSelection(position + mCityLitView.getHeaderViewsCount());
                }
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting it again restarts the 1500 ms timer.
                // During a drag over the bar the overlay stays up until 1.5 s after the last
                // letter change.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            }
        });
        // An empty or missing list hides the side bar and leaves mCityAdapter null, which turns
        // off both letter jumps and filtering.
        if (cityList != null && cityList.size() > 0) {
            sideBar.setVisibility(View.VISIBLE);
            sideBar.setBarContent(
                    Utility.collectContactListLettter(cityList), null);
            mCityAdapter = new CityAdapter(this, cityList);
        } else {
            sideBar.setVisibility(View.INVISIBLE);
        }

        backbutton = (IconfontTextView) findViewById(R.id.title_left_btn);
        backbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editTextSearch = (EditText) findViewById(R.id.input);
        editTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The popular-city headers only show when the search box is empty, so search
                // results are not pushed down below them.
                if (TextUtils.isEmpty(s)) {
                    //显示热门城市view
                    hotheadview.setVisibility(View.VISIBLE);
                    hotcityall.setVisibility(View.VISIBLE);
                } else {
                    hotheadview.setVisibility(View.GONE);
                    hotcityall.setVisibility(View.GONE);
                }
                filterData(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.findViewById(R.id.clear).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editTextSearch.setText("");
            }
        });
        mCityLitView = (ListView) findViewById(R.id.city_list);
        mCityLitView.setOnItemClickListener(new CityListOnItemClick());
        hotheadview = localLayoutInflater
                .inflate(R.layout.public_cityhot_header_padding, this.mCityLitView, false);
        // The first header is added with no data and as not selectable. A tap on that row then
        // reaches CityListOnItemClick with a null item.
        mCityLitView.addHeaderView(hotheadview, null, false);
        hotcityall = localLayoutInflater.inflate(R.layout.public_cityhot_allcity,
                this.mCityLitView, false);
        GridView localGridView = (GridView) hotcityall
                .findViewById(R.id.public_hotcity_list);
        // With the two headers added, the list rows start at position 2. CityListOnItemClick
        // relies on the list's adapter to map a position back to a city.
        this.mCityLitView.addHeaderView(hotcityall);
        HotCityGridAdapter adapter = new HotCityGridAdapter(
                this, Arrays.asList(hotcity));
        localGridView.setAdapter(adapter);
        localGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logs an analytics event before the chosen popular city is returned.
                UmengAnalytics.onEvent(CityListActivity.this, "2510000");
                String cityName = parent.getAdapter().getItem(position).toString();
                saveAndReturn(cityName);
            }
        });
        overlayThread = new OverlayThread();
        initOverlay();
        if (mCityAdapter != null)
            mCityLitView.setAdapter(mCityAdapter);
    }

    /**
     * Stores the name under the "city_selected" preferences, then returns a new InsureCity that
     * has only its name set. A list click instead returns the full item from the caller's data.
     */
    private void saveAndReturn(String cityName) {
        SharePrederencesUtils.putValue("city_selected", "city", cityName);

        InsureCity city = new InsureCity();
        city.setName(cityName);
        Intent intent = new Intent();
        intent.putExtra("city", city);
        setResult(2, intent);
        finish();
    }

    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // The overlay is a separate translucent window that takes neither focus nor touches, so
        // side-bar drags and list scrolling underneath keep working while it is shown.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    @Override
    protected void onDestroy() {
        // Removes the window added in initOverlay; without this the overlay view would outlive the
        // activity's window.
        windowManager.removeView(overlay);
        super.onDestroy();
    }

    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

    /**
     * Derives each city's index letter from the first character of its pinyin, upper-cased. For
     * example, a result starting with "s" gives "S", and anything outside A–Z gives "#".
     */
    private List<InsureCity> filledData(List<InsureCity> data) {
        for (int i = 0; i < data.size(); i++) {
            String pinyin = characterParser.getSelling(data.get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                data.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                data.get(i).setSortLetters("#");
            }
        }
        return data;

    }

    private void filterData(String filterStr) {
        // without a city list there is no adapter to filter
        if (mCityAdapter == null) {
            return;
        }
        List<InsureCity> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter shows the whole list again. Because this is the same list object,
            // the sort below reorders cityList itself.
            filterDateList = cityList;
        } else {
            filterDateList.clear();
            if (CollectionUtils.isNotEmpty(cityList)) {
                for (InsureCity city : cityList) {
                    String name = city.getName();
                    // A city matches when its name contains the typed text, or when the string
                    // getSelling returns for the name starts with it. The startsWith test is
                    // case-sensitive.
                    if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)) {
                        filterDateList.add(city);
                    }
                }
            }
        }
        if (CollectionUtils.isNotEmpty(filterDateList)) {
            Collections.sort(filterDateList, pinyinComparator);
        }
        mCityAdapter.updateListView(filterDateList);
        sideBar.setVisibility(View.VISIBLE);
        // The side-bar letters are rebuilt from the visible rows, so only letters of matching
        // cities are offered.
        sideBar.setBarContent(Utility.collectContactListLettter(filterDateList), null);
    }

    class CityListOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent();
            InsureCity localCity = (InsureCity) parent.getAdapter().getItem(position);
            // Header rows give no InsureCity item, so a tap on them is ignored instead of closing
            // the activity.
            if (localCity == null) {
                return;
            }
            intent.putExtra("city", localCity);
            setResult(2, intent);
            finish();
        }

    }
}
