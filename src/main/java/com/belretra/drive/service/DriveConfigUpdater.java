/*
 * Keeps static constant fields in step with key/value entries served over HTTP. An hourly timer
 * asks for the config version and compares it with the version saved in shared preferences. When
 * they differ, the full list is downloaded and mirrored into the local database by update, insert
 * and delete. It is then written by reflection into static fields of DriveConstants and its nested
 * classes, and the new version is saved last. On a first run that finds no new version, the
 * entries already in the database are applied instead. A static lock keeps the timer's work
 * serialized.
 */
package com.belretra.drive.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.database.DriveConfigDAO;
import com.belretra.drive.model.DriveConfig;
import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.constant.DriveConstants;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class DriveConfigUpdater {

    private Context context;

    private DriveConfigDAO driveConfigDAO;

    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static DriveConfigUpdater instance;

    /**
     * Replaced on each startMonitor call and cancelled by stopMonitor.
     */
    private Timer timer;

    /**
     * Static, so it is shared by every instance; the shown code only ever clears it, on the first
     * database fallback.
     */
    private static boolean isInit = true;

    /**
     * Static lock shared by every instance, so update passes from different timers cannot
     * interleave.
     */
    private static Object lock = new Object();

    public DriveConfigUpdater(Context context) {
        this.context = context;
        driveConfigDAO = DriveConfigDAO.getInstance(context);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized DriveConfigUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new DriveConfigUpdater(context);
        }
        return instance;
    }

    /**
     * 开始监视
     */
    public void startMonitor() {
        // Each call builds and starts a fresh timer and overwrites the reference to any earlier
        // one.
        timer = new Timer("config checker");
        // Runs at once (delay 0), then at a fixed rate of 3,600,000 ms, which is one hour.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        String newVersion = checkVersion();
                        // If the first run does find a new version, isInit stays true, so a later
                        // run that finds no update will still load from the database once.
                        if (isInit && StringUtils.isBlank(newVersion)) {//如果是第一次运行，且未取得最新版本，则从数据库加载
                            isInit = false;
                            initConfig();
                        } else if (!StringUtils.isBlank(newVersion)) {//取到最新版本
                            List<DriveConfig> configs = loadConfig();
                            if (CollectionUtils.isEmpty(configs)) {
                                // Nothing is saved here, so the version mismatch remains and the
                                // next hourly run tries again.
                                Log.e("ERROR", "LOAD CONFIG ERROR!");
                            } else {
                                // The version is stored only after the database and the fields are
                                // updated. If either step throws, the old version stays and the
                                // update is retried an hour later.
                                updateDB(configs);
                                updateConfig(configs);
                                SharePrederencesUtils.putValue("configFile", "configVersion", newVersion);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Catching everything keeps the Timer thread alive, since an uncaught
                    // exception would end it and cancel all later runs.
                    Log.e("EXCEPTION", e.getMessage(), e);
                }
            }
        }, 0, 60 * 60 * 1000);
    }

    /**
     * 调用接口检查配置版本，需要更新时返回最新版本号，否则返回null
     */
    private String checkVersion() {
        // GET /config/version; the response's value holds an "info" field that is itself a JSON
        // string of one DriveConfig whose value is the server's version.
        HttpRequest httpRequest = new HttpRequest("load_config", WybHttpConstants.host + "/config/version");
        HttpResponse httpResponse = WYBHttpClient.hcGet(httpRequest);
        Result result = WYBHttpClient.parse(httpResponse.getData());

        //读取本地配置文件中的版本号
        String localVersion = SharePrederencesUtils.getValue("configFile", "configVersion");
        boolean needUpdate = false;
        //如果成功取到最新版本
        if (httpResponse.isSuccess() && result.isSuccess()) {
            if (StringUtils.isBlank(localVersion)) {//本地没有版本号，需要同步
                needUpdate = true;
            }

            String json = ((JSONObject) result.getValue()).getString("info");
            DriveConfig info = JSON.parseObject(json, DriveConfig.class);
            // Example: local "3", server "4" returns "4"; local "4", server "4" returns null, so
            // no download happens.
            if (!localVersion.equals(info.getValue())) {//本地版本号与最新版本不一致，需要同步
                needUpdate = true;
            }

            if (needUpdate) {
                return info.getValue();
            }
        }
        return null;
    }

    /**
     * Returns null when either the HTTP call or the parsed result fails; the caller treats null
     * like an empty list.
     */
    private List<DriveConfig> loadConfig() {
        HttpRequest httpRequest = new HttpRequest("load_config", WybHttpConstants.host + "/config/load");
        HttpResponse httpResponse = WYBHttpClient.hcGet(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(httpResponse.getData());
        List<DriveConfig> infos = null;
        if (httpResponse.isSuccess() && result.isSuccess()) {
            String json = result.getValue().getString("info");
            infos = JSON.parseArray(json, DriveConfig.class);
        }
        return infos;
    }

    /**
     * Makes the table match the download by key, and returns true in every path. Example: local
     * {a, b}, download {b, c}: b is updated, c is inserted, and a is left in the map and deleted.
     */
    private boolean updateDB(List<DriveConfig> configs) {
        List<DriveConfig> configList = driveConfigDAO.listAll();
        Map<String, DriveConfig> configMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(configList)) {
            for (DriveConfig config : configList) {
                configMap.put(config.getKey(), config);
            }
        }

        for (DriveConfig driveConfig : configs) {
            if (configMap.containsKey(driveConfig.getKey())) {
                driveConfigDAO.update(driveConfig);
            } else {
                driveConfigDAO.insert(driveConfig);
            }
            // Removing each downloaded key leaves only local entries absent from the new list.
            configMap.remove(driveConfig.getKey());
        }

        //之前本地有，但新的版本没有,需要删除
        Iterator<String> iterator = configMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            DriveConfig metricsConfig = configMap.get(key);
            driveConfigDAO.delete(metricsConfig);
        }

        return true;
    }


    /**
     * 取消监视
     */
    public void stopMonitor() {
        // Does nothing if monitoring was never started; after this, startMonitor can begin again.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;

    }

    /**
     * 更新配置
     */
    public boolean updateConfig(List<DriveConfig> configs) {
        /**更新配置*/
        if (!CollectionUtils.isEmpty(configs)) {
            // Every entry is applied to static fields reached from DriveConstants.
            Class<DriveConstants> classz = DriveConstants.class;
            for (DriveConfig config : configs) {
                updateConfig(classz, config);
            }
        }

        return true;
    }

    private void updateConfig(Class<DriveConstants> classz, DriveConfig config) {
        String key = config.getKey();
        String value = config.getValue();

        // Entries with a blank key or value are ignored rather than clearing a field.
        if (StringUtils.isBlank(key) || StringUtils.isBlank(value)) {
            return;
        }

        // A field that cannot be written, or a value that does not parse, is skipped without
        // notice; the other entries are still applied.
        try {
            setFieldValue(key, value, classz);
        } catch (IllegalAccessException e) {
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Matches by simple name among the member classes declared directly in classz, and returns
     * null when none matches.
     */
    private Class getDeclaredClass(String className, Class classz) {
        Class[] classes = classz.getDeclaredClasses();
        if (classes != null) {
            for (Class aClass : classes) {
                if (className.equals(aClass.getSimpleName())) {
                    return aClass;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * key 形如 内部类.内部类.字段名，按点号逐级查找内部类后设置静态字段的值
     */
    private void setFieldValue(String key, String value, Class parentClass) throws IllegalAccessException {
        Class fieldOwner = parentClass;
        Field filed = null;
        // The regex escapes the dot so it splits on a literal period.
        String[] split = key.split("\\.");
        String realKey;
        if (split.length > 1) {
            realKey = split[split.length - 1];
            String[] innerClasses = new String[split.length - 1];
            System.arraycopy(split, 0, innerClasses, 0, innerClasses.length);

            for (String innerClzz : innerClasses) {
                fieldOwner = getDeclaredClass(innerClzz, fieldOwner);
                // One missing nested class leaves fieldOwner null, so nothing is set.
                if (fieldOwner == null) {
                    break;
                }
            }
        } else {
            realKey = split[0];
        }

        if (fieldOwner != null) {
            try {
                // An unknown field name leaves filed null and the entry is silently skipped.
                filed = fieldOwner.getDeclaredField(realKey);
            } catch (NoSuchFieldException e) {
            }

            if (filed != null) {
                Class<?> fieldClass = filed.getType();
                // Needed so private fields can be written as well.
                filed.setAccessible(true);
                String typeName = fieldClass.getSimpleName();
                // Matching on simple type names covers both primitive and boxed forms. A value
                // that doesn't parse throws NumberFormatException, which is swallowed by the
                // caller. Types outside these five, such as boolean, are left unchanged.
                if ("int".equals(typeName) || "Integer".equals(typeName)) {
                    filed.set(fieldOwner, Integer.valueOf(value));
                } else if ("float".equals(typeName) || "Float".equals(typeName)) {
                    filed.set(fieldOwner, Float.valueOf(value));
                } else if ("long".equals(typeName) || "Long".equals(typeName)) {
                    filed.set(fieldOwner, Long.valueOf(value));
                } else if ("double".equals(typeName) || "Double".equals(typeName)) {
                    filed.set(fieldOwner, Double.valueOf(value));
                } else if ("String".equals(typeName)) {
                    filed.set(fieldOwner, value);
                }
            }
        }
    }

    /**
     * 从数据库加载配置
     */
    public void initConfig() {
        // Applies the stored entries without any network call; the timer uses this when no new
        // version is available on first run.
        List<DriveConfig> configs = driveConfigDAO.listAll();
        updateConfig(configs);
    }

}
