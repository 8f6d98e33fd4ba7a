/*
 * Holds the choices a user makes while filling in an insurance application and turns them into
 * protobuf requests. Setters store the company, city, car list, current car and insurance configs.
 * The selected coverage lives in a map of mutable InsuranceInfo builders keyed by insure code.
 * Configs must be loaded through setInsureConfigs before selections are rebuilt or committed,
 * because buildFromVo and buildCommitOrders read insureConfigMap. Commit methods assemble an
 * InsureProcess, validate it with checkProcessInfo and only then hand it to InsureService on a new
 * thread; failures before that point reach callback.onError with code -1 on the calling thread.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.CarInfoService;
import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceInfoVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureConfig;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.PostUpdateProcessCallback;
import wyb.wykj.com.wuyoubao.insuretrade.utils.InsureAmountUtil;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * @Description: 填写投保信息MODEL
 */
public class FillinInsureModel implements IFillinInsureInfoModel,IFillinPrimInfoModel {

    InsureCompany company;
    InsureCity city;
    List<CarInfoBean> carInfoBeans;
    CarInfoBean currentCar;
    private List<InsureConfig> configs;
    /**
     * Index of configs by insure code, rebuilt only when setInsureConfigs gets a non-empty list;
     * every selected insure code must have an entry here before a commit.
     */
    private Map<String, InsureConfig> insureConfigMap;
    /**
     * Selected coverage keyed by insure code; the values are mutable builders shared with anyone
     * who calls getSelectedInsureInfo.
     */
    private Map<String, InsureInfosProtobuff.InsuranceInfo.Builder> insuranceInfoMap;
    /**
     * Sent with basic-info and modify requests; resetData does not clear it.
     */
    private long processId = 0;
    private List<InsuranceOrderVO> modifyOrders;
    public FillinInsureModel() {
        insuranceInfoMap = Maps.newConcurrentMap();

    }

    @Override
    public void resetData() {
        this.company = null;
        this.city = null;
        this.carInfoBeans = null;
        this.currentCar = null;
        this.configs = null;
        this.insureConfigMap = null;
        // A fresh map replaces the old one, so a map obtained earlier from getSelectedInsureInfo
        // is no longer the model's map.
        insuranceInfoMap = Maps.newConcurrentMap();
    }

    @Override
    public void setProcessId(long id) {
        this.processId = id;
    }


    @Override
    public void fetchCarList(final HttpCallback callback) {
        new Thread() {
            @Override
            public void run() {
                CarInfoService.listCarInfo(false, callback);
            }
        }.start();
    }

    @Override
    public void setCurrentCar(CarInfoBean car) {
        this.currentCar = car;
    }

    @Override
    public void setCarInfoBeans(List<CarInfoBean> list) {
        this.carInfoBeans = list;
    }

    @Override
    public List<CarInfoBean> getCarInfoBeans() {
        return this.carInfoBeans;
    }

    @Override
    public CarInfoBean getCurrentCar() {
        return this.currentCar;
    }

    @Override
    public InsureCompany getCompany()
    {
        return company;
    }

    @Override
    public void setCompany(InsureCompany company) {
        this.company = company;
    }

    @Override
    public InsureCity getCity() {
        return city;
    }

    @Override
    public void setCity(InsureCity city) {
        this.city = city;
    }

    /**
     * Needs city, company and currentCar to be set. If one is missing or the registration date
     * cannot be parsed, the error is caught below and reported to the callback on the calling
     * thread, and no request is started.
     */
    @Override
    public void updatePrimInfo(final HttpCallback callback) {
        try {
            InsureInfosProtobuff.InsureBasicInfo.Builder builder = InsureInfosProtobuff.InsureBasicInfo.newBuilder();
            builder.setInsureCity(city.getName());
            builder.setCompanyId(company.id);
            builder.setProcessId(processId);

            InsureInfosProtobuff.UserInfo.Builder userBuilder = InsureInfosProtobuff.UserInfo.newBuilder();
            userBuilder.setName(currentCar.getCarOwner());

            InsureInfosProtobuff.CarInfo.Builder carBuider = InsureInfosProtobuff.CarInfo.newBuilder();
            carBuider.setCarModelNo(currentCar.getCarModelNo());
            carBuider.setCarNo(currentCar.getCarNo());
            carBuider.setCarVIN(currentCar.getCarVIN());
            carBuider.setEngineNo(currentCar.getEngineNo());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The registration date must be in yyyy-MM-dd form and becomes epoch milliseconds at
            // local midnight in the default time zone.
            carBuider.setRegistTime(sdf.parse(currentCar.getFirstRegisterDate()).getTime());
            builder.setUserInfo(userBuilder);
            builder.setCarInfo(carBuider);

            final InsureInfosProtobuff.InsureBasicInfo data = builder.build();
            new Thread() {
                @Override
                public void run() {
                    InsureService.updateBasicInfo(data, callback);
                }
            }.start();
        } catch (Exception e) {
            // Parse errors pass their own message through; any other failure gets a generic retry
            // message.
            if (e instanceof ParseException) {
                callback.onError(-1, e.getMessage());
            } else {
                callback.onError(-1, "系统异常，请重试");
            }
        }
    }

