/*
 * Implements every IPickView callback with an empty body, so a subclass can override only the
 * callbacks it needs while the rest do nothing.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import java.util.List;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureProcessDO;

public class IPickViewProxy implements IPickView {
    /**
     * GPS progress and results are ignored unless a subclass overrides these methods.
     */
    @Override
    public void onGpsLocating() {

    }

    @Override
    public void onGpsLocated(InsureCity city) {

    }

    @Override
    public void onCitiListLoading() {

    }

    @Override
    public void onCitiListLoaded() {

    }

    @Override
    public void showCityList(List<InsureCity> cityList) {

    }

    @Override
    public void onCompanyListLoading() {

    }

    @Override
    public void onCompanyListLoaded() {

    }

    /**
     * The company list and its type value are discarded by default.
     */
    @Override
    public void showCompanyList(List<InsureCompany> companyList, int type) {

    }

    @Override
    public void selectCity(InsureCity city) {

    }

    @Override
    public void selectCompany(InsureCompany city, InsureProcessDO insureProcessDO) {

    }

    /**
     * Errors are dropped here unless a subclass overrides this method.
     */
    @Override
    public void showError(int rc, String msg) {

    }
}
