/*
 * Holds the quote state for one screen, namely process id, company, orders, configs and promotion,
 * filled by OfferPresenter and read back by it. fetchInsureConfigs needs the company set first and
 * calls InsureService on a new thread; commitOffer turns the edited order objects into an
 * InsureProcess protobuf message carrying the process id, the promotion as memo, and one Order per
 * insurance type.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceInfoVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureConfig;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;

public class OfferModel implements IOfferModel{
    private String promotion;
    private InsureCompany company;
    private List<InsuranceOrderVO> orders;
    private List<InsureConfig> configs;
    /**
     * Keyed by insure code; built only from a non-empty config list, so it stays null until one
     * arrives.
     */
    private Map<String,InsureConfig> insureConfigMap;
    private long processId;

    public void setProcessId(long processId) {
        this.processId = processId;
    }

    public void setInsureCompany(InsureCompany company){
        this.company = company;
    }

    public void setOrderList(List<InsuranceOrderVO> orders){
        this.orders = orders;
    }

    public void setPromotion(String promotion){this.promotion = promotion;}

    public String getPromotion(){
        return promotion;
    }
    public void fetchInsureConfigs(final HttpCallback<List<InsureConfig>> callback){
        // Without a company the error is reported at once on the calling thread; the presenter
        // posts it to the main thread either way.
        if(company != null){
            new Thread(){
                @Override
                public void run() {
                    // The request runs off the caller's thread, so the callback may fire on this
                    // background thread.
                    InsureService.getInsureConfigs(company.id,callback);
                }
            }.start();
        }else{
            callback.onError(-1,"数据错误，请重试");
        }
    }

    public void setInsureConfigs(List<InsureConfig> configs){
        this.configs = configs;
        // An empty list leaves the map as it was; a duplicate code keeps the last config in the
        // list.
        if(!CollectionUtils.isEmpty(configs)){
            insureConfigMap = Maps.newHashMap();
            for(InsureConfig insureConfig:configs){
                insureConfigMap.put(insureConfig.getInsureCode(),insureConfig);
            }
        }
    }

    public List<InsuranceOrderVO> getOrderList(){
        return orders;
    }
    public List<InsureConfig> getInsureConfigs(){
        return configs;
    }

    public Map<String,InsureConfig> getInsureConfigMap(){
        return insureConfigMap;
    }

    public void commitOffer(List<InsuranceOrderVO> orders,HttpCallback callback){
        InsureInfosProtobuff.InsureProcess.Builder process = InsureInfosProtobuff.InsureProcess.newBuilder();
        process.setProcessId(processId);
        // The promotion must be non-null here, because the protobuf setter rejects null; the
        // activity stores "" for a blank entry just before committing.
        process.setMemo(promotion);
        List<InsureInfosProtobuff.Order> orderList = getFromOrderVO(orders);
        process.addAllOrders(orderList);
        try {
            // A thrown exception is reported through the same callback as an ordinary error.
            InsureService.pushInsureQuotation(process.build(), callback);
        } catch (Exception e) {
            callback.onError(-1, "系统异常，请重试");
        }
    }

    private List<InsureInfosProtobuff.Order> getFromOrderVO(List<InsuranceOrderVO> orders) {
        List<InsureInfosProtobuff.Order> orderList = Lists.newArrayList();
        for(InsuranceOrderVO orderVO:orders){
            InsureInfosProtobuff.Order.Builder builder = InsureInfosProtobuff.Order.newBuilder();
            // Unboxes originalPremium, so every order needs a non-null value; collectOrders
            // supplies one on both of its paths.
            builder.setOriginalPremium(orderVO.originalPremium);
            builder.setInsuranceType(orderVO.insuranceType);
            for(InsuranceInfoVO infoVO:orderVO.insuranceSelectInfo){
                InsureInfosProtobuff.InsuranceInfo.Builder infoBuilder = InsureInfosProtobuff.InsuranceInfo.newBuilder();
                infoBuilder.setInsuranceType(infoVO.insuranceType);
                infoBuilder.setInsureCode(infoVO.insureCode);
                // The amount is sent only for rows that had an editable amount field.
                if(infoVO.insureAmountStr != null){
                    infoBuilder.setInsureAmountStr(infoVO.insureAmountStr);
                }
                // insurePremium is unboxed too; collectOrders sets it on every insurance row.
                infoBuilder.setInsurePremium(infoVO.insurePremium);
                builder.addInsurances(infoBuilder.build());
            }
            orderList.add(builder.build());
        }
        return orderList;
    }

}
