/*
 * Callbacks for the primary-info step: the car list with the stored current car, the city, commit
 * success, and errors as code plus message.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import java.util.List;

import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;

public interface IFillinPrimInfoView {
    public void nextStep();
    public void onCommitPrimInfoSuccess();
    public void onError(int rc, String msg);

    public void onFetchedCarList(List<CarInfoBean> carInfoBeanList, CarInfoBean currentCarInfoBean);
    public void setSavedCarInfo(CarInfoBean carInfoBean);
    public void setCity(InsureCity city);
    public void setCarInfo(CarInfoBean carInfoBean);
}
