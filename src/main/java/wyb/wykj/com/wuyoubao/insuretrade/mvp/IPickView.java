/*
 * View contract for the city and company picker. It covers loading and loaded signals for GPS, the
 * city list and the company list, the display of those lists, selecting a city or a company with
 * its InsureProcessDO, and error display. It also defines two int constants, 1 and 0.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import java.util.List;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureProcessDO;

public interface IPickView {
    public static final int COMPANY_SUPPORT_IM = 1;
    public static final int COMPANY_SUPPORT_WEB_ONLY = 0;
    public void onGpsLocating();
    public void onGpsLocated(InsureCity city);

    public void onCitiListLoading();
    public void onCitiListLoaded();
    public void showCityList(List<InsureCity> cityList);


    public void onCompanyListLoading();
    public void onCompanyListLoaded();
    public void showCompanyList(List<InsureCompany> companyList,int type);
    public void selectCity(InsureCity city);
    public void selectCompany(InsureCompany city,InsureProcessDO insureProcessDO);
    public void showError(int rc, String msg);
}
