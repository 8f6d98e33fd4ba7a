/*
 * Holds the event id strings for Umeng statistics: most are seven-digit numeric codes, and the
 * later block uses readable underscore-separated names. The string value is what gets reported, so
 * fields with equal values count as one event, and a field whose name differs from its value is
 * reported under the value. Final fields are compile-time constants copied into the classes that
 * read them, while non-final ones are ordinary static fields that any class can reassign.
 */
package wyb.wykj.com.wuyoubao.util.statistics;

/**
 * 友盟事件
 */
public class UmengEvent {

    // 首页
    public static final String btn_home = "2100000";// 点击下拉菜单
    public static final String btn_home_wz = "2110000";// 点击违章自查
    public static final String btn_home_wz_car = "2114114";// 违章自查车辆选择
    /**
     * Not final, unlike its neighbours, so its value is read at runtime and can be reassigned.
     */
    public static String btn_insure = "2500000";// 我要买保险
    public static final String btn_fillin_insure_info_nextstep = "2521002";// 提交投保信息
    public static final String btn_fillin_insure_info_prestep = "2521001";// 上一步
    public static final String btn_discuss_tab_switch = "2320000";// 圈子tab切换
    /**
     * Final with a literal value, so readers get the string inlined at compile time; a change
     * needs them recompiled.
     */
    public static final String btn_run = "2200000";
    public static final String btn_run_tab_drive = "2220000";// 行驶记录tab
    public static final String btn_run_tab_driving_history = "2240000";// 驾驶历史
    public static final String btn_run_tab_drive_maplink = "2231000";// 分享
    public static final String btn_run_tab_drive_maplink_share = "2231002";// 微信/朋友圈
    public static final String btn_run_tab_drive_maplink_share_wx = "2231003";// 微信
    public static final String btn_run_tab_drive_maplink_share_pyq = "2231004";// 朋友圈
    public static final String btn_run_tab_drive_pk = "2232000";// pk挑战
    /**
     * Declared after the 2232000 field, though its value continues the 223100x run; declaration
     * order has no effect on the ids.
     */
    public static final String btn_run_tab_drive_maplink_share_qq = "2231005";// qq/qq空间
    public static final String btn_run_setting = "2210000";// 数据配置
    /**
     * These two switch ids have no comments; they differ from btn_run_setting only in the last
     * digit.
     */
    public static final String btn_setting_driving_record_switch = "2210002";
    public static final String btn_setting_driving_path_switch = "2210003";
    /**
     * Not final, like btn_insure.
     */
    public static String btn_enter_insure_detail = "2421003";// 进入保单详情
    //驾驶历史的分享
    public static final String btn_run_share = "2233000";
    //---------------------------------------------------------------------------------------------------------------------------
    public static String btn_insure_call_telephone = "2421005";// 保险详情电话
    /**
     * This field and the four after it are non-final static fields.
     */
    public static String btn_communicate_with_seller = "2421001";// 联系商家
    /**
     * Shares its comment with btn_enter_confirm_insure_process but not its value (2422001 vs
     * 2422000), so the two are counted separately.
     */
    public static String btn_click_confirm_procecc = "2422001";// 确认投保
    public static String btn_communicate_with_customer = "2421006";// 联系客服
    public static String btn_enter_pay_insure_order = "2421002"; // 进入支付保单
    public static String btn_enter_confirm_insure_process = "2422000";// 确认投保
    /**
     * Final again, unlike the block above.
     */
    public static final String btn_delete_insure_order = "2421004";// 删除保单
    public static final String btn_confirm_buy = "2650000";// 确认购买
    public static final String btn_confirm_buy_inpay_activity = "2650001";// 支付页确认购买
    //圈子
    public static final String btn_discuss = "230000";
    public static final String btn_discuss_search = "2310000";//圈子搜索
    public static final String btn_discuss_pub = "2310004";// 发布话题
    /**
     * Six digits like btn_discuss ("230000"), and a different string from btn_discuss_search's
     * "2310000".
     */
    public static final String btn_discuss_pub_photo = "231000";// 拍照上传
    public static final String btn_discuss_pub_back = "2310005";// 返回，发布话题
    /**
     * Has no comment; its value falls between those of btn_discuss_pub_face and
     * btn_discuss_pub_ok.
     */
    public static final String btn_discuss_pub_input = "2310009";
    public static final String btn_discuss_pub_location = "2310011";// 位置，发布话题
    public static final String btn_discuss_pub_ok = "2310010";// 确定，发布话题
    public static final String btn_discuss_pub_face = "2310008";// 表情，发布话题
    public static final String btn_discuss_tab_all = "";
    public static final String btn_discuss_tab_security = "";
    public static final String btn_discuss_tab_no_violation = "";
    public static final String btn_discuss_tab_carshow = "";
    public static final String btn_im_modify_offer = "2640000";//客服进入修改报价单
    /**
     * Same value as btn_fillin_prim_info_confirm_modify, so the two fields report one event.
     */
    public static final String btn_im_modify_prim = "2630000";//客服进入修改原单
    public static final String btn_im_modify_prim_info = "2660001";//客服进入修改原单信息
    public static final String btn_im_modify_insure_info = "2660002";//客服进入修改投保信息
    public static final String btn_im_request_offer = "2640001";//客服进入获取报价单
    public static final String btn_im_request_prim = "2620000";//客服进入获取原单
    public static final String btn_im_offer = "2610000";//客服进入投保界面
    /**
     * Name spelled srore as it stands; the three fields after it take the neighbouring values
     * 2250001 to 2250003.
     */
    public static final String btn_run_tab_srore_list = "2250000";//积分
    public static final String btn_run_tab_srore_list_tongcheng = "2250002";
    public static final String btn_run_tab_srore_list_tongxunlu = "2250001";
    public static final String btn_run_tab_srore_list_add_contact = "2250003";
    public static final String btn_self = "2400000";//左滑
    public static final String btn_self_setting = "2470001";//设置
    public static final String btn_myself_add_car = "2114001";//添加车辆信息
    public static final String btn_self_account = "2410000";//保证金
    public static final String btn_self_car = "2430000";//车辆管理
    public static final String btn_self_driving_setting = "2440000";//驾驶设置
    /**
     * None of the edit-car fields below has a comment, and no value among them repeats elsewhere
     * in this class.
     */
    public static final String btn_myself_carlist_edit_car = "2111101";
    public static final String btn_myself_edit_car_scan_license = "2111104";
    public static final String btn_myself_edit_car_delete = "2111103";
    public static final String btn_myself_carlist_back = "2111001";// left帐号相关
    public static final String btn_myself_buy_insure = "2113001";
    public static final String btn_myself_edit_back = "2111102";
    public static final String btn_myself_edit_car_no = "2111107";
    public static final String btn_myself_edit_car_photo = "2111105";
    public static final String btn_myself_edit_car_band = "2114105";
    public static final String btn_myself_edit_car_car_engine_no = "2111108";
    public static final String btn_myself_edit_car_location = "2111109";
    public static final String btn_myself_edit_car_confirm = "2111112";
    public static final String btn_myself_edit_car_regist_time = "2111110";
    public static final String btn_myself_edit_car_insure_expire_time = "2111111";
    /**
     * The three banner ids share a comment but have distinct values from 2110001 to 2110003, so
     * each banner is counted separately.
     */
    public static final String btn_home_banner = "2110003";//首页Banner
    public static final String btn_home_banner1 = "2110001";//首页Banner
    public static final String btn_home_banner2 = "2110002";//首页Banner
    public static final String btn_self_setting_feedback = "2470005";// 意见反馈
    public static final String btn_self_setting_about = "2470004";// 关于
    public static final String btn_myself_wz_content_back = "2112101";// 违章内容返回
    public static final String btn_myself_wz_content = "2112001";// 违章内容

