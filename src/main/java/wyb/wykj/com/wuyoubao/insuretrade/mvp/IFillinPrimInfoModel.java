/*
 * Model contract for the primary-info step. It stores the process id, company, city, current car
 * and fetched car list, and runs the car-list fetch and the primary-info update through
 * HttpCallback.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import java.util.List;

import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;

public interface IFillinPrimInfoModel extends IMVPModel {
    public void setProcessId(long processId);
    public void setCompany(InsureCompany orderVOs);
    public void setCity(InsureCity city);
    public void setCurrentCar(CarInfoBean carInfoBean);
    public void setCarInfoBeans(List<CarInfoBean> carInfoBeans);

    public InsureCity getCity();
    public InsureCompany getCompany();
    public CarInfoBean getCurrentCar();
    public List<CarInfoBean> getCarInfoBeans();

    public void resetData();
    /**
     * The presenter expects the response's info field to hold a JSON array of cars.
     */
    public void fetchCarList(HttpCallback httpCallback);
    public void updatePrimInfo(HttpCallback httpRequestCallback);
}
