/*
 * Shows a debug text view that starts with whether the global network state differs from NET_NO,
 * then appends the DEBUG extra of each debug_ui_reciver broadcast. The receiver is registered when
 * the view is created and unregistered when it is destroyed, so it lives exactly as long as the
 * view.
 */
package wyb.wykj.com.wuyoubao.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.net.NetWorkUtils;
import wyb.wykj.com.wuyoubao.util.GlobalSwitch;

/**
 * 车管家 行车 Fragment  用于动态改变页面数据
 */
public class DrivingFragment1 extends BaseFragment {
  private TextView runningTimeTextView;
  private UpdateUIBroadcast mUpdateUIBroadcast;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_driving1, container, false);
    runningTimeTextView = (TextView) view.findViewById(R.id.tv_debug_info);
    // The text reads true or false, from comparing GlobalSwitch.netState with NET_NO.
    runningTimeTextView.setText("网络是否正常："+(GlobalSwitch.netState!=NetWorkUtils.NetState.NET_NO));
    registerBroadcast();
    return view;
  }

  private void registerBroadcast() {
    // The null check keeps one receiver per view; onDestroyView resets it so the next view
    // registers again.
    if (mUpdateUIBroadcast == null) {
      mUpdateUIBroadcast = new UpdateUIBroadcast();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("debug_ui_reciver");
      getActivity().registerReceiver(mUpdateUIBroadcast, intentFilter);
    }

  }

  @Override public void onDestroyView() {
    super.onDestroyView();

    if (mUpdateUIBroadcast != null) {
      getActivity().unregisterReceiver(mUpdateUIBroadcast);
      mUpdateUIBroadcast = null;
    }
  }

  @Override public String getFragementTitle() {
    return "保单";
  }

  class UpdateUIBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        String action = intent.getAction();
        if ("debug_ui_reciver".equals(action)){
          // Appends rather than replaces, so every debug line builds up in one view; a missing
          // extra appends the text null.
          runningTimeTextView.setText(runningTimeTextView.getText()+"\n"+intent.getStringExtra("DEBUG"));
        }
      }
    }
  }
}
