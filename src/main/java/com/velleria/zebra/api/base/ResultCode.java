package com.velleria.zebra.api.base;

/**
 * 定义一个返回结果常量
 */
public interface ResultCode {

    /**
     * These are server result codes. The protocol-level ones reuse HTTP numbers from 400 to 500;
     * the rest are small application codes.
     */
    int BAD_REQUEST = 500; //系统异常

    int INVALID_REQUEST = 404; //资源没有找到

    int NOT_FOUND = 403; //禁止

    int REQ_PARA_ERROR = 400; //参数错误请求

    int AUTH_CODE_ERROR = 8;  //验证码错误

    int LOGIN_EXCAPTION = 31; //登录异常，需要重新登录

    int LOGINED = 3;  //已经登陆

    int REGISTED = 7;  //已经注册

    int SUCCESS = 1;   //请求成功

    int SYSTEM_ERROR = 4;  //系统异常，稍后再尝试

    int UN_EXIST = 5; // 记录不存在


    int UN_LOGIN = 2;  // 用户没有登陆

    int REDIS_FAIL = 30; //缓存查询数据失败

    int UN_MATCHED = 6; // 不存在

    int RUNNING_REPEATED = 9; //请求太频繁

    int NON_REQUIRED_COOKIE = 10; //缺少字段
    int CLIENT_SYSTEM_ERROR = 44; //服务不可用
}
