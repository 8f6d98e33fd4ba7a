/*
 * Model contract for picking a city and an insurance company. It locates the city by GPS, loads
 * the city list and a city's company list, checks a chosen company and returns an InsureProcessDO,
 * and stores the current city and company selections.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import android.content.Context;

import java.util.List;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureProcessDO;

public interface IPickModel extends IMVPModel {
    public void getGpsLocationCity(Context context, Callback<InsureCity> callback);
    public void getCityList(HttpCallback<List<InsureCity>> httpCallback);
    public void getCompanyList(InsureCity city, HttpCallback<List<InsureCompany>> httpCallback);
    public void checkSelectCompany(InsureCompany company,HttpCallback<InsureProcessDO> httpCallback);

    public void setSelectedCity(InsureCity selectedCity);
    public void setSelectedCompany(InsureCompany selectedCompany);
    public InsureCity getSelectedCity();
    public InsureCompany getSelectedCompany();
}
