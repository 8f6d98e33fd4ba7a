/*
 * Holds the state of one insurance chat session: a target id, a welcome message and the last
 * loaded insurance process. It turns that process into the city, company and car beans that
 * callers display. The process is stored only through setProcess, which the presenter calls once
 * requestProcess's callback reports success. Until then each bean getter returns null, and
 * requestProcess stores nothing itself.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import java.text.SimpleDateFormat;
import java.util.Date;

import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.RequestOrderCallback;

public class ImModel implements IImModel{
    /**
     * Last fetched process. It is null until setProcess is called, and all three bean getters
     * check for that first.
     */
    private InsureInfosProtobuff.InsureProcess process;
    private String targetId,welcomeMsg;

    @Override
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String getTargetId() {
        return this.targetId;
    }

    @Override
    public String getWelcomeMsg() {
        return welcomeMsg;
    }

    @Override
    public void setWelcomeMsg(String welcomeMsg) {
        this.welcomeMsg = welcomeMsg;
    }

    @Override
    public InsureCity getInsureCity() {
        if(process == null){
            return null;
        }
        InsureCity city = new InsureCity();
        // Only the name is filled in; every other city field keeps its default.
        city.setName(process.getBasicInfo().getInsureCity());
        return city;
    }

    @Override
    public InsureCompany getInsureCompany() {
        if(process == null){
            return null;
        }
        // Built from the basic info's company id and the process's company name, with null for the
        // other three object arguments and 1 as the last argument.
        InsureCompany company =new InsureCompany(process.getBasicInfo().getCompanyId(),null,
                process.getInsuranceCompany(),null,null,1);
        return company;
    }

    @Override
    public CarInfoBean getInsureCar() {
        if(process == null){
            return null;
        }
        InsureInfosProtobuff.CarInfo carInfo= process.getBasicInfo().getCarInfo();
        // With no car info in the basic info, no car bean is built, so callers get null just as
        // they do when no process is loaded.
        if(!process.getBasicInfo().hasCarInfo()){
            return null;
        }
        CarInfoBean car = new CarInfoBean();
        car.setCarOwner(process.getBasicInfo().getUserInfo().getName());
        car.setCarBrandType(carInfo.getCarBrandType());
        car.setCarNo(carInfo.getCarNo());
        car.setCarModelNo(carInfo.getCarModelNo());
        car.setCarVIN(carInfo.getCarVIN());
        car.setEngineNo(carInfo.getEngineNo());
        // The registration time is read as epoch milliseconds and formatted in the device's
        // default time zone; for example, 0 prints as 1970-01-01 in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        car.setFirstRegisterDate(sdf.format(new Date(carInfo.getRegistTime())));
        return car;
    }

    @Override
    public void requestProcess(final long processId, final RequestOrderCallback callback) {
        // The fetch runs on a new thread so the calling thread is not blocked. ImPresenter posts
        // the callback's results back through a main-looper Handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InsureService.detail(processId,false, callback);
            }
        }).start();
    }

    @Override
    public void setProcess(InsureInfosProtobuff.InsureProcess process) {
        this.process = process;
    }

    @Override
    public InsureInfosProtobuff.InsureProcess getProcess() {
        return this.process;
    }
}
