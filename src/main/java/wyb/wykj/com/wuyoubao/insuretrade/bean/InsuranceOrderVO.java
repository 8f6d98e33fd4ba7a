/*
 * Serializable view of one insurance order, built from a protobuf Order by from, which converts
 * each nested InsuranceInfo through InsuranceInfoVO.from. fastjson renames the prices to
 * oriOrderPrice and orderPrice, the type name to insureName and the item list to insurances, and
 * writes both dates as yyyy-MM-dd strings.
 */
package wyb.wykj.com.wuyoubao.insuretrade.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InsuranceOrderVO implements Serializable {

    private static final long serialVersionUID = -7086805046765470695L;
    @JSONField(format = "yyyy-MM-dd")
    public Date insureStartTime;
    @JSONField(format = "yyyy-MM-dd")
    public Date insureEndTime;
    @JSONField(name = "oriOrderPrice")
    public Long originalPremium;
    @JSONField(name="orderPrice")
    public Long promotionPremium; // 包含优惠
    public Integer insuranceType; // 1(商业险) 0(交强险)
    @JSONField(name = "insureName")
    public String insuranceTypeName;
    @JSONField(name = "insurances")
    public List<InsuranceInfoVO> insuranceSelectInfo;

    public static InsuranceOrderVO from(InsureInfosProtobuff.Order order) {
        InsuranceOrderVO insuranceOrderVO = new InsuranceOrderVO();
        // The start and end times are taken as epoch milliseconds; because of the date format,
        // JSON output keeps only the day.
        insuranceOrderVO.insureStartTime = new Date(order.getInsureStartTime());
        insuranceOrderVO.insureEndTime = new Date(order.getInsureEndTime());
        insuranceOrderVO.originalPremium = order.getOriginalPremium();
        insuranceOrderVO.promotionPremium = order.getPromotionPremium();
        insuranceOrderVO.insuranceType = order.getInsuranceType();
        insuranceOrderVO.insuranceTypeName = order.getInsuranceTypeName();

        // The list is always created before the loop, so an order with no insurances gives an
        // empty list rather than null, and the items keep the order of getInsurancesList.
        insuranceOrderVO.insuranceSelectInfo  = new ArrayList<>();
        List<InsureInfosProtobuff.InsuranceInfo> infos = order.getInsurancesList();
        for (InsureInfosProtobuff.InsuranceInfo info : infos) {
            insuranceOrderVO.insuranceSelectInfo.add(InsuranceInfoVO.from(info));
        }
        return insuranceOrderVO;
    }
}
