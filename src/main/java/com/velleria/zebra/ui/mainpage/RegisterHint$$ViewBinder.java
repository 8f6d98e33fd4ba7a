package com.velleria.zebra.ui.mainpage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.a_2;

import com.velleria.zebra.R;

public class RegisterHint$$ViewBinder<T extends com.velleria.zebra.ui.mainpage.RegisterHint> implements a_2.b_2<T> {
  @Override
  public void bind(final a_2.a_3 finder, final T target, Object source) {
    View view;
    view = (View) finder.a(source, R.id.login_layout, "field 'loginLayout'");
    target.loginLayout = view;
    view = (View) finder.a(source, R.id.popup_market, "field 'popupImageView'");
    target.popupImageView = (ImageView) finder.a(view, R.id.popup_market, "field 'popupImageView'");
    view = (View) finder.a(source, R.id.btn_active, "field 'btnRegistActive'");
    target.btnRegistActive = (Button) finder.a(view, R.id.btn_active, "field 'btnRegistActive'");
    view = (View) finder.a(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = (Button) finder.a(view, R.id.btn_login, "field 'btnLogin'");
    view = (View) finder.a(source, R.id.btn_regest_back, "field 'btnBack'");
    target.btnBack = (TextView) finder.a(view, R.id.btn_regest_back, "field 'btnBack'");
    view = (View) finder.a(source, R.id.btn_join_now, "field 'btnJoinNow'");
    target.btnJoinNow = (Button) finder.a(view, R.id.btn_join_now, "field 'btnJoinNow'");
  }

  @Override
  public void unbind(T target) {
    target.loginLayout = null;
    target.popupImageView = null;
    target.btnRegistActive = null;
    target.btnLogin = null;
    target.btnBack = null;
    target.btnJoinNow = null;
  }
}
