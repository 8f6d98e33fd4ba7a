/*
 * Coordinates the two insurance-form screens: one for the car's primary details and one for
 * choosing coverage. One FillinInsureModel object serves as both model interfaces, so the car,
 * company, city, process id, configs and selections live in a single shared state. Views are
 * attached through the setters and must be set before any method that reports to them. Requests go
 * through the model with HttpCallback instances, and most results are posted to the main looper
 * through mHandler before reaching a view. Car details are checked locally by checkCarInfo before
 * they are saved or committed.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.insuretrade.InsuranceProcessCache;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureConfig;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.PostUpdateProcessCallback;
import wyb.wykj.com.wuyoubao.insuretrade.utils.InsureAmountUtil;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.DateUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;

public class FillinInsurePresenter {
    /**
     * Views stay null until their setters run; every method that reports to a view assumes it has
     * been set.
     */
    IFillinPrimInfoView iFillinPrimInfoView;
    IFillinInsureInfoView mIFillinInsureInfoView;

    IFillinPrimInfoModel iFillinInfoModel;
    IFillinInsureInfoModel mIFillinInsureInfoModel;

    /**
     * Bound to the context's main looper, so each runnable posted here runs on the main thread.
     */
    Handler mHandler;


    /**
     * Creates a new presenter, and with it a new model, on every call; nothing is cached.
     */
    public static FillinInsurePresenter getInstance(Context context) {
        return new FillinInsurePresenter(context);
    }

    /**
     * Both model fields hold the same object, so whatever this reset clears is also gone for the
     * insurance-info side.
     */
    public void resetData() {
        if (iFillinInfoModel != null) {
            iFillinInfoModel.resetData();
        }
    }

    /**
     * The context is used only to reach its main looper and is not stored.
     */
    public FillinInsurePresenter(Context context) {
        this.mHandler = new Handler(context.getMainLooper());
        FillinInsureModel fillinInsureModel = new FillinInsureModel();
        iFillinInfoModel = fillinInsureModel;
        mIFillinInsureInfoModel = fillinInsureModel;
    }

    public void setiFillinPrimInfoView(IFillinPrimInfoView view) {
        this.iFillinPrimInfoView = view;
    }

    public void setmIFillinInsureInfoView(IFillinInsureInfoView view) {
        this.mIFillinInsureInfoView = view;
    }

    /**
     * A null argument or a processId of zero or less leaves the stored value unchanged. The method
     * then starts the asynchronous car-list fetch and pushes the stored city to the view, so the
     * city is shown before the car list arrives. Requires iFillinPrimInfoView to be set.
     */
    public void initPrimInfoData(CarInfoBean carInfoBean, InsureCompany insureCompany, InsureCity insureCity, long processId) {
        if (carInfoBean != null) {
            iFillinInfoModel.setCurrentCar(carInfoBean);
        }
        if (insureCompany != null) {
            if (iFillinInfoModel.getCompany() != null) {
                // Selections are cleared only when a company was already stored and its id
                // differs. With stored id 3, a new id 5 clears them, while a new id 3 keeps them;
                // a first company also keeps them.
                if(insureCompany.id != iFillinInfoModel.getCompany().id){
                    //清除上次保存的数据
                    mIFillinInsureInfoModel.resetSelectedInfo();
                }
            }
            iFillinInfoModel.setCompany(insureCompany);
        }
        if (insureCity != null) {
            iFillinInfoModel.setCity(insureCity);
        }
        if (processId > 0) {
            iFillinInfoModel.setProcessId(processId);
        }
        fetchCarList();
        iFillinPrimInfoView.setCity(iFillinInfoModel.getCity());
    }

    /**
     * 校验车辆信息
     */
    private String checkCarInfo() {
        // Returns null when all checks pass, otherwise the message of the first failing check. The
        // checks run in this order: car present, owner name present and valid, plate, VIN, engine
        // number, model number, first registration date.
        String result = null;

        CarInfoBean carInfoBean = iFillinInfoModel.getCurrentCar();
        if (carInfoBean == null) {
            result = "请填写车辆信息";
        } else {
            if (StringUtils.isBlank(carInfoBean.getCarOwner())) {
                result = "请填写车主姓名";
            } else if (!TextFormatCheckUtil.isRealName(carInfoBean.getCarOwner())) {
                result = "车主姓名不合法";
            } else {
                // Matches seven characters: one CJK character, one Latin letter, four letters,
                // digits or underscores, then one more letter, digit, underscore or CJK character.
                // A plate such as 京A12345 matches, while 京A1234 is too short.
                String carNumRegex = "^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z_0-9]{4}[a-zA-Z_0-9_\\u4e00-\\u9fa5]$";

                String carNum = carInfoBean.getCarNo();
                if (StringUtils.isBlank(carNum)) {
                    result = "请填写车牌号码";
                } else if (!carNum.matches(carNumRegex)) {
                    result = "请正确填写车牌号码";
                } else {
                    String carVIN = carInfoBean.getCarVIN();
                    if (StringUtils.isBlank(carVIN)) {
                        result = "请填写车架号";
                    } else {
                        String carVINRegex = "^[A-Za-z0-9]{17}$";
                        String carVINRegexNum = "^[0-9]{17}$";
                        String carVINRegexChar = "^[A-Za-z]{17}$";
                        // Accepts exactly 17 letters and digits that mix both kinds. Seventeen
                        // digits alone or seventeen letters alone are rejected, as is any length
                        // other than 17.
                        if (!carVIN.matches(carVINRegex) || carVIN.matches(carVINRegexNum) || carVIN.matches(carVINRegexChar)) {
                            // 车架号长度为17位
                            result = "车架号格式错误";
                        } else if (StringUtils.isBlank(carInfoBean.getEngineNo())) {
                            // 车辆发动机号
                            result = "请填写发动机号码";
                        } else if (StringUtils.isBlank(carInfoBean.getCarModelNo())) {
                            // 车辆型号
                            result = "请填写品牌型号";
                        } else {
                            String firstReg = carInfoBean.getFirstRegisterDate();
                            if (StringUtils.isBlank(firstReg)) {
                                result = "请填写初登日期";
                            } else {
                                // Today is formatted and parsed back through DateUtils, so both
                                // dates go through the same string parser before they are
                                // compared.
                                Date endDate = DateUtils.stringParseDate(DateUtils.dateParseString(System.currentTimeMillis()));
                                Date firstRegDate = DateUtils.stringParseDate(firstReg);
                                // The after check is strict: a date equal to endDate passes, and
                                // only a later one fails.
                                if(firstRegDate.after(endDate)){
                                    result = "请正确填写初登日期";
                                }
                            }
                        }
                    }

                }
            }
        }

        return result;
    }

    /**
     * The car is stored before validation, so even rejected input replaces the current car. When a
     * check fails, the method returns false and reports the first message as error -1.
     */
    public boolean savePrimInfoData(CarInfoBean carInfoBean) {
        boolean result = true;

        iFillinInfoModel.setCurrentCar(carInfoBean);

        String checkInfo = checkCarInfo();
        if (StringUtils.isNotBlank(checkInfo)) {
            result = false;
            iFillinPrimInfoView.onError(-1, checkInfo);
        }

        return result;
    }

    /**
     * Validates in the same way as savePrimInfoData and sends the update only when all checks
     * pass. The callbacks below call the view directly rather than through mHandler, so they run
     * on whichever thread the model delivers them on.
     */
    public void commitPrimInfoData(CarInfoBean carInfoBean) {
        iFillinInfoModel.setCurrentCar(carInfoBean);

        String checkInfo = checkCarInfo();
        if (StringUtils.isNotBlank(checkInfo)) {
            iFillinPrimInfoView.onError(-1, checkInfo);
            return;
        } else {
            iFillinInfoModel.updatePrimInfo(new HttpCallback<JSONObject>() {
                @Override
                public JSONObject parse(JSONObject json) {
                    return json;
                }

                @Override
                public void onComplete(JSONObject obj) {
                    iFillinPrimInfoView.onCommitPrimInfoSuccess();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    iFillinPrimInfoView.onError(errorCode, errorMessage);
                }
            });
        }
    }


    public void fetchCarList() {
        iFillinInfoModel.fetchCarList(new HttpCallback<List<CarInfoBean>>() {
            @Override
            public List<CarInfoBean> parse(JSONObject json) {
                List<CarInfoBean> carInfoBeanList = null;
                String content = json.getString("info");
                if (StringUtils.isNotBlank(content)) {
                    carInfoBeanList = JSONObject.parseArray(content, CarInfoBean.class);
                }
                return carInfoBeanList;
            }

            @Override
            public void onComplete(final List<CarInfoBean> obj) {
                // Storing the list and notifying the view happen in one main-thread runnable, so
                // the view sees the same list the model holds.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iFillinInfoModel.setCarInfoBeans(obj);
                        iFillinPrimInfoView.onFetchedCarList(obj, iFillinInfoModel.getCurrentCar());
                    }
                });
            }


            @Override
            public void onError(final int errorCode, final String errorMessage) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iFillinPrimInfoView.onError(errorCode, errorMessage);
                    }
                });
            }
        });
    }

    // MARK: 分割线=============================================================

    public void initInsuranceInfo(long processId, InsureCompany insureCompany) {
        // Unlike initPrimInfoData, this sets both values unconditionally, so a null company or a
        // zero id overwrites what is stored.
        iFillinInfoModel.setProcessId(processId);
        iFillinInfoModel.setCompany(insureCompany);
    }

    /**
     * 拉取保险配置
     */
    public void fetchInsureConfig(final List<InsuranceOrderVO> orderVOs) {
        // With no company stored, the error is posted and no request is made.
        InsureCompany company = iFillinInfoModel.getCompany();
        if (company == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mIFillinInsureInfoView.onError(-1, "请先选择保险公司");
                }
            });
        } else {
            // Called directly on the caller's thread before the request starts.
            mIFillinInsureInfoView.onLoadingInsureConfig();
            mIFillinInsureInfoModel.fetchInsureConfig(new HttpCallback<List<InsureConfig>>() {
                @Override
                public List<InsureConfig> parse(JSONObject json) {
                    List<InsureConfig> insureConfigList = null;
                    String content = json.getString("info");
                    if (StringUtils.isNotBlank(content)) {
                        insureConfigList = JSONObject.parseArray(content, InsureConfig.class);

                        if (CollectionUtils.isNotEmpty(insureConfigList)) {
                            for (InsureConfig insureConfig : insureConfigList) {
                                // Only configs with input type select are converted. Their
                                // insureValue is split on ';', each part is passed through
                                // InsureAmountUtil.num2String, and the parts are rejoined with
                                // ';', so a value with three parts keeps three parts. The default
                                // value is converted as one string.
                                if ("select".equals(insureConfig.getInputType())) {
                                    if (StringUtils.isNotBlank(insureConfig.getInsureValue())) {
                                        String[] args = insureConfig.getInsureValue().split(";");
                                        insureConfig.setInsureValue(StringUtils.join(InsureAmountUtil.num2String(args), ";"));
                                    }

                                    if (StringUtils.isNotBlank(insureConfig.getDefaultValue())) {
                                        insureConfig.setDefaultValue(InsureAmountUtil.num2String(insureConfig.getDefaultValue()));
                                    }

                                }
                            }
                        }
                    }
                    return insureConfigList;
                }


                @Override
                public void onComplete(final List<InsureConfig> configs) {

                    // The configs are stored even if null, and before the selections. orderVOs are
                    // applied only when non-empty, so an empty or null list keeps the selections
                    // already in the model.
                    mIFillinInsureInfoModel.setInsureConfigs(configs);
                    if (CollectionUtils.isNotEmpty(orderVOs)) {
                        mIFillinInsureInfoModel.setSelectedInsureInfo(orderVOs);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The car and the selection map are read when the runnable runs on the
                            // main thread, not when the response arrived.
                            mIFillinInsureInfoView.loadedInsureConfig(configs, iFillinInfoModel.getCurrentCar(), mIFillinInsureInfoModel.getSelectedInsureInfo());
                        }
                    });
                }


                @Override
                public void onError(final int errorCode, final String errorMessage) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIFillinInsureInfoView.onError(errorCode, errorMessage);
                        }
                    });
                }
            });
        }

    }

    public void commitAllInsureInfo() {
        // Called on the caller's thread before the request is sent.
        mIFillinInsureInfoView.onCommitingList();
        mIFillinInsureInfoModel.commitInsureList(new PostUpdateProcessCallback() {
            @Override
            public JSONObject parse(JSONObject jsonObject) {
                // Extracts the info field as a JSON object. A blank field yields null, which
                // onComplete turns into a retry error.
                JSONObject info = null;
                String infoStr = jsonObject.getString("info");
                if (StringUtils.isNotBlank(infoStr)) {
                    info = JSONObject.parseObject(infoStr);
                }
                return info;
            }

            @Override
            public void onComplete(final JSONObject obj) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (obj == null) {
                            mIFillinInsureInfoView.onError(-1, "系统异常，请重试");
                        } else {
                            // Success needs both openIM and processId to be non-blank; otherwise
                            // the view gets error -1.
                            String seller = obj.getString("openIM");
                            String processId = obj.getString("processId");
                            if (StringUtils.isBlank(seller) || StringUtils.isBlank(processId)) {
                                mIFillinInsureInfoView.onError(-1, "系统异常，请重试");
                            } else {
                                // 更新processId
                                InsuranceProcessCache.put(process.newBuilderForType().mergeFrom(process).setProcessId(Long.parseLong(processId)).build());

                                // The seller value comes from openIM, and the process id is passed
                                // on as the string read from the response.
                                mIFillinInsureInfoView.onCommittedList(seller, processId);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final int errorCode, final String errorMessage) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIFillinInsureInfoView.onError(errorCode, errorMessage);
                    }
                });
            }
        });
    }

    public void commitModifyInsureInfo() {
        // The response is passed through unchanged and its content is never read, so any
        // completion counts as success.
        mIFillinInsureInfoModel.commitModifyInsureInfo(new HttpCallback<JSONObject>() {
            @Override
            public JSONObject parse(JSONObject json) {
                return json;
            }

            @Override
            public void onComplete(final JSONObject obj) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIFillinInsureInfoView.onCommitModifyInfoSuccess();
                    }
                });
            }

            @Override
            public void onError(final int errorCode, final String errorMessage) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIFillinInsureInfoView.onError(errorCode, errorMessage);
                    }
                });
            }
        });
    }

}
