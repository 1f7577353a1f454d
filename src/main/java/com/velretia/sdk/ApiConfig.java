/*
 * Holds the SDK's shared settings as mutable static fields. These are server base addresses,
 * relative API paths, and the names of SharedPreferences files, keys and extra keys. Many of the
 * names are built when the class loads, from appName through sdkPrefix, so they all carry the same
 * tag. ChannelStore reads its preference file and key names from here.
 */
package com.velretia.sdk;

public class ApiConfig {


    /**
     * Base tag for the derived names below. The derived fields are computed once when the class
     * loads, so assigning a new value to appName later does not change them.
     */
    private static String appName = "velretia";

    // api接口地址
    public static String apiHost = "https://game-api.example/";
    public static String apiHostAlt = "https://game-api.example/";
    public static String apiHostThird = "https://game-api.example/";
    public static String sdkDcsHost = "https://sdkdcs.example/";
    public static String agreementUrl  = "https://www.example/agreement.html";
    public static int unusedCode = 0;

    // 埋点上报
    public static String logHost = "https://log.example/";
    /**
     * Copies apiHost's value when the class loads. Reassigning apiHost afterwards is not reflected
     * here.
     */
    public static String defaultHost = apiHost;

    // 自动登录
    public static String autoLoginPath = "service/user/auto_login";
    // OAuth2 登录
    public static String oauth2LoginPath = "oauth2/login";
    //OAuth2 注册
    public static String oauth2RegPath = "oauth2/reg";

    public static String phoneLoginPath = "oauth2/phone_login";

    // 登录方式配置、用户信息（登录）
    public static String CONFIG_PATH = "oauth2/login_config";
    public static String USER_INFO_PATH = "service/user/info";
    public static String REDIRECT_URI = "https://www.example/oauth2/redirect";
    public static int USER_INFO_FLAG = 0;

    // 获取支付方式
    public static String payTypePath = "service/pay/type";

    // 下单
    public static String payOrderPath = "service/pay/order";

    // 支付结果
    public static String payResultPath = "service/pay/result";

    // 获取检测版本信息
    public static String versionInfoPath = "service/version/get_info";

    //qszzReg注册回调
    public static String qszzRegPath = "gad_1/user/qszzreg";

    //qszzPay充值数据回调
    public static String qszzPayPath = "gad_1/user/qszzpay";

    //  实名认证接口
    public static String checkSmPath = "oauth2/check_sm_v2";

    //  绑定卡信息
    public static String bindCardPath = "service/mycenter/bind_card_do";

    //  实名配置模板
    public static String smTemplatePath = "oauth2/sm_template";

    // 当前包媒体自定义参数配置
    public static String ownIniPath = "oauth2/get_ownini";

    public static String iniSettingFile = "ini_setting.php";

    // 用户中心
    public static String myCenterMainPath = "service/mycenter/main";

    public static String myCenterHelperPath = "service/mycenter/helper";

    public static String getAppTag() {
        return appName;
    }

    /**
     * Evaluates to "sdk_velretia", and the file and key names below append it. For example,
     * channelSpFile becomes "sp_file_channel_sdk_velretia". Static fields initialize in textual
     * order, so this line must stay above every field that uses sdkPrefix.
     */
    public static String sdkPrefix = "sdk_" + appName;

    // 渠道包（SP文件）
    public static String channelSpFile = "sp_file_channel_" + sdkPrefix;

    /**
     * Keys inside channelSpFile. ChannelStore writes the first accepted channel under
     * spKeyChannelId and the most recent one under spKeyChannelIdRaw.
     */
    public static String spKeyChannelId = "sp_key_channelid";

    public static String spKeyChannelIdRaw = "sp_key_channelid_raw";

    /**
     * Stored as a long by ChannelStore.saveModifyTime. It reads back as -1 when it has never been
     * saved.
     */
    public static String spKeyAppModifyTime = "sp_key_app_modify_time";

    public static String spKeyChannelInfo = "sp_key_channel_inf";


    // 设备号（SP文件）
    public static String deviceSpFile = "sp_file_device_" + sdkPrefix;

    public static String spKeyDeviceId = "sp_key_deviceid";

    // xwan用户id
    public static String uidSpFile = "sp_file_uid_" + sdkPrefix;
    public static String spKeyUid = "sp_key_uid";

    // 用户登录信息
    public static String userSpFile = "sp_file_user_" + sdkPrefix;

    /**
     * This value and tempType are the two values meant for spKeyUseType.
     */
    public static String normalType = "normal"; //正常登录类型

    public static String tempType = "temp"; //临时登录类型

    public static String lastPayIconSpFile = "sp_file_last_pay_icon_" + sdkPrefix;

    public static String spKeyUseType = "sp_key_use_type"; //normal或temp

    // 缓存数据列表
    public static String czCacheListName = "cz_cahce_list_" + sdkPrefix;

    // OAID
    public static String oaidCertSpFile = "sp_file_oaid_cert_" + sdkPrefix;
    /**
     * Unlike the other key names, this key also ends with sdkPrefix.
     */
    public static String spKeyOaidCert = "sp_key_oaid_cert_" + sdkPrefix;

    // 渠道id
    public static String channelIdExtraKey = "com." + appName + ".channelId";
    // 包类型
    public static String packageTypeExtraKey = "com." + appName + ".packageType";
    /**
     * Evaluates to "com.velretia.packageHd", following the same pattern as the two keys above it.
     */
    public static String packageHdExtraKey = "com." + appName + ".packageHd";
    // 媒体参数
    public static String fnwebCidPrefix = "fnweb_cid_";
}
