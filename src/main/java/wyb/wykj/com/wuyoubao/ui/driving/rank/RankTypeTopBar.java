/*
 * Builds a segmented tab bar of ranking types inside a caller-supplied LinearLayout and tracks
 * which tab is selected. The constructor fills the container with a TextView per type, rounding
 * the outer corners of the first and last tabs, and then clicks the first tab so a selection
 * exists from the start. Clicks from the user, from initLayout and from refreshCurrentRankList all
 * run onTypeItemClick. It records the position and type, notifies the listener, and recolors the
 * tabs so only the selected one is highlighted.
 */
package wyb.wykj.com.wuyoubao.ui.driving.rank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velleria.zebra.api.bean.RankTypesBean;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.DensityUtil;

/**
 * 描述：排行榜类型
 */

public class RankTypeTopBar {
    /**
     * Corner-shape codes for getRankTypeView: left rounds the left corners, right the right
     * corners, center none.
     */
    private static final int VIEW_TYPE_LEFT = -1;
    private static final int VIEW_TYPE_CENTER = 0;
    private static final int VIEW_TYPE_RIGHT = 1;
    private List<RankTypesBean.RankType> typeList;
    private LinearLayout container;
    private List<TextView> typeViewList;
    private Context mContext;
    private OnTypeSelectedLitener litener;
    private RankTypesBean.RankType currentType;
    /**
     * Index into both typeList and typeViewList; it is 0 until onTypeItemClick changes it.
     */
    private int currentSelectedPosition;

    public RankTypeTopBar(Context context, LinearLayout container, List<RankTypesBean.RankType> typeList, OnTypeSelectedLitener litener) {
        this.mContext = context;
        this.container = container;
        this.typeList = typeList;
        this.litener = litener;

        // initLayout fires the first tab's click, so the listener must be assigned before this
        // call to receive the initial position-0 selection.
        initLayout();
    }

    /**
     * Swapping the listener does not repeat the initial selection, which went to the constructor's
     * listener.
     */
    public void setOnTypeSelected(OnTypeSelectedLitener litener) {
        this.litener = litener;
    }

    private void initLayout() {
        int typeViewType;
        // Emptying both the container and typeViewList keeps tab i aligned with typeList entry i,
        // which onTypeItemClick relies on.
        container.removeAllViews();
        if (typeViewList == null) {
            typeViewList = new ArrayList<>();
        } else {
            typeViewList.clear();
        }
        for (int i = 0; i < typeList.size(); i++) {
            final int position = i;
            // With three types the shapes are left, center, right; with one type, position 0 takes
            // the left shape only.
            if (position == 0) {
                typeViewType = VIEW_TYPE_LEFT;
            } else if (position == (typeList.size() - 1)) {
                typeViewType = VIEW_TYPE_RIGHT;
            } else {
                typeViewType = VIEW_TYPE_CENTER;
            }
            final RankTypesBean.RankType type = typeList.get(i);
            final TextView textView = getRankTypeView(type, typeViewType);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTypeItemClick(position, textView, type);
                }
            });
            // Every tab starts unselected; the click after the loop selects the first.
            selectType(textView, false);
            typeViewList.add(textView);
            container.addView(textView, i);
        }
        // An empty type list adds no children, so nothing is selected and currentType stays null.
        if (container.getChildCount() > 0) {
            TextView defaultSelectedView = (TextView) container.getChildAt(0);
            defaultSelectedView.performClick();
        }
    }

    /**
     * 获取tab布局子view
     */
    private TextView getRankTypeView(RankTypesBean.RankType type, int typeViewType) {
        TextView textView = new TextView(mContext);
        textView.setText(type.name);

        //设置文字style
        textView.setTextAppearance(mContext, R.style.btn_rank_list_style);
        // Each tab is a fixed 75 by 30 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 75), DensityUtil.dip2px(mContext, 30));
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(mContext.getResources().getColor(R.color.blue_font));
        float radius = DensityUtil.dip2px(mContext, 6);
        switch (typeViewType) {
            case VIEW_TYPE_LEFT:
                // GradientDrawable takes four x/y radius pairs clockwise from top-left, so this
                // rounds only the top-left and bottom-left corners.
                drawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
                break;

            case VIEW_TYPE_RIGHT:
                drawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
                break;

            case VIEW_TYPE_CENTER:
                break;
            default:
                break;
        }
        // setBackground exists only from Jelly Bean on; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(drawable);
        } else {
            textView.setBackgroundDrawable(drawable);
        }
        return textView;
    }

    public void refreshCurrentRankList(){
        if (!CollectionUtils.isEmpty(typeViewList)){
            // Uses the stored position, which is 0 before any click; performClick then routes
            // through onTypeItemClick, so the listener receives the current selection again.
            TextView currentSelectedView = typeViewList.get(currentSelectedPosition);
            if (currentSelectedView != null){
                currentSelectedView.performClick();
            }

        }
    }
    /**
     * 选中类型
     */
    private void selectType(TextView textView, boolean selected) {
        Drawable background = textView.getBackground();
        // The tabs built by getRankTypeView carry a GradientDrawable, so recoloring changes the
        // fill in place without a new background.
        if (background instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) background;
            if (selected) {
                textView.setTextColor(mContext.getResources().getColor(R.color.score_list_font_click));
                drawable.setColor(mContext.getResources().getColor(R.color.blue_font));
            } else {
                textView.setTextColor(mContext.getResources().getColor(R.color.blue_font));
                drawable.setColor(mContext.getResources().getColor(R.color.score_list_tab_bg_unselect));
            }
        }
    }

    /**
     * 类型点击响应
     */
    public void onTypeItemClick(int position, View v, RankTypesBean.RankType type) {
        // The listener fires before the tabs are recolored, so during the callback the previous
        // tab still looks selected.
        currentSelectedPosition = position;
        // Read from typeList by position; for a tab's own click it is the same type that was
        // passed in.
        currentType = typeList.get(currentSelectedPosition);
        if (litener != null) {
            litener.onTypeSelected(currentSelectedPosition, v, type);
        }
        for (int i = 0; i < typeList.size(); i++) {
            TextView tempView = typeViewList.get(i);
            if (currentSelectedPosition == i) {
                selectType(tempView, true);
            } else {
                selectType(tempView, false);
            }
        }
    }

    /**
     * 获取当前选中的type
     */
    public RankTypesBean.RankType getCurrentSelectedType() {
        // Null until the first tab click, and it stays null when the type list is empty.
        return currentType;
    }

    public interface OnTypeSelectedLitener {
        void onTypeSelected(int position, View v, RankTypesBean.RankType type);
    }
}
