/*
 * Model contract for the coverage step. It holds the process id, the insurance configs fetched
 * from the server and the user's selections keyed by string, and it sends the full list or a
 * modification through callbacks.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureConfig;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.PostUpdateProcessCallback;

public interface IFillinInsureInfoModel extends IMVPModel {
    void setProcessId(long processId);

    public void setSelectedInsureInfo(List<InsuranceOrderVO> orderVOs);

    public void setInsureConfigs(List<InsureConfig> insureConfigs);

    public Map<String, InsureInfosProtobuff.InsuranceInfo.Builder> getSelectedInsureInfo();

    public List<InsureConfig> getInsureConfigs();

    /**
     * 拉取保险配置
     */
    public void fetchInsureConfig(HttpCallback httpCallback);

    public void resetData();
    /**
     * The presenter calls resetSelectedInfo when the chosen company's id changes.
     */
    public void resetSelectedInfo();

    public void commitInsureList(PostUpdateProcessCallback httpCallback);

    public void commitModifyInsureInfo(HttpCallback httpCallback);
}
