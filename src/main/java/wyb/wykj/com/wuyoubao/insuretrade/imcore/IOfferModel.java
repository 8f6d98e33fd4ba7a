/*
 * Contract for the insurance quote model. It holds the order list, the coverage configurations (as
 * a list and as a map keyed by string), the chosen company, the process id and the promotion text.
 * It also declares the two operations, committing an offer and fetching configurations, whose
 * results arrive through an HttpCallback.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore;

import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureConfig;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.IMVPModel;

/**
 * 保险报价Model
 */
public interface IOfferModel extends IMVPModel {

    List<InsuranceOrderVO> getOrderList();

    void setOrderList(List<InsuranceOrderVO> orderList);

    Map<String, InsureConfig> getInsureConfigMap();

    List<InsureConfig> getInsureConfigs();

    void setInsureConfigs(List<InsureConfig> configs);

    void setInsureCompany(InsureCompany company);

    void setProcessId(long id);

    void setPromotion(String promotion);

    String getPromotion();

    void commitOffer(List<InsuranceOrderVO> insuranceOrders, HttpCallback callback);

    /**
     * 获取险种配置
     */
    void fetchInsureConfigs(HttpCallback<List<InsureConfig>> callback);
}
