/*
 * Builds an insurance-quote chat message from the protobuf InsureProcess, copying company, memo,
 * prices and each order into a Content body. There are two entry points. Content.from checks its
 * input and returns null when a required part is absent. IMInsureMessage.from sets the message
 * type and fills the body that is created with the message.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore.data;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.insuretrade.bean.BaseInfoEntity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.NLog;

public class IMInsureMessage extends IMMessage {
    /**
     * Created eagerly, with its own baseInfo and order list, so from(process, type) can write into
     * it directly.
     */
    public Content content = new Content();

    public static class Content {

        public BaseInfoEntity baseInfo;
        public String insuranceCompany;
        public String insuranceIcon;
        public List<InsuranceOrderVO> orders;
        public String memo;
        public String feature;
        public Long oriTotalPrice;
        public Long totalPrice;

        public String source;
        //来源 0 客户端 1 服务端
        public Integer fs;

        /**
         * Starts with an empty BaseInfoEntity and an empty order list, so callers can add orders
         * without a null check.
         */
        public Content(){
            baseInfo = new BaseInfoEntity();
            orders = new ArrayList<>();
        }

        /**
         * Returns null unless the process, its basic info and its car info are present and there
         * is at least one order. Base info takes the owner name from the user info and the insure
         * city from the basic info.
         */
        public static Content from(InsureInfosProtobuff.InsureProcess insureProcess) {
            if (insureProcess != null && insureProcess.getBasicInfo() != null && insureProcess.getBasicInfo().getCarInfo() != null && !CollectionUtils.isEmpty(insureProcess.getOrdersList())) {
                Content result = new Content();
                result.baseInfo = BaseInfoEntity.from(insureProcess.getBasicInfo().getCarInfo(),insureProcess.getBasicInfo().getUserInfo().getName(),insureProcess.getBasicInfo().getInsureCity());
                // Sum of every order's original premium; for example, premiums 1200 and 800 give
                // 2000.
                long oriTotal = 0;
                for(InsureInfosProtobuff.Order order: insureProcess.getOrdersList()){
                    result.orders.add(InsuranceOrderVO.from(order));
                    //总价相加
                    oriTotal += order.getOriginalPremium();
                }

                result.insuranceCompany = insureProcess.getInsuranceCompany();
                result.insuranceIcon = insureProcess.getInsuranceIcon();
                result.memo = insureProcess.getMemo();
                // A zero sum, as when every premium is 0, is stored as null rather than 0.
                result.oriTotalPrice = oriTotal==0?null:oriTotal;
                // Only a positive total is kept; a zero or negative total becomes null.
                result.totalPrice = insureProcess.getTotalPrice() > 0 ? insureProcess.getTotalPrice() : null;
                result.feature = insureProcess.getFeatures();
                return result;
            }

            return null;
        }
    }

    /**
     * Unlike Content.from, this does no null checks on its input and leaves feature and
     * oriTotalPrice unset. Only Error is caught and logged, which returns null; exceptions reach
     * the caller.
     */
    public static IMInsureMessage from(InsureInfosProtobuff.InsureProcess insureProcess,String type) {
        try {

            IMInsureMessage result = new IMInsureMessage();
            InsureInfosProtobuff.CarInfo carInfo = insureProcess.getBasicInfo().getCarInfo();
            result.messageType = type;
            // Values are written into the existing baseInfo rather than replacing it, so its other
            // fields keep their defaults.
            result.content.baseInfo.carModelNo = carInfo.getCarModelNo();
            result.content.baseInfo.carNo = carInfo.getCarNo();
            result.content.baseInfo.carVin = carInfo.getCarVIN();
            result.content.baseInfo.engineNo = carInfo.getEngineNo();

            result.content.insuranceCompany = insureProcess.getInsuranceCompany();
            result.content.insuranceIcon = insureProcess.getInsuranceIcon();
            result.content.memo = insureProcess.getMemo();

            // Only a total of exactly zero maps to null here; a negative total is kept.
            result.content.totalPrice = insureProcess.getTotalPrice() == 0?null:insureProcess.getTotalPrice();

            for(InsureInfosProtobuff.Order order: insureProcess.getOrdersList()){
                InsuranceOrderVO item =  InsuranceOrderVO.from(order);
                result.content.orders.add(item);
            }

            return result;
        } catch (Error error) {
            NLog.e("OfferJson.from",error.getMessage(),error);
        }
        return null;
    }


}
