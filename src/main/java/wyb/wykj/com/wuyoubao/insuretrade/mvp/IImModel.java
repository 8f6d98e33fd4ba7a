/*
 * Model contract that holds a target id, a welcome message and an InsureProcess. It exposes the
 * insured car, city and company, and loads a process by its long id, reporting through a
 * RequestOrderCallback.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.RequestOrderCallback;

public interface IImModel extends IMVPModel {
    public void setTargetId(String targetId);
    public void setWelcomeMsg(String welcomeMsg);
    public void setProcess(InsureInfosProtobuff.InsureProcess process);

    public String getTargetId();
    public String getWelcomeMsg();
    public InsureInfosProtobuff.InsureProcess getProcess();
    public CarInfoBean getInsureCar();
    public InsureCity getInsureCity();
    public InsureCompany getInsureCompany();

    /**
     * Takes the same long process id type that the fill-in presenter stores.
     */
    public void requestProcess(long processId, RequestOrderCallback requestOrderCallback);
}
