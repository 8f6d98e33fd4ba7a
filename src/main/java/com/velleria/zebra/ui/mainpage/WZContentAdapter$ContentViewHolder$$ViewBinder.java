/*
 * Fills the seven view fields of a WZContentAdapter row holder from an inflated row and nulls them
 * on unbind. Each lookup goes through the finder by resource id and fails with the quoted field
 * name when the view is absent. Each typed field is cast to its type through castView.
 */
package com.velleria.zebra.ui.mainpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velleria.zebra.R;

public class WZContentAdapter$ContentViewHolder$$ViewBinder<T extends com.velleria.zebra.ui.mainpage.WZContentAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.wz_item_content_layout, "field 'wzItemLayout'");
    // wzItemLayout is an untyped View, so it is assigned without castView.
    target.wzItemLayout = view;
    view = (View) finder.findRequiredView(source, R.id.tv_request_status, "field 'tvRequestStatus'");
    target.tvRequestStatus = (TextView) finder.castView(view, R.id.tv_request_status, "field 'tvRequestStatus'");
    view = (View) finder.findRequiredView(source, R.id.tv_car_no, "field 'tvCarNo'");
    target.tvCarNo = (TextView) finder.castView(view, R.id.tv_car_no, "field 'tvCarNo'");
    view = (View) finder.findRequiredView(source, R.id.car_brand_logo, "field 'carBrandLogo'");
    target.carBrandLogo = (ImageView) finder.castView(view, R.id.car_brand_logo, "field 'carBrandLogo'");
    view = (View) finder.findRequiredView(source, R.id.tv_wz_count, "field 'tvWZCount'");
    target.tvWZCount = (TextView) finder.castView(view, R.id.tv_wz_count, "field 'tvWZCount'");
    view = (View) finder.findRequiredView(source, R.id.tv_wz_koufen, "field 'tvWZKoufen'");
    target.tvWZKoufen = (TextView) finder.castView(view, R.id.tv_wz_koufen, "field 'tvWZKoufen'");
    view = (View) finder.findRequiredView(source, R.id.tv_wz_fakuan, "field 'tvWZFakuan'");
    target.tvWZFakuan = (TextView) finder.castView(view, R.id.tv_wz_fakuan, "field 'tvWZFakuan'");
  }

  @Override
  public void unbind(T target) {
    // Nulls each field bound above, leaving the holder without view references until it is bound
    // again.
    target.wzItemLayout = null;
    target.tvRequestStatus = null;
    target.tvCarNo = null;
    target.carBrandLogo = null;
    target.tvWZCount = null;
    target.tvWZKoufen = null;
    target.tvWZFakuan = null;
  }
}
