/*
 * Callbacks the presenter drives on the coverage step: config loading and loaded, list committing
 * and committed, modify success, and errors as code plus message.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureConfig;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;

public interface IFillinInsureInfoView {
    public void onLoadingInsureConfig();
    public void loadedInsureConfig(List<InsureConfig> insureConfigList,CarInfoBean carInfoBean,Map<String, InsureInfosProtobuff.InsuranceInfo.Builder> infoBuilderMap);

    public void clickBack();
    public void nextStep();
    public void onCommitingList();
    /**
     * The presenter passes the response's openIM value as seller, and both arguments have been
     * checked as non-blank.
     */
    public void onCommittedList(String seller,String processId);
    public void onCommitModifyInfoSuccess();
    public void onError(int rc, String msg);

    public void displayCarInfo(CarInfoBean carInfoBean);
}
