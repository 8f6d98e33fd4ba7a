/*
 * Configuration for one insurance item: plain getters and setters for identity and display fields,
 * plus a feature string that setFeature parses into featuresMap. Typed accessors read single keys
 * from that map and apply defaults: insure type 1, inputOwner 0, displayOwner -1, and false for
 * each boolean flag. getFeature turns the map back into a string, so after parsing the map, not
 * the raw feature field, decides what is returned.
 */
package wyb.wykj.com.wuyoubao.insuretrade.bean;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.MapUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class InsureConfig implements Serializable {
    // 保险类型
    public static final String KEY_INSURE_TYPE = "insureType";
    // 是否支持自燃
    public static final String KEY_SDEW_SUPPORT = "sdewSupport";
    // 投保人信息是否可以编辑: 0(默认) 1
    public static final String KEY_INPUT_OWNER = "inputOwner";
    // 投保人信息是否可见: -1(默认)
    public static final String KEY_DISPLAY_OWNER = "displayOwner";
    // 附加险
    public static final String KEY_INPUT_ADDITIONAL = "additional";
    // 默认是否选中
    public static final String KEY_DEFAULT_SELECT = "defaultSelect";
    // 默认值
    public static final String KEY_DEFAULT_VALUE = "defaultValue";
    // 强制选择的保险
    public static final String KEY_FORCE_SELECT = "forceSelect";

    private Long id;
    private String insureName;
    private String insureCode;
    private String inputType;
    private String tips;
    private String description;
    private String insureValue;

    private Integer status;
    private Long insureCompanyId;
    private String feature;
    private Integer valueType;

    /**
     * The map starts empty and entries are only added or replaced, never removed. setFeature
     * merges with putAll, so keys from an earlier feature string survive a later call unless the
     * new string overwrites them. addSingleFeature and setDefaultValue write straight into the
     * map. Only addSingleFeature is synchronized.
     */
    private Map<String, String> featuresMap = Maps.newHashMap();

    public String getFeature() {
        // An empty map returns "" even if a feature string was stored; otherwise
        // MapUtils.transToMap decides the string format.
        return CollectionUtils.isEmpty(featuresMap) ? "" : MapUtils.transToMap(featuresMap);
    }

    public void setFeature(String feature) {
        // The raw string is kept in the field but nothing in this class reads it back.
        this.feature = feature;

        // A blank string is stored in the field but leaves the map unchanged.
        if (StringUtils.isNotBlank(feature)) {
            Map<String, String> newMap = MapUtils.transfrom(feature);
            featuresMap.putAll(newMap);
        }
    }

    public synchronized void addSingleFeature(String key, String value) {
        featuresMap.put(key, value);
    }

    public String getSingleFeature(String key) {
        return featuresMap.get(key);
    }

    public int getInsureType() {
        String insureType = featuresMap.get(KEY_INSURE_TYPE);
        // A missing or empty value gives 1; any other value goes through Integer.valueOf, so "0"
        // gives 0 and a non-numeric value throws NumberFormatException. getInputOwner and
        // getDisplayOwner follow the same rule with defaults 0 and -1.
        return StringUtils.isEmpty(insureType) ? 1 : Integer.valueOf(insureType);
    }

    public String getInsureTypeStr() {
        // 0 and 1 map to their own labels and every other value to a third one; the static
        // overload below does the same for a given int.
        return getInsureType() == 0 ? "交强险及车船税" : (getInsureType() == 1 ? "商业险" : "其他险");
    }

    public static String getInsureTypeStr(int insureType) {
        return insureType == 0 ? "交强险及车船税" : (insureType == 1 ? "商业险" : "其他险");
    }

    /**
     * Only the label for 0 differs from getInsureTypeStr; 1 and other values give the same text.
     */
    public static String getInsureTypeShortStr(int insureType) {
        return insureType == 0 ? "交强险" : (insureType == 1 ? "商业险" : "其他险");
    }

    public boolean isSupportSDEW() {
        String value = featuresMap.get(KEY_SDEW_SUPPORT);
        // True only for a non-blank value that passes StringUtils.isNumeric and parses to 1.
        // Because of the numeric check, a value such as "abc" gives false instead of throwing.
        return !StringUtils.isBlank(value) && StringUtils.isNumeric(value) && 1 == Integer.parseInt(value);
    }

    public int getInputOwner() {
        String insureType = featuresMap.get(KEY_INPUT_OWNER);
        return StringUtils.isEmpty(insureType) ? 0 : Integer.valueOf(insureType);
    }

    public int getDisplayOwner() {
        String insureType = featuresMap.get(KEY_DISPLAY_OWNER);
        return StringUtils.isEmpty(insureType) ? -1 : Integer.valueOf(insureType);
    }

    public boolean isAdditional() {
        boolean insureType = Boolean.FALSE;
        String str = featuresMap.get(KEY_INPUT_ADDITIONAL);
        // Empty gives false and "1" gives true; any other number, e.g. "2", gives false, while a
        // non-numeric value throws NumberFormatException.
        if (StringUtils.isEmpty(str)) {
            insureType = Boolean.FALSE;
        } else {
            insureType = Integer.valueOf(str) == 1;
        }
        return insureType;
    }

    public boolean isDefaultSelect() {
        String defaultSelect = featuresMap.get(KEY_DEFAULT_SELECT);
        // Same rule as isAdditional, written as one expression: absent or empty is false, and only
        // 1 is true.
        return !StringUtils.isEmpty(defaultSelect) && 1 == Integer.valueOf(defaultSelect);
    }

    public String getDefaultValue() {
        // getDefaultValue and setDefaultValue share the defaultValue key in featuresMap, so
        // setting a default also changes what getFeature returns.
        return featuresMap.get(KEY_DEFAULT_VALUE);
    }

    public void setDefaultValue(String defaultValue) {
        this.featuresMap.put(KEY_DEFAULT_VALUE, defaultValue);
    }

    /**
     * Returns the raw string, or null when the key is absent.
     */
    public String getForceSelect() {
        return featuresMap.get(KEY_FORCE_SELECT);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInsureName() {
        return insureName;
    }

    public void setInsureName(String insureName) {
        this.insureName = insureName;
    }

    public String getInsureCode() {
        return insureCode;
    }

    public void setInsureCode(String insureCode) {
        this.insureCode = insureCode;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInsureValue() {
        return insureValue;
    }

    public void setInsureValue(String insureValue) {
        this.insureValue = insureValue;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getInsureCompanyId() {
        return insureCompanyId;
    }

    public void setInsureCompanyId(Long insureCompanyId) {
        this.insureCompanyId = insureCompanyId;
    }

    public Integer getValueType() {
        return valueType;
    }

    public void setValueType(Integer valueType) {
        this.valueType = valueType;
    }

}
