package com.xiaomi.gamecenter.sdk;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention drops the annotation at compile time. The int members are compile-time
 * constants, so their values are inlined at each use site.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface MiCode {

    // 通用code
    int MI_ERROR_ACTION_EXECUTED = -1001;// 多次重复操作
    int MI_ERROR_NETWORK_ERROR = -1002;// 网络出错


    // 初始化code
    int MI_ERROR_INIT_FAILURE = -2000;// 初始化失败
    /**
     * Success codes are negative as well, so a caller must compare against the exact constant and
     * not test the sign.
     */
    int MI_INIT_SUCCESS = -2001;// 初始化成功
    int MI_ERROR_NOT_PASS_INIT = -2002;// 需要先进行初始化


    // login相关 code
    int MI_ERROR_LOGIN_FAILURE = -3000;// 登录失败
    /**
     * The code values do not follow declaration order: -3004 comes before -3003.
     */
    int MI_ERROR_LOGIN_APPINFO_IS_NULL = -3004;// appInfo为空
    int MI_ERROR_LOGIN_INVALID_PARAMETER = -3003;// 参数错误
    int MI_ERROR_AUTO_LOGIN_FAILURE = -3005;//自动登录失败
    int MI_ERROR_LOGIN_CANCEL = -3006; // 登录取消
    int MI_LOGIN_SUCCESS = -3007; // 登录成功

    // bind相关 code
    int MI_ERROR_BIND_FAILURE = -3200;//绑定失败
    int MI_ERROR_BIND_CANCEL = -3201;//绑定取消
    int MI_ERROR_BIND_ACCOUNT_TYPE_INVALID = -3203;//绑定账号类型无效
    int MI_BIND_SUCCESS = -3204;//绑定成功


    //pay相关 code
    int MI_ERROR_PAY_FAILURE = -4000;// 支付失败
    int MI_ERROR_PAY_MISSING_LOGIN_STATE = -4001;// 支付时没有登录状态
    int MI_ERROR_PAY_INVALID_PARAMETER = -4002;// 参数错误
    int MI_ERROR_PAY_REPEAT = -4004; //重复购买

    int MI_ERROR_PAY_CANCEL = -4005; //取消支付
    int MI_PAY_SUCCESS = -4006;

    //sub相关 code
    int MI_ERROR_SUB_FAILURE = -4200;// 连续包月支付失败
    int MI_ERROR_SUB_MISSING_LOGIN_STATE = -4201;// 连续包月时没有登录状态
    int MI_ERROR_SUB_INVALID_PARAMETER = -4202;// 参数错误
    int MI_ERROR_SUB_HAS_BEEN_BOUGHT = -4203; //已订阅过此商品
    int MI_ERROR_SUB_CANCEL = -4205;
    int MI_SUB_SUCCESS = -4206;


}