    //---------------------------------------------------------------------------------------------------------------------------
    //录入保单资料
    public static final String btn_select_city = "2510000";
    public static final String btn_select_company = "2520000";
    public static final String btn_select_fillininfo_back = "2520001";
    public static final String btn_fillin_prim_info_nextstep = "2521000";//下一步
    /**
     * Equal to btn_im_modify_prim ("2630000"), so both report the same event.
     */
    public static final String btn_fillin_prim_info_confirm_modify = "2630000";//确定修改
    public static final String btn_insure_notice_click = "2530000";
    public static final String btn_insure_notice_click_myselfinfo = "2480000";
    public static final String btn_insure_click_banner = "2540000";
    /**
     * This field and the ones down to btn_myself_click_insure_money are not final.
     */
    public static String btn_notice_indexfragment = "2100001";
    public static String click_on_home_top_banner = "2100002";//首页顶部banner
    public static String click_on_home_msg = "2100003";//首页消息
    public static String btn_click_use_insure = "2492001";
    /**
     * Same value as btn_myself_click_insure_money, so both report one event.
     */
    public static String btn_click_insure_money = "2492000";
    /**
     * Same value as btn_myself_click_cash_money, so both report one event.
     */
    public static String btn_click_cash_money = "2491000";
    public static String btn_click_use_money = "2491001";
    public static String btn_myself_click_cash_money = "2491000";
    public static String btn_myself_click_insure_money = "2492000";
    /**
     * Final, unlike the block just above.
     */
    public static final String btn_self_all_insure = "2420006";//全部保险单
    public static String btn_click_wz_list_car_logo = "2112102";//违章列表车辆图标
    public static String btn_click_wz_list_car_add = "2112103";//添加车辆
    /**
     * The five insure-status ids cover 2420001 to 2420005 in shuffled declaration order, and none
     * repeats.
     */
    public static final String btn_self_insure_waitfor_approve = "2420002";
    public static final String btn_self_insure_waitfor_pay = "2420003";
    public static final String btn_self_insure_waitfor_expired = "2420005";
    public static final String btn_self_insure_waitfor_active = "2420004";
    public static final String btn_self_insure_in_talking = "2420001";
    public static final String btn_self_setting_back = "2470002";//退出设置界面
    public static final String btn_self_setting_clearcache = "2470003";//left里的设置里面的清除缓存
    public static final String btn_self_insure_setting = "2470007";//保险设置
    public static final String btn_self_setting_loginout = "2470006";//退出登录
    /**
     * Shares its comment with btn_self_share_friend, but it has a different value and is not
     * final.
     */
    public static String btn_click_mybalance_invite_friend = "2491002";//邀请朋友
    public static final String btn_self_share_friend = "2450000";//邀请朋友
    //驾驶评分列表类型
    public static String btn_click_score_list_type = "2250007";
    //驾驶评分
    public static String btn_click_score_list_city = "2250010";
    /**
     * Same value as btn_click_score_list_city, so the two fields report one event.
     */
    public static String btn_click_score_list_invite_friend = "2250010";
    public static String btn_click_score_list_friend = "2250009";//好友排行
    /**
     * The registration-hint and activation ids below are not final.
     */
    public static String btn_click_registhint_regist = "2120002";
    public static String btn_click_registhint_login = "2120003";
    public static String btn_click_registhint_close = "2120001";
    public static String btn_click_activation_use_phone = "2463001";
    public static String btn_click_activation_use_sina = "2463003";
    public static String btn_click_activation_use_weixin = "2463002";
    public static String btn_click_activation_login = "2463004";
    /**
     * The login ids are final, and their six values are all different.
     */
    public static final String btn_login_register ="2461101";
    public static final String btn_login_forget_pwd ="2462001";
    public static final String btn_login_gologin ="2461108";
    public static final String btn_login_register_rightnow ="2461105";
    public static final String btn_login_sina ="2461109";
    public static final String btn_login_weixin="2461113";
    /**
     * Driving statistics and history map ids: final and without comments.
     */
    public static final String btn_run_tab_driving_sta="2234000";
    public static final String btn_run_tab_driving_sta_share="2234001";
    public static final String btn_run_tab_driving_history_maplink="2240001";




