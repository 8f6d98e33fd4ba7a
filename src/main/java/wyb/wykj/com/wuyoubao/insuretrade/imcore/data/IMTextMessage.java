/*
 * Text chat message whose fields sit in a JSON content object; each accessor reads one key and
 * returns null, false or "-1" when content is absent.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore.data;

import com.alibaba.fastjson.JSONObject;

public class IMTextMessage extends IMMessage {
    public JSONObject content;

    public String getMessageText() {
        return content == null?null:content.getString("msg");
    }

    public String getTargetUrl() {
        return content == null?null:content.getString("target");
    }

    public boolean isFromServer() {
        return content == null?false:content.getIntValue("fs") == 1;
    }

    public String getSendId() {
        return content == null?"-1":content.getString("source");
    }
}
