/*
 * Groups the integer and string codes of the insurance trade flow into nested interfaces:
 * insurance kind, input widget type, who fills in and who sees a config item, config value type,
 * and the buyer or seller role of the logged-in IM account.
 */
package wyb.wykj.com.wuyoubao.insuretrade.constants;

public interface InsureConstants {
    interface InsureTypeConstants {
        /**交强险*/
        int TYPE_JQX = 0;

        /**商业险*/
        int TYPE_COMMERCIAL = 1;
    }

    /**
    * 输入类型
     * 文本，选择内容，勾选，日期
    */
    interface InsureInputTypeConstants {
        String TYPE_INPUT = "input";
        String TYPE_SELECT = "select";
        String TYPE_CHECK = "check";
        String TYPE_DATE = "date";
    }

    /**
     * 险的配置项的输入方，为车主或商家
     */
    interface InsureConfigInputOwner {
        int OWNER_USER = 0;
        int OWNER_SELLER =1;
    }
    /**
     * 险的配置项的显示所有权
     * 车主，商家，或者都显示
     */
    interface InsureDisplayOwner {
        int OWNER_USER = 0;
        int OWNER_SELLER =1;
        /**
         * -1 marks an item shown to both sides, outside the 0 and 1 owner codes.
         */
        int OWNER_BOTH = -1;
    }

    /**
     * 险的配置项的值类型
     */
    interface InsureConfigValueTypes {
        int VALUE_TYPE_NULL =  0;
        int VALUE_TYPE_NUMBER = 1;
        int VALUE_TYPE_STRING = 2;
    }

    interface ImTypes {
        int TYPE_BUYER = 0;
        int TYPE_SELLER = 1;
    }

}