    @Override
    public void fetchInsureConfig(final HttpCallback callback) {
        new Thread(){
            @Override
            public void run(){
                InsureService.getInsureConfigs(company.id,callback);
            }
        }.start();
    }

    @Override
    public List<InsureConfig> getInsureConfigs(){
        return configs;
    }

    /**
     * Requires setInsureConfigs to have been given a non-empty list, because configs and
     * insureConfigMap are cleared in place. Clearing configs also empties the list the caller
     * passed in.
     */
    @Override
    public void resetSelectedInfo() {
        insuranceInfoMap.clear();
        configs.clear();
        insureConfigMap.clear();
    }

    @Override
    public void setInsureConfigs(List<InsureConfig> insureConfigs){
        configs = insureConfigs;
        // An empty or null list leaves insureConfigMap as it was. When two configs share an insure
        // code, the later one wins.
        if(!CollectionUtils.isEmpty(insureConfigs)){
            insureConfigMap = Maps.newHashMap();
            for(InsureConfig insureConfig: configs){
                insureConfigMap.put(insureConfig.getInsureCode(),insureConfig);
            }
        }
    }



    @Override
    public Map<String, InsureInfosProtobuff.InsuranceInfo.Builder> getSelectedInsureInfo() {
        return insuranceInfoMap;
    }

    @Override
    public void setSelectedInsureInfo(List<InsuranceOrderVO> list) {
        // Replaces the whole selection with one rebuilt from the orders.
        insuranceInfoMap = buildFromVo(list);
    }

    /**
     * Turns saved orders back into builders keyed by insure code, and returns an empty map when no
     * configs are loaded. Otherwise, each order whose type has a date-input config gets a builder
     * that holds its start date as yyyy-MM-dd text, keyed by that config's code. Each selected
     * info also gets its own builder. A code seen again overwrites the earlier entry.
     */
    private Map<String,InsureInfosProtobuff.InsuranceInfo.Builder> buildFromVo(List<InsuranceOrderVO> list) {
        Map<String, InsureInfosProtobuff.InsuranceInfo.Builder> builderMap;
        if(CollectionUtils.isEmpty(configs))
        {
            builderMap= Maps.newConcurrentMap();
        }else {

            // Maps each insurance type to its date-input config; if two date configs share a type,
            // the later one is kept.
            Map<Integer, InsureConfig> typeMap = Maps.newConcurrentMap();
            for (InsureConfig insureConfig : configs) {
                if ("date".equals(insureConfig.getInputType())) {
                    typeMap.put(insureConfig.getInsureType(), insureConfig);
                }
            }
            builderMap =  Maps.newHashMap();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            for (InsuranceOrderVO orderVO : list) {

                if (typeMap.containsKey(orderVO.insuranceType)) {
                    InsureInfosProtobuff.InsuranceInfo.Builder builder = InsureInfosProtobuff.InsuranceInfo.newBuilder();
                    builder.setInsuranceType(orderVO.insuranceType);

                    builder.setInsureAmountStr(sdf.format(orderVO.insureStartTime));
                    builder.setInsureCode(typeMap.get(orderVO.insuranceType).getInsureCode());
                    builder.setInsureName(typeMap.get(orderVO.insuranceType).getInsureName());
                    builderMap.put(typeMap.get(orderVO.insuranceType).getInsureCode(), builder);
                }
                if (!CollectionUtils.isEmpty(orderVO.insuranceSelectInfo)) {
                    for (InsuranceInfoVO infoVO : orderVO.insuranceSelectInfo) {
                        InsureInfosProtobuff.InsuranceInfo.Builder builder = InsureInfosProtobuff.InsuranceInfo.newBuilder();
                        builder.setInsuranceType(infoVO.insuranceType);

                        // Every selected insure code must be in insureConfigMap. Amounts with
                        // value type 1 are converted with num2String; other amounts are copied
                        // unchanged.
                        if (1 == insureConfigMap.get(infoVO.insureCode).getValueType()) {
                            builder.setInsureAmountStr(InsureAmountUtil.num2String(infoVO.insureAmountStr));
                        } else {
                            builder.setInsureAmountStr(infoVO.insureAmountStr);
                        }

                        builder.setInsureCode(infoVO.insureCode);
                        builder.setInsureName(infoVO.insureName);
                        builder.setIsSdew(infoVO.sdewFlag);
                        builderMap.put(infoVO.insureCode, builder);
                    }
                }
            }
        }

        return builderMap;
    }

