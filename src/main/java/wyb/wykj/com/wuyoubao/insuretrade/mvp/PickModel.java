/*
 * Backs a city and company picker by keeping the chosen city and company in two fields and
 * starting a new thread for each lookup. The city list, the company list for a city and the
 * company check go to InsureService. GPS resolution goes through LocationHelper, backed by a
 * thirty-minute memory cache under the key INSURE_CITY. None of the callbacks are moved to the
 * main thread here, so callers post results to the UI thread themselves.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.belretra.drive.model.AddressBean;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.framework.cache.ObjectMemoryCache;

import java.util.List;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureProcessDO;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.util.LocationHelper;

public class PickModel implements IPickModel {


    @Override
    public InsureCompany getSelectedCompany() {
        return mSelectedCompany;
    }

    @Override
    public void setSelectedCompany(InsureCompany obj) {
        this.mSelectedCompany = obj;
    }

    @Override
    public InsureCity getSelectedCity() {
        return mSelectedCity;
    }

    @Override
    public void setSelectedCity(InsureCity obj) {
        this.mSelectedCity = obj;
    }

    @Override
    public void getCompanyList(final InsureCity city, final HttpCallback<List<InsureCompany>> callback) {
        new Thread(){
            @Override
            public void run(){
                // Only the city name is sent, so city must be non-null.
                InsureService.getInsureCompanies(city.getName(), callback);
            }
        }.start();
    }

    @Override
    public void getCityList(final HttpCallback<List<InsureCity>> callback) {
        new Thread(){
            @Override
            public void run(){
                InsureService.getSupportCities( callback);
            }
        }.start();
    }


    /**
     * Converts a geocoded address to a city bean, returning null for a null address. A name of
     * three or more characters ending in 市 loses that last character, while a two-character name
     * ending in 市 is kept whole.
     */
    public static InsureCity getCityBean(AddressBean addressBean){
        InsureCity city = null;
        if(addressBean != null) {
                city = new InsureCity();
                String cityName = addressBean.getCity();
                if(cityName.length()>=3 && cityName.endsWith("市")){
                    cityName = cityName.substring(0,cityName.length()-1);
                }
                city.setName(cityName);
        }
        return city;
    }

    @Override
    public void getGpsLocationCity(final Context context, final IMVPModel.Callback<InsureCity> callback) {
        new Thread(){
            @Override
            public void run(){
                try{
                    // A cached city with a non-blank name skips the location request entirely for
                    // up to thirty minutes.
                    InsureCity mCity = (InsureCity) ObjectMemoryCache.get30MinCache().get("INSURE_CITY");
                    if(mCity != null && !TextUtils.isEmpty(mCity.getName())){
                        callback.onComplete(mCity);
                    }else{
                        LocationHelper.create()
                                .requestLocation(context, new LocationHelper.ILocationCallback() {
                                    @Override
                                    public void onSuccess(AddressBean address, GpsLocationBean currentLoaction) {
                                        InsureCity city = null;
                                        // A null address yields a null city and nothing is cached,
                                        // so the next call tries GPS again.
                                        if (address != null) {
                                            city = PickModel.getCityBean(address);
                                            ObjectMemoryCache.get30MinCache().put("INSURE_CITY",city);
                                        }
                                        callback.onComplete(city);
                                    }
                                });
                    }
                }catch (Exception e){
                    callback.onComplete(null);
                }
            }
        }.start();
    }

    @Override
    public void checkSelectCompany(final InsureCompany company,final HttpCallback<InsureProcessDO> callback) {
        new Thread(){
            @Override
            public void run(){
                // Only the company id is sent, so company must be non-null.
                InsureService.requestUserOrderWithCompany(company.id, callback);
            }
        }.start();
    }

    /**
     * Set by the presenter and returned as stored, with no lookup; both are null until first set.
     */
    InsureCity mSelectedCity;
    InsureCompany mSelectedCompany;
}
