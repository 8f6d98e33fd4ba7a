package wyb.wykj.com.wuyoubao.insuretrade;

import android.view.View;
import android.widget.TextView;

import butterknife.a_2;

import com.zhy.autolayout.AutoRelativeLayout;

import wyb.wykj.com.wuyoubao.R;

/**
 * The target's bound fields have no access modifier. That lets this binder, in the same package,
 * assign them.
 */
public class CloseInsureFragment$$ViewBinder<T extends wyb.wykj.com.wuyoubao.insuretrade.CloseInsureFragment> implements a_2.b_2<T> {

  @Override public void bind(a_2.a_3 finder, final T target, Object source) {
    View view;
    view = (View) finder.a(source, R.id.layout_select_reason_type, "field 'layoutSelectReasonType'");
    target.layoutSelectReasonType = (AutoRelativeLayout) finder.a(view, R.id.layout_select_reason_type, "field 'layoutSelectReasonType'");
    view = (View) finder.a(source, R.id.layout_select_date, "field 'layoutSelectDate'");
    target.layoutSelectDate = (AutoRelativeLayout) finder.a(view, R.id.layout_select_date, "field 'layoutSelectDate'");
    view = (View) finder.a(source, R.id.layout_input_other_reason, "field 'layoutInputOtherReason'");
    target.layoutInputOtherReason = (AutoRelativeLayout) finder.a(view, R.id.layout_input_other_reason, "field 'layoutInputOtherReason'");
    view = (View) finder.a(source, R.id.tv_close_reason, "field 'tvCloseReason'");
    target.tvCloseReason = (TextView) finder.a(view, R.id.tv_close_reason, "field 'tvCloseReason'");
    view = (View) finder.a(source, R.id.tv_expired_time, "field 'tvExpiredTime'");
    target.tvExpiredTime = (TextView) finder.a(view, R.id.tv_expired_time, "field 'tvExpiredTime'");
    view = (View) finder.a(source, R.id.tv_explain, "field 'tvExplain'");
    target.tvExplain = (TextView) finder.a(view, R.id.tv_explain, "field 'tvExplain'");
    view = (View) finder.a(source, R.id.tv_required_other_reason, "field 'tvRequiredOtherReason'");
    // The three required-marker fields are declared as plain View, so no cast is needed.
    target.tvRequiredOtherReason = view;
    view = (View) finder.a(source, R.id.tv_required_date, "field 'tvRequiredDate'");
    target.tvRequiredDate = view;
    view = (View) finder.a(source, R.id.tv_required_reason, "field 'tvRequiredReason'");
    target.tvRequiredReason = view;
    // The buttons are only given click handlers and are not stored, so unbind has no field to
    // clear for them.
    view = (View) finder.a(source, R.id.okButton, "method 'onPositiveButton'");
    view.setOnClickListener(new butterknife.internal.a_2() {
      @Override public void doClick(View view) {
        target.onPositiveButton();
      }
    });
    view = (View) finder.a(source, R.id.cancelButton, "method 'onNegativeButton'");
    view.setOnClickListener(new butterknife.internal.a_2() {
      @Override public void doClick(View view) {
        target.onNegativeButton();
      }
    });
  }

  /**
   * After this runs, every view field is null. Any later use of them in the fragment throws
   * NullPointerException.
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