    @Override
    public void commitInsureList(final PostUpdateProcessCallback callback) {
        try {
            final InsureInfosProtobuff.InsureProcess insureProcess = buildCommitInfo();
            String errMsg = checkProcessInfo(insureProcess);

            if (StringUtils.isBlank(errMsg)) {
                new Thread() {
                    @Override
                    public void run() {
                        InsureService.commitInsuranceInfoAndDispatch(insureProcess, callback);
                    }
                }.start();
            } else {
                callback.onError(-1, errMsg);
            }
        } catch (Exception e) {
            // Messages thrown by buildCommitInfo, such as the one for a missing city, reach the
            // callback here.
            callback.onError(-1, e.getMessage());
        }
    }

    /**
     * Checks city, company and car in that order and stops at the first missing one with its own
     * message. processId is not set on this request.
     */
    private InsureInfosProtobuff.InsureProcess buildCommitInfo() throws Exception {
        InsureInfosProtobuff.InsureProcess.Builder builder = InsureInfosProtobuff.InsureProcess.newBuilder();

        InsureInfosProtobuff.InsureBasicInfo.Builder basicBuilder = InsureInfosProtobuff.InsureBasicInfo.newBuilder();
        if (this.city == null) {
            throw new Exception("投保城市有误");
        }
        basicBuilder.setInsureCity(city.getName());

        if (this.company == null) {
            throw new Exception("投保保险公司信息有误");
        }
        basicBuilder.setCompanyId(company.id);

        // The logged-in user's id string is parsed as a long; a non-numeric id throws, and
        // commitInsureList's handler reports it.
        basicBuilder.setUserId(Long.valueOf(LoginInfoCache.getInstance().getCurrent().getUserId()));

        InsureInfosProtobuff.UserInfo.Builder userBuilder = InsureInfosProtobuff.UserInfo.newBuilder();

        if (this.currentCar == null) {
            throw new Exception("投保车辆信息有误");
        }
        userBuilder.setName(currentCar.getCarOwner());

        InsureInfosProtobuff.CarInfo.Builder carBuilder = InsureInfosProtobuff.CarInfo.newBuilder();
        carBuilder.setCarModelNo(currentCar.getCarModelNo());
        carBuilder.setCarNo(currentCar.getCarNo());
        carBuilder.setCarVIN(currentCar.getCarVIN());
        carBuilder.setEngineNo(currentCar.getEngineNo());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date registDate;
        try {
            registDate = sdf.parse(currentCar.getFirstRegisterDate());
            carBuilder.setRegistTime(registDate.getTime());
        } catch (Exception e) {
            throw new Exception("投保车辆注册时间格式错误");
        }

        basicBuilder.setUserInfo(userBuilder);
        basicBuilder.setCarInfo(carBuilder);

        builder.setBasicInfo(basicBuilder.build());

        // The same date format is reused to parse each order's start date.
        builder.addAllOrders(buildCommitOrders(sdf));

        return builder.build();
    }

