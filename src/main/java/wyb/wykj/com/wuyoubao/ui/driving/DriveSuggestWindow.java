/*
 * Builds and shows a full-screen popup of driving suggestions, and fetches the data that popup
 * needs. requestSuggest and requestAddress first check KeyValueCache. On a miss they call the data
 * or geocoding service on a new thread. In either case they post the Result to the owner's
 * NetworkHandler under SHOW_SUGGEST_WINDOW, so the display step runs on the handler's thread.
 * renderValue fills each suggestion's action, suggestion and person title from DriveSuggest
 * templates, inserting an address looked up in the geocode map. showWindow then groups the
 * suggestions by action type through renders and builds one titled block per group; isShow is the
 * state it shares with the popup's dismiss paths.
 */
package wyb.wykj.com.wuyoubao.ui.driving;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belretra.framework.cache.KeyValueCache;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.belretra.framework.core.NetworkHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.ao.GeocodeService;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.constant.DriveConstants.DriveSuggest;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.custom.RecyclableImageView;
import wyb.wykj.com.wuyoubao.ui.model.DriveSuggestDO;
import wyb.wykj.com.wuyoubao.ui.model.DrivedDO;
import wyb.wykj.com.wuyoubao.ui.utils.TemplateUtils;
import wyb.wykj.com.wuyoubao.util.DensityUtil;
import wyb.wykj.com.wuyoubao.util.MapUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 此类描述的是:行车提示
 */
public class DriveSuggestWindow {


    /**
     * Serves as the Context for every view built here and as the source of the popup's anchor
     * view.
     */
    private Activity activity;

    /**
     * May be null; when set, its NetworkHandler receives result messages instead of the
     * activity's.
     */
    private BaseFragment fragment;
    /**
     * Set by showWindow and reset on dismiss, so only one popup is open at a time.
     */
    private boolean isShow = false;

    /**
     * If fragment is null, activity must be a BaseActivity, or getNetworkHandler has no handler to
     * return.
     */
    public DriveSuggestWindow(final Activity activity,final BaseFragment fragmnet) {
        this.activity = activity;
        this.fragment = fragmnet;
    }

