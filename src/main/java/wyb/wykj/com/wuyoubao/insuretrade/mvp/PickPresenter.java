/*
 * Connects a picker view to PickModel. Each user action marks the view as loading, starts a model
 * call, parses the JSON reply in an HttpCallback and posts the result to the view through a
 * Handler on the main looper. City and company lists are read from the reply's info field, turned
 * into beans and kept in the thirty-minute memory cache. Choosing a company stores it in the model
 * and asks the server for the matching insurance process, which the view then receives together
 * with the company.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureBeanBuilder;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCitiyInfo;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureProcessDO;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class PickPresenter {
    /**
     * Bound to the main looper so results from the model's worker threads reach the view on the UI
     * thread.
     */
    Handler mHandler;
    public PickPresenter(Context context, IPickView pickView){
        mHandler = new Handler(context.getMainLooper());
        mIPickView = pickView;
        mIPickModel = new PickModel();
    }

    public void requestCityFromGps(final Context context){
        mIPickView.onGpsLocating();
        // The model may answer from its cache or after a location fix. Either way the view gets
        // the city, or null when no address was found or an exception occurred.
        mIPickModel.getGpsLocationCity(context, new IMVPModel.Callback<InsureCity>() {
            @Override
            public void onComplete(final InsureCity obj) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIPickView.onGpsLocated(obj);
                    }
                });
            }

            @Override
            public void onError(final int code, final String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIPickView.showError(code, errorMsg);
                    }
                });
            }
        });
    }


    public void showCityList(){
        mIPickView.onCitiListLoading();
        mIPickModel.getCityList(new HttpCallback<List<InsureCity>>() {
            @Override
            public List<InsureCity> parse(JSONObject json) {
                // A blank info field or an empty parsed array makes this return null instead of an
                // empty list.
                List<InsureCity> list =null;
                List<InsureCitiyInfo> insureCities = null;
                String info = json.getString("info");
                if(StringUtils.isNotBlank(info)){
                    insureCities = JSONObject.parseArray(info,InsureCitiyInfo.class);
                }
                if(CollectionUtils.isEmpty(insureCities)){
                    return null;
                }else{
                    InsureBeanBuilder.getInstance();
                    list = InsureBeanBuilder.buildInsureCity(insureCities);
                    // The list is cached only when no list is stored yet, so within the thirty
                    // minutes a later fetch does not replace the first cached list.
                    if(ObjectMemoryCache.get30MinCache().get("INSURE_CITIES_LIST") == null){
                        ObjectMemoryCache.get30MinCache().put("INSURE_CITIES_LIST",list);
                    }
                }
                return list;
            }

            @Override
            public void onComplete(final List<InsureCity> obj) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIPickView.onCitiListLoaded();
                        mIPickView.showCityList(obj);
                    }
                });
            }

            @Override
            public void onError(final int code, final String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIPickView.showError(code, errorMsg);
                    }
                });
            }
        });    
    }
    
    public void showCompanyList(final InsureCity city){
        mIPickView.onCompanyListLoading();
        mIPickModel.getCompanyList(city, new HttpCallback<List<InsureCompany>>() {
            @Override
            public List<InsureCompany> parse(JSONObject json) {
                List<InsureCompany> list =null;
                // Companies are parsed straight from the info array; a blank field gives null and
                // nothing is cached.
                String info = json.getString("info");
                if(StringUtils.isNotBlank(info)){
                    list = JSONObject.parseArray(info,InsureCompany.class);
                    if(CollectionUtils.isNotEmpty(list)){
                        // The city name is appended to the key, so each city keeps its own company
                        // list for thirty minutes.
                        ObjectMemoryCache.get30MinCache().put("INSURE_COMPANY_LIST"+city.getName(),list);
                    }
                }
                return list;
            }

            @Override
            public void onComplete(final List<InsureCompany> obj) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIPickView.onCompanyListLoaded();
                        Map<Integer,List<InsureCompany>> map = Maps.newHashMap();
                        // A null or empty result is passed on unchanged, labelled with type 1.
                        if(CollectionUtils.isEmpty(obj)){
                            mIPickView.showCompanyList(obj,1);
                        }else{
                            // group companies by their type
                            for(InsureCompany insureCompany:obj){
                                // A type seen for the first time gets a new list, so companies
                                // keep their reply order within each type.
                                if(map.get(insureCompany.type)==null){
                                    map.put(insureCompany.type,new ArrayList<InsureCompany>());
                                }
                                map.get(insureCompany.type).add(insureCompany);
                            }
                            // Type 1 is preferred: if any type 1 companies exist, only they are
                            // shown, labelled 1. Otherwise the type 0 group is shown, which is
                            // null when no company has type 0. For example, types [0,1,0] show the
                            // one type 1 company, while [0,0] show both with type 0.
                            if(CollectionUtils.isNotEmpty(map.get(1))){
                                mIPickView.showCompanyList(map.get(1),1);
                            }else{
                                mIPickView.showCompanyList(map.get(0),0);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final int code, final String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIPickView.showError(code, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Stores the city without notifying the view, unlike selectCity, which also calls the view's
     * selectCity.
     */
    public void setCity(InsureCity city){
        mIPickModel.setSelectedCity(city);
    }


    public void selectCity(final InsureCity city){
        mIPickModel.setSelectedCity(city);
        mIPickView.selectCity(city);
    }

    public InsureCity getSelectedCity(){
        return mIPickModel.getSelectedCity();
    }

    public void selectCompany(final InsureCompany company){
        // The company is stored before the check starts, so getSelectedCompany returns it even if
        // the check fails.
        mIPickModel.setSelectedCompany(company);
        mIPickModel.checkSelectCompany(company, new HttpCallback<InsureProcessDO>() {
            @Override
            public InsureProcessDO parse(JSONObject json) {
                // A blank info field leaves the process null, and the view then receives the
                // company with a null process.
                InsureProcessDO processDO = null;
                String info = json.getString("info");
                if(StringUtils.isNotBlank(info)){
                    processDO = JSONObject.parseObject(info,InsureProcessDO.class);
                }
                return processDO;
            }

            @Override
            public void onComplete(final InsureProcessDO obj) {
                // Posted to mHandler so the view is called on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // company is the argument captured from this call, not read back from the
                        // model, so a later selection does not change what this reply shows.
                        mIPickView.selectCompany(company,obj);
                    }
                });
            }

            @Override
            public void onError(int code, final String errorMsg) {
                mIPickView.showError(code,errorMsg);
            }
        });
    }

    public InsureCompany getSelectedCompany(){
        return mIPickModel.getSelectedCompany();
    }

    /**
     * Both are set once in the constructor and never replaced.
     */
    private IPickView mIPickView;
    private IPickModel mIPickModel;
}
