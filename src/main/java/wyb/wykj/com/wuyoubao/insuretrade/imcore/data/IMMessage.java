/*
 * Base type for chat messages; messageType holds one of the three type codes below.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore.data;

public class IMMessage {
    public static final String REQ_OFFER = "0";
    public static final String RSP_OFFER = "1";
    public static final String TEXT_MSG = "2";

    public String messageType; //见上面的信息标识
}