    /**
     * Builds the suggestion list and shows it as a full-screen popup. The method is synchronized
     * and checks isShow, so a second call while the popup is open returns without stacking another
     * window. isShow is cleared whenever the popup is dismissed.
     */
    public synchronized void showWindow(List<DriveSuggestDO> suggestDOs) {
        if (isShow) {
            return;
        }
        isShow = true;
        // Inflated with no parent because the view becomes the popup's content view, not part of
        // the activity hierarchy.
        View drivedZan = LayoutInflater.from(activity).inflate(R.layout.drive_suggest_window, null);

        LinearLayout parentView = (LinearLayout) drivedZan.findViewById(R.id.parent_view_id);

        renders(suggestDOs, parentView);

        final View close = drivedZan.findViewById(R.id.arrow_up_id);

        // Passing true makes the popup focusable, so it takes key input and the back key can
        // dismiss it.
        final PopupWindow popupWindow = new PopupWindow(drivedZan, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation2);
        popupWindow.setClippingEnabled(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShow = false;
            }
        });
        // Returning false lets every touch continue to the popup's own views, such as the close
        // arrow.
        popupWindow.setTouchInterceptor(new android.view.View.OnTouchListener() {


            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // showAtLocation only needs some view attached to the activity window for its token; when
        // nothing has focus, the first child of the content frame is used instead.
        View shareButton = activity.getCurrentFocus();
        if (shareButton == null) {
            shareButton = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        }
        // Gravity.TOP with zero offsets pins the full-screen popup to the top edge.
        popupWindow.showAtLocation(shareButton, Gravity.TOP, 0, 0);
        close.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacting on ACTION_DOWN closes the popup as soon as the arrow is pressed;
                // returning true consumes the gesture so no further events reach the view.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
                    popupWindow.dismiss();
                    isShow = false;
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Groups suggestions by action type and appends one block per group to parentView, with
     * smaller groups placed first. For example, types [1, 6, 1, 5, 3] form groups {1: two entries,
     * 5: the type-6 and type-5 entries, 3: one entry}. The type-3 group then comes before the
     * two-entry groups. Each group keeps the input order. An empty list adds nothing, and a null
     * list throws.
     */
    public void renders(List<DriveSuggestDO> driveSuggestDOs, LinearLayout parentView) {
        Map<Integer, List<DriveSuggestDO>> replace = new HashMap<Integer, List<DriveSuggestDO>>();
        for (DriveSuggestDO driveSuggestDO : driveSuggestDOs) {
            int actionType = driveSuggestDO.getActionType();
            // night driving is grouped together with tired driving
            if (actionType == 6) {
                actionType = 5;
            }
            // The map key is the remapped type, but each object keeps its own type, so a group
            // keyed 5 may begin with a type-6 entry.
            List<DriveSuggestDO> suggestDOs = replace.get(actionType);
            if (suggestDOs == null) {
                suggestDOs = new LinkedList<DriveSuggestDO>();
                replace.put(actionType, suggestDOs);
            }
            suggestDOs.add(driveSuggestDO);
        }

        List<List<DriveSuggestDO>> result = new LinkedList<List<DriveSuggestDO>>();
        // HashMap iteration order is unspecified; only the sort below decides the final order.
        Iterator iterator = replace.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry newInput = (Map.Entry) iterator.next();
            result.add((List<DriveSuggestDO>) newInput.getValue());
        }

        // Orders groups by entry count, fewest first.
        Collections.sort(result, new Comparator<List<DriveSuggestDO>>() {
            @Override
            public int compare(List<DriveSuggestDO> lhs, List<DriveSuggestDO> rhs) {
                if (lhs.size() < rhs.size()) {
                    return -1;
                } else if (lhs.size() > rhs.size() || new Random().nextBoolean()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        for (List<DriveSuggestDO> suggestDOs : result) {
            rendersView(suggestDOs, parentView);
        }
    }


    /**
     * The header is taken from the first entry only (its type, person title and suggestion), while
     * every entry adds its own action line. The resulting order is title bar, person title,
     * divider, action lines, divider, suggestion. The list must be non-empty; renders never
     * creates empty groups.
     */
    private void rendersView(List<DriveSuggestDO> suggestDOs, LinearLayout parentView) {
        int actionType = suggestDOs.get(0).getActionType();
        String personTitle = suggestDOs.get(0).getPersonTitle();
        String suggest = suggestDOs.get(0).getSuggestion();
        LinearLayout itemParentView = createItem(parentView);
        LinearLayout itemTitleView = addItemTitle(itemParentView);
        addTitleImageView(actionType, itemTitleView);
        addTitleTextView(actionType, itemTitleView);
        addPersonTitleView(personTitle, itemParentView);
        for (DriveSuggestDO suggestDO : suggestDOs) {
            addContent(suggestDO, itemParentView);
        }
        addSuggestView(suggest, itemParentView);
    }

    /**
     * A full-width vertical container that wraps its height and holds one group's views.
     */
    private LinearLayout createItem(LinearLayout parentView) {
        LinearLayout itemParentView = new LinearLayout(activity);
        LinearLayout.LayoutParams itemParentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParentLayoutParams.setMargins(0, 0, 0, 0);
        itemParentView.setOrientation(LinearLayout.VERTICAL);
        parentView.addView(itemParentView, itemParentLayoutParams);
        return itemParentView;
    }

    /**
     * A 30dp horizontal bar with 10dp side padding; the icon and title text are added into it.
     */
    private LinearLayout addItemTitle(LinearLayout itemParentView) {
        LinearLayout itemTitleView = new LinearLayout(activity);
        LinearLayout.LayoutParams itemTitleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 30));
        itemTitleView.setBackgroundColor(Color.parseColor("#DDDDDD"));
        itemTitleView.setPadding(DensityUtil.dip2px(activity, 10), 0, DensityUtil.dip2px(activity, 10), 0);
        itemTitleView.setOrientation(LinearLayout.HORIZONTAL);
        itemParentView.addView(itemTitleView, itemTitleLayoutParams);
        return itemTitleView;
    }

    /**
     * A 1dp line indented 32dp, followed by the suggestion text at the same 32dp indent, with 8dp
     * above and below it.
     */
    private void addSuggestView(String suggest, LinearLayout itemParentView) {
        View suggest_view = new View(activity);
        LinearLayout.LayoutParams suggest_view_layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(activity, 1));
        suggest_view_layout_params.setMargins(DensityUtil.dip2px(activity, 32), 0, 0, 0);
        suggest_view.setBackgroundColor(Color.parseColor("#6f3c3e5f"));
        itemParentView.addView(suggest_view, suggest_view_layout_params);

        TextView suggestView = new TextView(activity);
        suggestView.setTextAppearance(activity, R.style.drive_suggest_sugges);
        suggestView.setPadding(DensityUtil.dip2px(activity, 32), 0, DensityUtil.dip2px(activity, 4), 0);
        suggestView.setText(suggest);
        LinearLayout.LayoutParams suggestLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        suggestLayoutParams.setMargins(0, DensityUtil.dip2px(activity, 8), 0, DensityUtil.dip2px(activity, 8));
        itemParentView.addView(suggestView, suggestLayoutParams);
    }

    /**
     * Action lines use a 44dp left indent, deeper than the 32dp of the person title and
     * suggestion, so they sit nested between them.
     */
    private void addContent(DriveSuggestDO suggestDO, LinearLayout itemParentView) {
        TextView contentView = new TextView(activity);
        contentView.setTextAppearance(activity, R.style.drive_suggest_content);
        contentView.setPadding(DensityUtil.dip2px(activity, 44), 0, DensityUtil.dip2px(activity, 16), 0);
        contentView.setText(suggestDO.getAction());
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.setMargins(0, DensityUtil.dip2px(activity, 8), 0, DensityUtil.dip2px(activity, 8));
        itemParentView.addView(contentView, contentLayoutParams);
    }

    /**
     * Adds the person title, then a 1dp divider indented 32dp that separates it from the action
     * lines.
     */
    private void addPersonTitleView(String personTitle, LinearLayout itemParentView) {
        TextView personView = new TextView(activity);
        personView.setTextAppearance(activity, R.style.drive_suggest_sugges);
        personView.setPadding(DensityUtil.dip2px(activity, 32), 0, DensityUtil.dip2px(activity, 16), 0);
        personView.setText(personTitle);
        LinearLayout.LayoutParams personLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        personLayout.setMargins(0, DensityUtil.dip2px(activity, 8), 0, DensityUtil.dip2px(activity, 8));
        itemParentView.addView(personView, personLayout);

        View person_suggest_view = new View(activity);
        LinearLayout.LayoutParams person_suggest_view_layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(activity, 1));
        person_suggest_view_layout_params.setMargins(DensityUtil.dip2px(activity, 32), 0, 0, 0);
        person_suggest_view.setBackgroundColor(Color.parseColor("#6f3c3e5f"));
        itemParentView.addView(person_suggest_view, person_suggest_view_layout_params);
    }

    private TextView addTitleTextView(int actionType, LinearLayout itemTitleView) {
        TextView titleView = new TextView(activity);
        titleView.setText(getTitleText(actionType));
        titleView.setTextAppearance(activity, R.style.drive_suggest_title);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        titleLayoutParams.setMargins(DensityUtil.dip2px(activity, 8), 0, 0, 0);
        itemTitleView.addView(titleView, titleLayoutParams);
        return titleView;
    }

    /**
     * Types 5, 6 and 7 use a 20dip icon-font glyph taken from a string resource: over_speed for 7
     * and failed_1 for 5 and 6. All other types use a 20dp bitmap chosen by getResources.
     */
    private void addTitleImageView(int actionType, LinearLayout titleLayout) {
        if (actionType == 7 || actionType == 5 || actionType == 6) {
            IconfontTextView view = new IconfontTextView(activity);
            LinearLayout.LayoutParams titleImageLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleImageLayout.gravity = Gravity.CENTER_VERTICAL;
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            view.setTextColor(activity.getResources().getColor(R.color.banma_click_color));
            if (actionType == 7) {
                view.setText(activity.getResources().getString(R.string.over_speed));
            } else {
                view.setText(activity.getResources().getString(R.string.failed_1));
            }
            titleLayout.addView(view, titleImageLayout);
        } else {
            RecyclableImageView titleImageView = new RecyclableImageView(activity);
            LinearLayout.LayoutParams titleImageLayout = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 20));
            titleImageLayout.gravity = Gravity.CENTER_VERTICAL;
            titleImageView.setImageResource(getResources(actionType));
            titleLayout.addView(titleImageView, titleImageLayout);
        }
    }

    public int getResources(int actionType) {
        // Types 1 to 4 each map to their own icon; every other type falls back to drive_end_icon.
        return actionType == 1 ? R.mipmap.map_acc_warn_icon : actionType == 2 ? R.mipmap.map_brake_warn_icon : actionType == 4 ? R.mipmap.map_turn_warn_icon : (actionType == 3) ? R.mipmap.map_speed_warn_icon : R.mipmap.drive_end_icon;
    }


    public String getTitleText(int actionType) {
        // Types 5 and 6 share one title. Types outside 1 to 7 give an empty string, so the bar
        // shows only the icon.
        return actionType == 1 ? "急加速" : actionType == 2 ? "急刹车" : actionType == 4 ? "急转弯" : actionType == 3 ? "超速" : ((actionType == 5) || actionType == 6) ? "疲劳" : actionType == 7 ? "路况" : "";
    }

    /**
     * The cache key is the prefix plus key. A hit holds a JSON array of DriveSuggestDO, which is
     * parsed, wrapped as a success and posted straight from the calling thread. A miss shows a
     * dialog tagged "request_drive_suggest", which the handler hides when the message arrives.
     */
    public void requestSuggest(final String key) {
        String result = KeyValueCache.getInstance().get("DRIVE_SUGGEST_CACHE" + key);
        if (StringUtils.isBlank(result)) {
            HttpRequestDialogHelper.showBasicDialog(activity, "request_drive_suggest");
            // The network call runs off the calling thread; the handler brings the Result back to
            // its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Result<List<DriveSuggestDO>> ret = DrivingDataService.requestDriveDetails(key);
                    getNetworkHandler().sendMessage(getNetworkHandler().obtainMessage(DrivedActivity.SHOW_SUGGEST_WINDOW, ret));
                }
            }).start();
        } else {
            Result<List<DriveSuggestDO>> ret = Result.createSuccess(JSON.parseArray(result, DriveSuggestDO.class));
            getNetworkHandler().sendMessage(getNetworkHandler().obtainMessage(DrivedActivity.SHOW_SUGGEST_WINDOW, ret));
        }
    }

    /**
     * Prefers the fragment's handler, then a BaseActivity's; returns null if neither applies.
     */
    private NetworkHandler getNetworkHandler() {
        if (fragment != null) {
            return fragment.getNetworkHandler();
        } else if (BaseActivity.class.isInstance(activity)) {
            BaseActivity baseActivity = (BaseActivity) activity;
            return baseActivity.getNetworkHandler();
        }
        return null;
    }

    /**
     * Builds a pipe-separated list of swapped coordinates (trip start, trip end, then the first
     * point of each suggestion) and geocodes it. For example, s_g "a,b", e_g "c,d" and one
     * location "e,f;g,h" build "b,a|d,c|" and then "b,a|d,c|f,e". If no suggestion has a location,
     * the string ends with the separator.
     */
    public void requestAddress(final List<DriveSuggestDO> suggestDOs,final String key) {
        String result = KeyValueCache.getInstance().get("DRIVE_POINT_CACHE" + key);
        if (StringUtils.isBlank(result)) {
            HttpRequestDialogHelper.showProgressDialog(activity, "request_drive_suggest");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        StringBuilder sb = new StringBuilder();
                        // The DrivedActivity puts this object in the 30-minute cache; if the entry
                        // has expired, the start and end points are left out.
                        DrivedDO drivedDO = (DrivedDO) ObjectMemoryCache.get30MinCache().get(key);
                        if (drivedDO != null && drivedDO.getExtInfo() != null) {
                            String s_g = (String) drivedDO.getExtInfo().get("s_g");
                            String e_g = (String) drivedDO.getExtInfo().get("e_g");
                            if (StringUtils.isNotEmpty(s_g)) {
                                sb.append(getLanglat(s_g));
                            }
                            if (StringUtils.isNotEmpty(e_g)) {
                                if (sb.length() > 0) {
                                    sb.append("|");
                                }
                                sb.append(getLanglat(e_g)).append("|");
                            }
                        }
                        // Covers the case where only s_g was present ("b,a"), so the suggestion
                        // points still follow a separator.
                        if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '|') {
                            sb.append("|");
                        }
                        sb.append(getLocations(suggestDOs));
                        Result<Map<String, String>> ret = GeocodeService.geocode(sb.toString(), key);
                        getNetworkHandler().sendMessage(getNetworkHandler().obtainMessage(DrivedActivity.SHOW_SUGGEST_WINDOW, ret));
                    } catch (Exception e) {
                        HttpRequestDialogHelper.hideProgressDialog("request_drive_suggest");
                    }

                }
            }).start();

        } else {
            // The cached string is converted to a map by MapUtils.transfrom and posted from the
            // calling thread.
            getNetworkHandler().sendMessage(getNetworkHandler().obtainMessage(DrivedActivity.SHOW_SUGGEST_WINDOW, Result.createSuccess(MapUtils.transfrom(result))));
        }
    }

    /**
     * index counts the locations already appended, so a separator goes only before the second and
     * later non-blank entries. For example, [blank, "1,2;3,4", "5,6"] gives "2,1|6,5", with no
     * empty slot for the blank entry.
     */
    private String getLocations(List<DriveSuggestDO> suggestDOs) {
        int index = 0;
        StringBuilder locations = new StringBuilder();
        for (DriveSuggestDO suggestDO : suggestDOs) {
            if (index > 0 && !StringUtils.isBlank(suggestDO.getGpsLocation())) {
                locations.append("|");
            }
            if (!StringUtils.isBlank(suggestDO.getGpsLocation())) {
                // Only the first ";"-separated point of each location is used.
                locations.append(getLanglat(suggestDO.getGpsLocation().split(";")[0]));
                index++;
            }
        }
        return locations.toString();
    }

    // swaps "a,b" into "b,a"
    private String getLanglat(String value) {
        // The input must contain a comma, or reading index 1 throws.
        String[] origString = value.split(",");
        return origString[1] + "," + origString[0];
    }

    /**
     * Tries an exact key match first, then scans the entries and returns the first key that
     * StringUtils.isFloatEqual treats as equal to langLat. Returns "" when nothing matches.
     */
    private String getAddress(Map<String, String> queryMap, String langLat) {
        String address = queryMap.get(langLat);
        if (StringUtils.isBlank(address)) {
            for (Map.Entry<String, String> queryEntry : queryMap.entrySet()) {
                if (StringUtils.isFloatEqual(queryEntry.getKey(), langLat)) {
                    return queryEntry.getValue();
                }
            }
        }
        if (StringUtils.isBlank(address)) {
            return "";
        }
        return address;
    }

    /**
     * Rewrites suggestDO in place from its paras, turned into a map by MapUtils.transfrom. Types 1
     * to 4 also get an "address" value for their templates; types 5, 6 and 7 use the params alone
     * and share else_title; any other type leaves the object unchanged.
     */
    public void renderValue(DriveSuggestDO suggestDO, Map<String, String> queryMap) {
        Map<String, String> map = MapUtils.transfrom(suggestDO.getParas());
        if (suggestDO.getActionType() == 1) {
            // The lookup key uses the same coordinate swap as requestAddress, so it matches the
            // points that were geocoded.
            String address = getAddress(queryMap, getSuggestLanglat(suggestDO));
            address = address == null ? "" : address;
            map.put("address", address);
            suggestDO.setAction(TemplateUtils.replace(DriveSuggest.acc_action, map));
            suggestDO.setSuggestion(TemplateUtils.replace(DriveSuggest.acc_suggest, map));
            suggestDO.setPersonTitle(DriveSuggest.acc_title);
        } else if (suggestDO.getActionType() == 2) {
            String address = getAddress(queryMap, getSuggestLanglat(suggestDO));
            address = address == null ? "" : address;
            map.put("address", address);
            suggestDO.setAction(TemplateUtils.replace(DriveSuggest.brake_action, map));
            suggestDO.setSuggestion(TemplateUtils.replace(DriveSuggest.brake_suggest, map));
            suggestDO.setPersonTitle(DriveSuggest.brake_title);
        } else if (suggestDO.getActionType() == 4) {
            String address = getAddress(queryMap, getSuggestLanglat(suggestDO));
            address = address == null ? "" : address;
            map.put("address", address);
            suggestDO.setAction(TemplateUtils.replace(DriveSuggest.turn_action, map));
            suggestDO.setSuggestion(TemplateUtils.replace(DriveSuggest.turn_suggest, map));
            suggestDO.setPersonTitle(DriveSuggest.turn_title);
        } else if (suggestDO.getActionType() == 3) {
            String address = getAddress(queryMap, getSuggestLanglat(suggestDO));
            address = address == null ? "" : address;
            map.put("address", address);
            suggestDO.setAction(TemplateUtils.replace(DriveSuggest.speed_action, map));
            suggestDO.setSuggestion(TemplateUtils.replace(DriveSuggest.speed_suggest, map));
            suggestDO.setPersonTitle(DriveSuggest.speed_title);
        } else if (suggestDO.getActionType() == 6) {
            suggestDO.setAction(TemplateUtils.replace(DriveSuggest.night_action, map));
            suggestDO.setSuggestion(TemplateUtils.replace(DriveSuggest.night_suggest, map));
            suggestDO.setPersonTitle(DriveSuggest.else_title);
        } else if (suggestDO.getActionType() == 5) {
            suggestDO.setAction(TemplateUtils.replace(DriveSuggest.tired_action, map));
            suggestDO.setSuggestion(TemplateUtils.replace(DriveSuggest.tired_suggest, map));
            suggestDO.setPersonTitle(DriveSuggest.else_title);
        } else if (suggestDO.getActionType() == 7) {
            suggestDO.setAction(TemplateUtils.replace(DriveSuggest.weather_action, map));
            suggestDO.setSuggestion(TemplateUtils.replace(DriveSuggest.weather_suggest, map));
            suggestDO.setPersonTitle(DriveSuggest.else_title);
        }
    }

    private String getSuggestLanglat(DriveSuggestDO suggestDO) {
        // A null object gives "". Otherwise gpsLocation must be non-null and its first point must
        // contain a comma.
        return suggestDO == null ? "" : getLanglat(suggestDO.getGpsLocation().split(";")[0]);
    }
}
