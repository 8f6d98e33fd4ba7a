/*
 * Receiver that, on each broadcast it receives, classifies the network without pinging, stores the
 * state in GlobalSwitch.netState and passes it to every registered NetEventHandle in order of
 * registration. One shared instance is created lazily under a lock.
 */
package wyb.wykj.com.wuyoubao.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.common.collect.Lists;

import java.util.List;

import wyb.wykj.com.wuyoubao.util.GlobalSwitch;

/**
 * 监听网络变化广播
 * 
 * 
 */
public class NetworkStatusBroadcast extends BroadcastReceiver {

	private static NetworkStatusBroadcast networkStatusBroadcast;

	/**
	 * A copy-on-write list lets handlers be added or removed from other threads, or during
	 * dispatch, without breaking the loop. A handler added twice is called twice.
	 */
	public List<NetEventHandle> ehList = Lists.newCopyOnWriteArrayList();

	/**
	 * 获取实例
	 * 
	 * @return 广播类
	 */
	public static synchronized NetworkStatusBroadcast getInstance() {
		if (networkStatusBroadcast == null) {
			networkStatusBroadcast = new NetworkStatusBroadcast();
		}
		return networkStatusBroadcast;
	}

	/**
	 * 添加网络状态处理回调
	 * 
	 * @param handle
	 */
	public void addNetHandler(NetEventHandle handle) {
		this.ehList.add(handle);
	}

	/**
	 * 移除网络处理回调
	 * 
	 * @param handle
	 */
	public void removeNetHandler(NetEventHandle handle) {
		this.ehList.remove(handle);
	}
 
	@Override
	public void onReceive(Context context, Intent intent) {
		/* 网络变化广播 */
		NetWorkUtils.NetState state = NetWorkUtils.checkNetwork(context);
		/* 全局开关 */
		GlobalSwitch.netState=state;
		for (NetEventHandle e : ehList) {
			e.netState(state);
		}
	}

}