    /**
     * From here on the ids are readable names, and nearly every value equals its field name; the
     * exceptions are noted on their lines.
     */
    public static String mainpage_clickInsureMoneyToday = "mainpage_clickInsureMoneyToday";//今日保险金
    /**
     * Reported as "mainpage_clickInsureMoney", not under the field name.
     */
    public static String mainpage_clickTotalInsureMoney  = "mainpage_clickInsureMoney";//点击累计保险金
    /**
     * Reported as "mainpage_clickTotalCash".
     */
    public static String mainpage_clickTotalCashMoney  = "mainpage_clickTotalCash";//点击累计返现金额
    public static String mainpage_clickExplain= "mainpage_clickExplain"; //点击保险金说明
    public static String orderlist_onbargain_coloseInsureOrder="orderlist_onbargain_coloseInsureOrder"; //点击关闭保险单按钮
    public static String mainpage_clickInviteForGitf="mainpage_clickInviteForGitf";//首页点击邀请好友得礼物
    public static String mainpage_clickNewUserGuide="mainpage_clickNewUserGuide"; //点击新人导航按钮
    public static String mainpage_clickBottomBanner="mainpage_clickBottomBanner"; //点击底部banner
    public static String mainpage_slide_recentlyTripTab="mainpage_slide_recentlyTripTab";//滑动最近行程tab
    public static String mainpage_click_recentlyTripTab="mainpage_click_recentlyTripTab";//点击最近行程tab
    /**
     * The value has a double underscore after click, so it differs from the field name.
     */
    public static String mainpage_click_recentlyTripTabTripScore="mainpage_click__recentlyTripTabTripScore";//点击最近行程tab驾驶评分
    public static String mainpage_click_recentlyTripInsureMoney="mainpage_click_recentlyTripInsureMoney";//点击保险金
    public static String  mainpage_click_recentlyTripMapLink="mainpage_click_recentlyTripMapLink";//点击最近行程tab地图详情
    public static String mainpage_click_ExpresswayTraficJam="mainpage_click_ExpresswayTraficJam";//点击高速拥堵
    public static String mainpage_click_banner_expressway="mainpage_click_banner_expressway";//点击高速路况
    public static String mainpagealert_click_jumpH5="mainpagealert_click_jumpH5";//点击 首页跳转弹窗  跳转H5页面
    public static String mainpageinfoH5_click="mainpageinfoH5_click";//点击首页活动信息里面的内嵌H5页面
    /**
     * Not final, like every readable-name id in this block.
     */
    public static String driverset_autocheck="driverset_autocheck";//驾驶设置界面驾驶评分内嵌切换开关
    public static String drivingview_startdrive="drivingview_startdrive";//驾驶记录界面点击开始驾驶
    public static String drivingview_stopdrive="drivingview_stopdrive";//驾驶记录界面点击结束驾驶
    public static String drivingview_backtoauto="drivingview_backtoauto";//驾驶记录界面点击返回车主自动设置开关
    public static String mycarlist_click_authenticateButton="mycarlist_click_authenticateButton";//点击认证按钮
    public static String mycarlist_click_authenticationIntroduction="mycarlist_click_authenticationIntroduction";//点击认证说明
    public static String authenticationPage_click_gotoAuthenticate="authenticationPage_click_gotoAuthenticate";//点击去认证
    //常去的路
    public static String commonRoad_commonRoad_pushToAddCommonRoad="commonRoad_commonRoad_pushToAddCommonRoad";//点击去添加常用路
    /**
     * The common-road ids repeat the commonRoad prefix, and each value equals its field name.
     */
    public static String commonRoad_commonRoad_deleteRoad="commonRoad_commonRoad_deleteRoad";//点击左滑删除
    public static String commonRoad_commonRoad_editTitle="commonRoad_commonRoad_editTitle";//点击编辑常用路名
    public static String commonRoad_commonRoad_submitEditTitle="commonRoad_commonRoad_submitEditTitle";//点击编辑常用路名确认修改
    public static String commonRoad_commonRoad_pushToCheckBreakRules="commonRoad_commonRoad_pushToCheckBreakRules";//点击进入该路段违章查询
    public static String commonRoad_addCommonRoad_clickBtnShowMiniMap="commonRoad_addCommonRoad_clickBtnShowMiniMap";//点击查看当前路况按钮
    public static String commonRoad_addCommonRoad_clickCellShowMiniMap="commonRoad_addCommonRoad_clickCellShowMiniMap";//点击查看当前路况列表
    public static String commonRoad_addCommonRoad_pushToBiggerMap="commonRoad_addCommonRoad_pushToBiggerMap";//点击进入大图页面(从小地图弹框进入)
    public static String commonRoad_addCommonRoad_selectRoad="commonRoad_addCommonRoad_selectRoad";//选择常用路
    public static String commonRoad_addcommonRoad_confirmAddRoad="commonRoad_addcommonRoad_confirmAddRoad";//确认添加常用路
    //高速费
    public static String orderlist_expressway_autoActivateUse="orderlist_expressway_autoActivateUse";//自动点击激活并使用
    /**
     * The extra space after static changes nothing.
     */
    public static  String orderlist_expressway_handleActivateUse="orderlist_expressway_handleActivateUse";//手动点击激活并使用
    public static String orderlist_expressway_confirmActivationTime="orderlist_expressway_confirmActivationTime";//确认激活时间
    /**
     * These last home-page ids are not final, and each value equals its name.
     */
    public static String mainpage_click_nearbyViolate="mainpage_click_nearbyViolate";//点击路线周边违章
    public static String mainpage_click_breakRuleQuery="mainpage_click_breakRuleQuery";//点击违章查询
    public static String mainpage_click_trafficRemind="mainpage_click_trafficRemind";//点击路况提醒

}
