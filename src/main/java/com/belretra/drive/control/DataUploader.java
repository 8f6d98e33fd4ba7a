/*
 * Uploads the records still pending for one data key to the server, one at a time in the order the
 * DAO lists them. Each stored record holds a relative URI, a request type and JSON parameters,
 * which are sent with the session cookies. A record is marked uploaded only after both the HTTP
 * response and the parsed result succeed. The first failure returns from the whole call, so that
 * record and the ones after it stay pending. When a record whose URI ends in "end" succeeds, the
 * running record for the key is updated and message 4 goes to the handler. Set the DAO, manager
 * and handler through the setters before calling uploadByKey.
 */
package com.belretra.drive.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.database.UploadDao;
import com.belretra.drive.model.RunningBean;
import com.belretra.drive.model.UploadDO;
import com.belretra.drive.service.RunningRecordManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.MapUtils;

/**
 * 车辆数据信息上传
 */
public class DataUploader {

    private RunningRecordManager runningBeanService;

    private UploadDao uploadDAO;

    private Handler handler;

    /**
     * Starts true. When set to false, uploadByKey only writes its debug line and returns, and
     * every record stays pending.
     */
    private boolean hasNet = true;

    public void setUploadDAO(UploadDao uploadDAO) {
        this.uploadDAO = uploadDAO;
    }

    public void setRunningBeanService(RunningRecordManager runningBeanService) {
        this.runningBeanService = runningBeanService;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setHasNet(boolean hasNet) {
        this.hasNet = hasNet;
    }

    public void uploadByKey(String dataKey) {
        FileUtils.writeDebugFileToSD("uploading : " + dataKey);
        if (hasNet) {
            List<UploadDO> uploadDatas = uploadDAO.listPending(dataKey);
            if (uploadDatas == null || uploadDatas.isEmpty()) {
                return;
            }
            // A record with empty parameters is skipped with continue and is not marked uploaded,
            // so it is listed again on the next call. A failed request or an unsuccessful result
            // returns instead, so the records after it are not tried in this call.
            for (UploadDO uploadDO : uploadDatas) {
                int reqType = uploadDO.getReqType();
                JSONObject jsonPara = JSONObject.parseObject(uploadDO.getReqParas());
                Map<String, String> paras = toMap(jsonPara);
                if (MapUtils.isEmpty(paras)) {
                    continue;
                }
                // The map is rebuilt from the stored JSON on every call, so each send gets the
                // current time in milliseconds while the stored parameters stay unchanged.
                paras.put("_t", String.valueOf(System.currentTimeMillis()));
                HttpResponse response = null;
                String uri = WybHttpConstants.host + "/" + uploadDO.getUri();
                HttpRequest request = new HttpRequest("car_data_uploader", uri, paras, WybHttpConstants.getCookies());
                // 请求类型：1为POST，0为GET
                if (reqType == 1) {
                    response = WYBHttpClient.hcPost(request);
                } else if (reqType == 0) {
                    response = WYBHttpClient.hcGet(request);
                } else {
                    Log.e("ERROR", "Not support http type");
                }
                if (!response.isSuccess()) {
                    Log.e("ERROR", "car_data_uploader http request failed - code : " + response.getResultCode() + " msg : " + response.getMsg());
                    return;
                }
                Result result = WYBHttpClient.parse(response.getData());
                if (!result.isSuccess()) {
                    return;
                }
                // The record is marked uploaded before the end-record handling. A later exception
                // in that handling does not cause the record to be sent again.
                uploadDAO.markUploaded(uploadDO);

                if (uploadDO.getUri().endsWith("end")) {
                    int errorCode;
                    // The code comes from the result value and counts as 0 when it is absent. A
                    // value of "403" becomes 403 through toString and parseInt. A non-numeric
                    // value throws NumberFormatException.
                    if (null == ((JSONObject) result.getValue()).get("code")) {
                        errorCode = 0;
                    } else {
                        errorCode = Integer.parseInt(((JSONObject) result.getValue()).get("code").toString());
                    }
                    android.os.Message message = handler.obtainMessage(4);
                    Bundle bundle = new Bundle();
                    bundle.putString("DARA_KEY", uploadDO.getKey());
                    RunningBean runningBean = new RunningBean();
                    // The bean is keyed by the dataKey argument, while the bundle carries the
                    // record's own key under "DARA_KEY".
                    runningBean.setKey(dataKey);
                    // Both branches set status 0. Only DATA_STATUS and the debug text differ: 403
                    // gives false, and any other code, including a missing one, gives true.
                    if (errorCode == 403) {
                        runningBeanService.updateStatus(runningBean, 0);
                        bundle.putBoolean("DATA_STATUS", false);
                        FileUtils.writeDebugFileToSD("end post success with error : " + result.getMsg());
                    } else {
                        runningBeanService.updateStatus(runningBean, 0);
                        bundle.putBoolean("DATA_STATUS", true);
                        FileUtils.writeDebugFileToSD("end post success");
                    }
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
                if (uploadDO.getUri().endsWith("add_track")) {
                    FileUtils.writeDebugFileToSD("add_track post success");
                }
            }
        }
    }

    /**
     * Each JSON value is stored as its toString form, so nested objects become JSON text and
     * numbers become decimal text. A null value throws NullPointerException. Null input returns
     * null rather than an empty map.
     */
    public Map<String, String> toMap(JSONObject param) {
        if (param == null) {
            return null;
        }
        Map<String, String> paras = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            paras.put(entry.getKey(), entry.getValue().toString());
        }
        return paras;
    }

}
