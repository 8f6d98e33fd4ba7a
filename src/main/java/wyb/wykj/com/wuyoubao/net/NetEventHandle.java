package wyb.wykj.com.wuyoubao.net;

/**
 * 网络事件接口
 * 
 * 
 */
public interface NetEventHandle {

	/**
	 * 网络状态
	 * 
	 * @param state
	 */
	void netState(NetWorkUtils.NetState state);
}
