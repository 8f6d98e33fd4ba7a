/*
 * Payment request fields, with toMap copying each field into a string map under its own field
 * name.
 */
package wyb.wykj.com.wuyoubao.insuretrade.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class InsurePayDO implements Serializable {

    private static final long serialVersionUID = 6219061096571901077L;
    public Long processId;

    public Integer payType;
    public String cardId;
    public String mobile;
    public String shipAddress;
    public String name;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // String.valueOf turns a null processId or payType into the text "null", while null String
        // fields are stored as null values, which HashMap accepts.
        map.put("processId", String.valueOf(processId));
        map.put("cardId", cardId);
        map.put("mobile", mobile);
        map.put("shipAddress", shipAddress);
        map.put("payType", String.valueOf(payType));
        map.put("name", name);

        return map;
    }

}
