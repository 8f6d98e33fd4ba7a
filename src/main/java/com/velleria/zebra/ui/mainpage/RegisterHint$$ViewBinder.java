/*
 * Wires the popup's views into the RegisterHint fields and clears them again. bind looks up each
 * view by resource id through the finder, which fails with the quoted field name if the view is
 * missing. It then casts the view to the field's type. unbind sets the same six fields back to
 * null, so the target no longer holds the views.
 */
package com.velleria.zebra.ui.mainpage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velleria.zebra.R;

public class RegisterHint$$ViewBinder<T extends com.velleria.zebra.ui.mainpage.RegisterHint> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.login_layout, "field 'loginLayout'");
    // loginLayout is a plain View field, so no cast step is needed here.
    target.loginLayout = view;
    view = (View) finder.findRequiredView(source, R.id.popup_market, "field 'popupImageView'");
    target.popupImageView = (ImageView) finder.castView(view, R.id.popup_market, "field 'popupImageView'");
    view = (View) finder.findRequiredView(source, R.id.btn_active, "field 'btnRegistActive'");
    target.btnRegistActive = (Button) finder.castView(view, R.id.btn_active, "field 'btnRegistActive'");
    view = (View) finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = (Button) finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = (View) finder.findRequiredView(source, R.id.btn_regest_back, "field 'btnBack'");
    target.btnBack = (TextView) finder.castView(view, R.id.btn_regest_back, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.btn_join_now, "field 'btnJoinNow'");
    target.btnJoinNow = (Button) finder.castView(view, R.id.btn_join_now, "field 'btnJoinNow'");
  }

  @Override
  public void unbind(T target) {
    // Called through ButterKnife.unbind; the fields stay null until bind runs again.
    target.loginLayout = null;
    target.popupImageView = null;
    target.btnRegistActive = null;
    target.btnLogin = null;
    target.btnBack = null;
    target.btnJoinNow = null;
  }
}
