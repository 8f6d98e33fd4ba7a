/*
 * Lazily created singleton that reports whether a network connection exists, using the first
 * context given to register.
 */
package wyb.wykj.com.wuyoubao.net;

import android.content.Context;

public class ConnectionHelper {

  private static ConnectionHelper instance;

  private Context context;

  private boolean isNetworkOk = true;

  private ConnectionHelper() {

  }

  public static ConnectionHelper getInstance() {
    if (instance == null) {
      instance = new ConnectionHelper();
    }
    return instance;
  }

  public void register(Context mContext) {
    // Once a context is kept, later calls are ignored.
    if (context == null) context = mContext;
  }

  /**
   * With no registered context it reports true. Otherwise only NET_NO gives false, so NET_UNKNOWN
   * counts as connected.
   */
  public boolean checkNetwork() {
    if (context != null) {
      NetWorkUtils.NetState checkNetwork = NetWorkUtils.checkNetwork(context);
      return !(checkNetwork == NetWorkUtils.NetState.NET_NO);
    } else
      return true;
  }
}
