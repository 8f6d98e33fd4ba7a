/*
 * Connects the quote screen to OfferModel: it forwards the screen's reads and writes to the model
 * and turns the model's HTTP callbacks into view calls. Every callback result is posted through a
 * Handler on the main looper, so IOfferView methods run on the UI thread even when a response
 * arrives on a worker thread. Loading runs ininData, then fetchInsureConfigs, then onDataInited or
 * a closing onError; committing runs commitOffer, then onCommitSuccess or a non-closing onError.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureConfig;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 报价相关逻辑
 */
public class OfferPresenter{

    private IOfferView offerView;
    private static OfferPresenter INSTANCE;
    private Handler mHandler;
    private IOfferModel offerModel;

    /**
     * Each call returns a new presenter with its own model, so no state carries over between
     * calls.
     */
    public static synchronized OfferPresenter getInstance(Context context,IOfferView offerView) {
        return new OfferPresenter(context,offerView);
    }

    private OfferPresenter(Context context,IOfferView offerView) {
        // Bound to the main looper so posted runnables reach the view on the UI thread.
        this.mHandler = new Handler(context.getMainLooper());
        this.offerView = offerView;
        offerModel = new OfferModel();
    }

    public List<InsureConfig> getInsureConfigs(){
        return offerModel.getInsureConfigs();
    }

    public Map<String,InsureConfig> getInsureConfigMap(){
        return offerModel.getInsureConfigMap();
    }

    public List<InsuranceOrderVO> getOrders(){
        return offerModel.getOrderList();
    }

    public String getPromotion(){
        return offerModel.getPromotion();
    }

    public void setPromotion(String promotion){
        offerModel.setPromotion(promotion);
    }

    /**
     * Stores the intent data before fetching, since the fetch reads the company and the later
     * commit reads process id and promotion.
     */
    public void ininData(long processId,InsureCompany company,List<InsuranceOrderVO> orders,String promotion) {
        offerModel.setProcessId(processId);
        offerModel.setInsureCompany(company);
        offerModel.setOrderList(orders);
        offerModel.setPromotion(promotion);
        offerModel.fetchInsureConfigs(new HttpCallback<List<InsureConfig>>() {
            @Override
            public List<InsureConfig> parse(JSONObject jsonObject) {
                // Configs arrive as a JSON array string under "info"; a blank value yields null,
                // leaving the model with no configs and no config map.
                String info = jsonObject.getString("info");
                return StringUtils.isNotBlank(info) ? JSONObject.parseArray(info, InsureConfig.class) : null;
            }

            @Override
            public void onComplete(final List<InsureConfig> configs) {
                // Configs are stored before the post so onDataInited already sees them.
                offerModel.setInsureConfigs(configs);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        offerView.onDataInited();
                    }
                });
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // true: a failed load closes the screen once the dialog is confirmed.
                        offerView.onError(errorCode, errorMsg,true);
                    }
                });
            }
        });
    }

    public void commitOffer(List<InsuranceOrderVO> orders){
        offerModel.commitOffer(orders,new HttpCallback() {
            @Override
            public Object parse(JSONObject jsonObject) {
                // The response body is not inspected; reaching onComplete counts as success.
                return jsonObject;
            }

            @Override
            public void onComplete(Object obj) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        offerView.onCommitSuccess();
                    }
                });
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // false: the form stays open for another attempt.
                        offerView.onError(errorCode, errorMsg,false);
                    }
                });
            }
        });
    }
}