    /**
     * Groups the selected builders into one order per insurance type. Entries whose config input
     * type is date supply that type's start time; the rest become the order's insurance items.
     * Example: X (type 1, date), Y and Z (type 1) and W (type 2) give a type 1 order with Y and Z
     * starting at X's date, plus a type 2 order with W and no start time, which checkProcessInfo
     * rejects. A type with only a date entry yields no order.
     */
    private List<InsureInfosProtobuff.Order> buildCommitOrders(SimpleDateFormat sdf) throws Exception {
        if(CollectionUtils.isEmpty(insuranceInfoMap))
        {
            throw new Exception("险种选择信息有误");
        }

        List<InsureInfosProtobuff.Order> insureList = Lists.newArrayList();

        Map<Integer, List<InsureInfosProtobuff.InsuranceInfo>> aggMap = Maps.newHashMap();
        Map<Integer, String> dateMap = Maps.newHashMap();
        for (Map.Entry<String, InsureInfosProtobuff.InsuranceInfo.Builder> entry : insuranceInfoMap.entrySet()) {
            InsureInfosProtobuff.InsuranceInfo.Builder info = entry.getValue();
            // Every code in the selection must have a config here, or the lookup fails.
            if ("date".equals(insureConfigMap.get(info.getInsureCode()).getInputType())) {
                dateMap.put(info.getInsuranceType(), info.getInsureAmountStr());
            } else {
                if (aggMap.get(info.getInsuranceType()) == null) {
                    aggMap.put(info.getInsuranceType(), new ArrayList<InsureInfosProtobuff.InsuranceInfo>());
                }
                List<InsureInfosProtobuff.InsuranceInfo> list = aggMap.get(info.getInsuranceType());

                if (StringUtils.isNotBlank(info.getInsureAmountStr()) && 1 == insureConfigMap.get(info.getInsureCode()).getValueType()) {
                    // Converts a copy, so the builder stored in insuranceInfoMap keeps the amount
                    // as it was.
                    info = info.clone().setInsureAmountStr(InsureAmountUtil.string2Num(info.getInsureAmountStr()));
                }

                list.add(info.build());
            }
        }

        for (Map.Entry<Integer, List<InsureInfosProtobuff.InsuranceInfo>> entry : aggMap.entrySet()) {
            InsureInfosProtobuff.Order.Builder orderBuilder = InsureInfosProtobuff.Order.newBuilder();
            orderBuilder.setInsuranceType(entry.getKey());
            orderBuilder.addAllInsurances(entry.getValue());
            // Without a date entry the start time stays at the protobuf default of 0.
            if (StringUtils.isNotBlank(dateMap.get(entry.getKey())))
                try {
                    orderBuilder.setInsureStartTime(sdf.parse(dateMap.get(entry.getKey())).getTime());
                } catch (Exception e) {
                    throw new Exception("保险生效日期格式错误");
                }
            insureList.add(orderBuilder.build());
        }
        return insureList;
    }

    /**
     * Returns the first problem found as a user-facing message, or null when every order has a
     * start time between now and two months ahead. An empty order list gets its own message.
     */
    private String checkProcessInfo(InsureInfosProtobuff.InsureProcess process) {
        if(!CollectionUtils.isEmpty(process.getOrdersList()))
        {

            for (Iterator<InsureInfosProtobuff.Order> it = process.getOrdersList().iterator(); it.hasNext(); ) {
                InsureInfosProtobuff.Order tempOrder = it.next();
                if(CollectionUtils.isEmpty(tempOrder.getInsurancesList()))
                {
                    it.remove();
                }else if(tempOrder.getInsureStartTime()<=0)
                {
                    return "请选择"+ InsureConfig.getInsureTypeStr(tempOrder.getInsuranceType())+"生效时间";
                }else if(tempOrder.getInsureStartTime()>getNextTime(2))
                {
                    return "根据保监会规定，您的车险未到购买日期，请提前2个月购买";
                }
            }
        }else{
            return "请至少选择一条保险信息";
        }
        return null;
    }

    /**
     * Returns now plus the given number of months in the default calendar; starting from the 31st,
     * the day is clamped to the last day of a shorter target month.
     */
    private long getNextTime(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, month);
        return calendar.getTimeInMillis();
    }

    /**
     * Sends only processId and the regrouped orders, without basic info, so it relies on the id
     * set through setProcessId; the default is 0. Errors from building the orders go to the
     * callback and end the call. Validation errors also go to the callback, before any thread
     * starts.
     */
    @Override
    public void commitModifyInsureInfo(final HttpCallback callback) {
        InsureInfosProtobuff.InsureProcess.Builder  builder = InsureInfosProtobuff.InsureProcess.newBuilder();
        try {
            builder.setProcessId(processId);
            builder.addAllOrders(buildCommitOrders(new SimpleDateFormat("yyyy-MM-dd")));
        } catch (Exception e) {
            callback.onError(-1,e.getMessage());
            return;
        }

        final InsureInfosProtobuff.InsureProcess insureProcess = builder.build();
        String errMsg = checkProcessInfo(insureProcess);
        try {
            if (StringUtils.isBlank(errMsg)) {
                new Thread() {
                    @Override
                    public void run() {
                        InsureService.updateInsuranceInfo(insureProcess,callback);//更新修改过的保险信息接口
                    }
                }.start();
            } else {
                callback.onError(-1, errMsg);
            }
        } catch (Exception e) {
            callback.onError(-1, "系统异常，请重试");
        }
    }

}
