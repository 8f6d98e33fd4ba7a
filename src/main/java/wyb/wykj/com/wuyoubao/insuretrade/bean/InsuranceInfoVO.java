/*
 * Serializable view of one insurance item, copied field by field from a protobuf InsuranceInfo by
 * from. Two JSONField annotations rename fields for fastjson, so insureAmount2show is read and
 * written as "amountStr" and sdewFlag as "isSdew".
 */
package wyb.wykj.com.wuyoubao.insuretrade.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class InsuranceInfoVO implements Serializable {
    /**
     * Keeping this value fixed lets instances serialized earlier be read back; changing it makes
     * them fail to deserialize.
     */
    private static final long serialVersionUID = 6900808733046254845L;
    public String insureCode;
    public String insureName;
    public Long insurePremium;
    public Long insureOriginalPremium;
    @JSONField(name = "amountStr")
    public String insureAmount2show;// 展示投保金额
    public Integer insuranceType;
    /**
     * This field has no JSON rename, so it keeps the key insureAmountStr; the "amountStr" key
     * belongs to insureAmount2show, not to this field.
     */
    public String insureAmountStr;
    @JSONField(name = "isSdew")
    public boolean sdewFlag;

    public static InsuranceInfoVO from(InsureInfosProtobuff.InsuranceInfo insuranceInfo) {
        InsuranceInfoVO insuranceInfoVO = new InsuranceInfoVO();
        insuranceInfoVO.insuranceType = insuranceInfo.getInsuranceType();
        insuranceInfoVO.insureCode = insuranceInfo.getInsureCode();
        insuranceInfoVO.insureName = insuranceInfo.getInsureName();
        insuranceInfoVO.sdewFlag = insuranceInfo.getIsSdew();
        insuranceInfoVO.insurePremium = insuranceInfo.getInsurePremium();
        insuranceInfoVO.insureOriginalPremium = insuranceInfo.getInsureOriginalPremium();
        insuranceInfoVO.insureAmount2show = insuranceInfo.getInsureAmount2Show();
        insuranceInfoVO.insureAmountStr = insuranceInfo.getInsureAmountStr();
        return insuranceInfoVO;
    }
}
