/*
 * Wires the index screen's layout to IndexFragment. bind looks up each of twenty views by resource
 * ID inside the given source, casts it to the declared widget type and stores it in the matching
 * package-private field of the fragment. unbind sets those same twenty fields back to null. The
 * fragment drives both through ButterKnife: it binds right after inflating its layout and unbinds
 * when its view is destroyed, so the fields only hold views between those two calls.
 */
package wyb.wykj.com.wuyoubao.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velleria.zebra.framework.library.autoscrollviewpager.other.AutoScrollViewPager;
import com.velleria.zebra.framework.library.circleindicator.CircleIndicator;
import com.zhy.autolayout.AutoRelativeLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.insuretrade.widget.StretchedListView;
import wyb.wykj.com.wuyoubao.ui.widget.AjustHorizontalSrollView;
import wyb.wykj.com.wuyoubao.ui.widget.MessageSwitcher;

/**
 * The bound on T lets the binder assign the fragment's package-private view fields directly. That
 * access only compiles because this class sits in the same package as IndexFragment.
 */
public class IndexFragment$$ViewBinder<T extends IndexFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView fetches the view by ID from source and fails with
   * an error naming the quoted field if it is absent. castView then converts it to the field's
   * type and fails the same way on a mismatch. A layout missing any of these IDs stops binding at
   * that field, and fields assigned before it keep their values.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The shared local only carries each lookup result into its cast; every pair of lines
    // overwrites it.
    view = (View) finder.findRequiredView(source, R.id.ptrFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (PtrClassicFrameLayout) finder.castView(view, R.id.ptrFrameLayout, "field 'ptrFrameLayout'");
    view = (View) finder.findRequiredView(source, R.id.tv_insure_money_daily, "field 'tvInsureMoneyDaily'");
    target.tvInsureMoneyDaily = (TextView) finder.castView(view, R.id.tv_insure_money_daily, "field 'tvInsureMoneyDaily'");
    view = (View) finder.findRequiredView(source, R.id.tv_insure_banlance, "field 'tvInsureBanlance'");
    target.tvInsureBanlance = (TextView) finder.castView(view, R.id.tv_insure_banlance, "field 'tvInsureBanlance'");
    view = (View) finder.findRequiredView(source, R.id.tv_total_cash_money, "field 'tvTotalCashMoney'");
    target.tvTotalCashMoney = (TextView) finder.castView(view, R.id.tv_total_cash_money, "field 'tvTotalCashMoney'");
    // The switcher, pagers, lists and scroll view use the app's and libraries' own widget classes,
    // so the layout must declare views of those classes, or subclasses, at these IDs or the cast
    // fails.
    view = (View) finder.findRequiredView(source, R.id.main_page_msg_switcher, "field 'infoSwitcher'");
    target.infoSwitcher = (MessageSwitcher) finder.castView(view, R.id.main_page_msg_switcher, "field 'infoSwitcher'");
    view = (View) finder.findRequiredView(source, R.id.indicator_recent_trip, "field 'indicatorRecentTrip'");
    target.indicatorRecentTrip = (CircleIndicator) finder.castView(view, R.id.indicator_recent_trip, "field 'indicatorRecentTrip'");
    view = (View) finder.findRequiredView(source, R.id.recent_trip_result, "field 'recentTripPager'");
    target.recentTripPager = (ViewPager) finder.castView(view, R.id.recent_trip_result, "field 'recentTripPager'");
    view = (View) finder.findRequiredView(source, R.id.trip_recent_errortext, "field 'tripRecentErrorText'");
    target.tripRecentErrorText = (TextView) finder.castView(view, R.id.trip_recent_errortext, "field 'tripRecentErrorText'");
    view = (View) finder.findRequiredView(source, R.id.btn_explain, "field 'btnExplain'");
    target.btnExplain = (TextView) finder.castView(view, R.id.btn_explain, "field 'btnExplain'");
    view = (View) finder.findRequiredView(source, R.id.wz_content_list, "field 'wzContentList'");
    target.wzContentList = (StretchedListView) finder.castView(view, R.id.wz_content_list, "field 'wzContentList'");
    view = (View) finder.findRequiredView(source, R.id.all_pl_add_car, "field 'plAddCarLayout'");
    target.plAddCarLayout = (RelativeLayout) finder.castView(view, R.id.all_pl_add_car, "field 'plAddCarLayout'");
    view = (View) finder.findRequiredView(source, R.id.indicator_bottom_banner, "field 'indicatorBottomBanner'");
    target.indicatorBottomBanner = (CircleIndicator) finder.castView(view, R.id.indicator_bottom_banner, "field 'indicatorBottomBanner'");
    view = (View) finder.findRequiredView(source, R.id.vp_bottom_banner_list, "field 'bottomBannerPager'");
    target.bottomBannerPager = (AutoScrollViewPager) finder.castView(view, R.id.vp_bottom_banner_list, "field 'bottomBannerPager'");
    view = (View) finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = (AjustHorizontalSrollView) finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = (View) finder.findRequiredView(source, R.id.rl_query_wz, "field 'rlQueryWz'");
    target.rlQueryWz = (RelativeLayout) finder.castView(view, R.id.rl_query_wz, "field 'rlQueryWz'");
    view = (View) finder.findRequiredView(source, R.id.rl_nearby_tt, "field 'rlNearbyTt'");
    target.rlNearbyTt = (RelativeLayout) finder.castView(view, R.id.rl_nearby_tt, "field 'rlNearbyTt'");
    view = (View) finder.findRequiredView(source, R.id.rl_use_guide, "field 'useGuide'");
    target.useGuide = (RelativeLayout) finder.castView(view, R.id.rl_use_guide, "field 'useGuide'");
    view = (View) finder.findRequiredView(source, R.id.rl_common_section_wz, "field 'rlCommonWz'");
    target.rlCommonWz = (RelativeLayout) finder.castView(view, R.id.rl_common_section_wz, "field 'rlCommonWz'");
    view = (View) finder.findRequiredView(source, R.id.sl_zx_content_list, "field 'stZXListView'");
    target.stZXListView = (StretchedListView) finder.castView(view, R.id.sl_zx_content_list, "field 'stZXListView'");
    view = (View) finder.findRequiredView(source, R.id.arl_to_zx_list, "field 'arlToZXList'");
    target.arlToZXList = (AutoRelativeLayout) finder.castView(view, R.id.arl_to_zx_list, "field 'arlToZXList'");
  }

  /**
   * Clears every field that bind set, so the fragment holds no view references once its view is
   * torn down. Later reads of these fields see null, which some of the fragment's delayed and
   * asynchronous callbacks test for.
   */
  @Override public void unbind(T target) {
    target.ptrFrameLayout = null;
    target.tvInsureMoneyDaily = null;
    target.tvInsureBanlance = null;
    target.tvTotalCashMoney = null;
    target.infoSwitcher = null;
    target.indicatorRecentTrip = null;
    target.recentTripPager = null;
    target.tripRecentErrorText = null;
    target.btnExplain = null;
    target.wzContentList = null;
    target.plAddCarLayout = null;
    target.indicatorBottomBanner = null;
    target.bottomBannerPager = null;
    target.mScrollView = null;
    target.rlQueryWz = null;
    target.rlNearbyTt = null;
    target.useGuide = null;
    target.rlCommonWz = null;
    target.stZXListView = null;
    target.arlToZXList = null;
  }
}
