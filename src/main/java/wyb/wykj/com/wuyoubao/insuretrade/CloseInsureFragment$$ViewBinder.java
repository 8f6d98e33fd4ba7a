/*
 * Connects CloseInsureFragment's annotated fields and click methods to the views of a given layout
 * source. bind looks up each required view by id and stores it in the target's field; some fields
 * are cast to their declared type and the three "required" markers are kept as plain View. It also
 * sets debouncing click listeners on okButton and cancelButton, which call onPositiveButton and
 * onNegativeButton. unbind nulls the nine view fields but leaves the click listeners on the
 * buttons.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zhy.autolayout.AutoRelativeLayout;

import wyb.wykj.com.wuyoubao.R;

public class CloseInsureFragment$$ViewBinder<T extends wyb.wykj.com.wuyoubao.insuretrade.CloseInsureFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string names the field or method being bound, so a lookup or cast failure can report
    // which binding could not be resolved.
    view = (View) finder.findRequiredView(source, R.id.layout_select_reason_type, "field 'layoutSelectReasonType'");
    target.layoutSelectReasonType = (AutoRelativeLayout) finder.castView(view, R.id.layout_select_reason_type, "field 'layoutSelectReasonType'");
    view = (View) finder.findRequiredView(source, R.id.layout_select_date, "field 'layoutSelectDate'");
    target.layoutSelectDate = (AutoRelativeLayout) finder.castView(view, R.id.layout_select_date, "field 'layoutSelectDate'");
    view = (View) finder.findRequiredView(source, R.id.layout_input_other_reason, "field 'layoutInputOtherReason'");
    target.layoutInputOtherReason = (AutoRelativeLayout) finder.castView(view, R.id.layout_input_other_reason, "field 'layoutInputOtherReason'");
    view = (View) finder.findRequiredView(source, R.id.tv_close_reason, "field 'tvCloseReason'");
    target.tvCloseReason = (TextView) finder.castView(view, R.id.tv_close_reason, "field 'tvCloseReason'");
    view = (View) finder.findRequiredView(source, R.id.tv_expired_time, "field 'tvExpiredTime'");
    target.tvExpiredTime = (TextView) finder.castView(view, R.id.tv_expired_time, "field 'tvExpiredTime'");
    view = (View) finder.findRequiredView(source, R.id.tv_explain, "field 'tvExplain'");
    target.tvExplain = (TextView) finder.castView(view, R.id.tv_explain, "field 'tvExplain'");
    view = (View) finder.findRequiredView(source, R.id.tv_required_other_reason, "field 'tvRequiredOtherReason'");
    target.tvRequiredOtherReason = view;
    view = (View) finder.findRequiredView(source, R.id.tv_required_date, "field 'tvRequiredDate'");
    target.tvRequiredDate = view;
    view = (View) finder.findRequiredView(source, R.id.tv_required_reason, "field 'tvRequiredReason'");
    target.tvRequiredReason = view;
    view = (View) finder.findRequiredView(source, R.id.okButton, "method 'onPositiveButton'");
    // DebouncingOnClickListener filters out repeated taps that arrive in quick succession, so one
    // press calls onPositiveButton only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onPositiveButton();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.cancelButton, "method 'onNegativeButton'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onNegativeButton();
      }
    });
  }

  /**
   * The two button listeners are not removed here; they stay attached to their views and still
   * hold the target.
   */
  @Override public void unbind(T target) {
    target.layoutSelectReasonType = null;
    target.layoutSelectDate = null;
    target.layoutInputOtherReason = null;
    target.tvCloseReason = null;
    target.tvExpiredTime = null;
    target.tvExplain = null;
    target.tvRequiredOtherReason = null;
    target.tvRequiredDate = null;
    target.tvRequiredReason = null;
  }
}
