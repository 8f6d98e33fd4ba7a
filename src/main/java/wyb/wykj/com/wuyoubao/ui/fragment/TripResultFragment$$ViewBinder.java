/*
 * Connects TripResultFragment's annotated view fields and its map-button handler to the views
 * inside a layout. bind looks up each view id in source through the Finder, casts it to the
 * field's type and stores it in target. It also routes clicks on btn_drive_map to
 * onBtnDriveMapClick. unbind clears the same seven fields, so target stops referencing the
 * destroyed views.
 */
package wyb.wykj.com.wuyoubao.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.ui.widget.CircleProgressChart;
import wyb.wykj.com.wuyoubao.ui.widget.RotatedSampleTextView;

public class TripResultFragment$$ViewBinder<T extends wyb.wykj.com.wuyoubao.ui.fragment.TripResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in that error; every view bound here is required.
    view = finder.findRequiredView(source, R.id.tv_trip_time, "field 'tvTripTime'");
    target.tvTripTime = finder.castView(view, R.id.tv_trip_time, "field 'tvTripTime'");
    view = finder.findRequiredView(source, R.id.btn_drive_map, "field 'btnDriveMap' and method 'onBtnDriveMapClick'");
    target.btnDriveMap = finder.castView(view, R.id.btn_drive_map, "field 'btnDriveMap'");
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding one to doClick,
    // so a double tap does not open the map screen twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnDriveMapClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_trip_distance, "field 'tvTripDistance'");
    target.tvTripDistance = finder.castView(view, R.id.tv_trip_distance, "field 'tvTripDistance'");
    view = finder.findRequiredView(source, R.id.tv_trip_totaltime, "field 'tvTripTotaltime'");
    target.tvTripTotaltime = finder.castView(view, R.id.tv_trip_totaltime, "field 'tvTripTotaltime'");
    view = finder.findRequiredView(source, R.id.trip_score, "field 'tripScore'");
    target.tripScore = finder.castView(view, R.id.trip_score, "field 'tripScore'");
    view = finder.findRequiredView(source, R.id.insure_reward_money, "field 'insureRewardMoney'");
    target.insureRewardMoney = finder.castView(view, R.id.insure_reward_money, "field 'insureRewardMoney'");
    view = finder.findRequiredView(source, R.id.this_sample, "field 'sampleFlagView'");
    target.sampleFlagView = finder.castView(view, R.id.this_sample, "field 'sampleFlagView'");
  }

  @Override public void unbind(T target) {
    target.tvTripTime = null;
    target.btnDriveMap = null;
    target.tvTripDistance = null;
    target.tvTripTotaltime = null;
    target.tripScore = null;
    target.insureRewardMoney = null;
    target.sampleFlagView = null;
  }
}
