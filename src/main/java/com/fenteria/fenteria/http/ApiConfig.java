/*
 * Holds the server base address and the relative endpoint paths used by the HTTP layer.
 * PackOkHttpUtils forms a request URL by appending one of these paths to API_URL, or to a saved
 * "http_url" string when one is saved. CDN_INIT stands apart as a complete address of its own.
 */
package com.fenteria.fenteria.http;

public class ApiConfig {
    /**
     * Default base for every relative path below. It ends in "/", so appending a path such as
     * "user/loginInit" gives a well-formed URL with no extra separator. PackOkHttpUtils uses it
     * only when the saved "http_url" string is null or empty.
     */
    public static final String API_URL="https://api.sample-studio.example/";
    
    /**
     * A full address rather than a path, so putting a base in front of it would produce a broken
     * URL. Of the request methods, only getHttp sends its url unchanged.
     */
    public static final String CDN_INIT="https://config.sample-studio.example/sdk/game/init.json"; //信息配置接口
    
    //活动接口
    public static final String ACTIVITY_GETALLACTIVITYS="activity/getAllActivitys"; // 活动列表
    public static final String ACTIVITY_TOSHARE="activity/toShare"; // 活动分享
    public static final String ACTIVITY_TOINVITATION="activity/toInvitation"; // 邀请好友注册
    
    //邀请活动
    public static final String INVITE_GETINVITEACTIVITYS="invite/getInviteActivitys";//邀请活动配置获取
    public static final String INVITE_TOINVITE="invite/toInvite";//领取邀请和邀请活动奖励
    public static final String INVITE_TOREWARD="invite/toReward";//领取邀请总和活动奖励
    public static final String INVITE_GETINVITELIST="invite/getInviteList";//被邀请用户列表
    
    public static final String USER_LOGIN_INIT="user/loginInit"; //注册登录页 优先查询
    public static final String USER_CREATELOGIN="user/createUser"; //创建游客角色
    public static final String USER_PLATFORMLOGIN ="user/platformLogin";//登录渠道平台或者账号
    public static final String USER_TOURISTLOGIN ="user/touristLogin";//用户游客登录
    public static final String USER_FBLOGIN ="user/fbLogin";//facebook登录
    public static final String  USER_GOOGLELOGIN="user/googleLogin";//google登录接口
    public static final String USER_GETVERIFYCODE ="user/getVerifyCode";//获取邮箱验证码
    public static final String USER_REGISTER ="user/register";//用户注册
    public static final String USER_UPDATEPASSWORD ="user/updatePassword";//修改密码
    public static final String USER_BINDINGCHECK ="user/bindingCheck";//邮箱注册查询
    public static final String USER_BINDING ="user/binding";//邮箱注册
    public static final String USER_DOFBSHARE ="user/doFbShare";//facebook分享结果上报接口
    public static final String  USER_SETTING_INFO="user/settingUserInfo";//用户信息设置
    public static final String  USER_GETUSERINFO="user/getUserInfo";//获取用户信息
    public static final String USER_LOGINOUT ="user/loginOut";//退出登录
    public static final String USER_UPDATEROLENAME ="user/updateRoleName";//修改游戏角色名称
    public static final String USER_GETSHARE ="user/getShare";//facebook获取分享图片

    /**
     * The order paths carry a "v2" segment. postPay always posts to DO_GOOGLE_PAY itself, whatever
     * url a caller passes to the other methods.
     */
    public static final String ORDER_GET_ORDERNO="order/v2/getOrderNo";//订单号
    public static final String ORDER_PAYMENTTIPS="order/v2/paymentTips";//查询支付配置
    public static final String DO_GOOGLE_PAY ="order/v2/doGooglePay";
    public static final String SYS_INIT="sys/init";//初始化数据
    public static final String SYS_GETVERSION="sys/getVersion";//获取版本结果
    public static final String SYS_TRANSLATE="sys/translate";//翻译
    //消息推送
    public static final String PUSH_REPORTPUSHOBJECT="message/push/reportPushObject";
}
