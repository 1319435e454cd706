/*
 * Builds every API address by appending a path to one base address. BASE comes from a method call,
 * so none of these fields is a compile-time constant. Other classes therefore read them at run
 * time instead of copying the text in, and changing the property after this class initializes has
 * no effect.
 */
package cn.zendalin.evaluate.request.api;

/**
 *@Action 接口地址。全部由同一个根地址拼出：系统属性 car273.api.base，默认本机 http://127.0.0.1:8273/
 * (类加载时读取一次，所以要在首次用到本类之前设置)
 */
public class RequestUrl {

    private static final String BASE = System.getProperty("car273.api.base", "http://127.0.0.1:8273/");

    /** 搜索条件 */
    public static final String GET_PRICE_OPTION = BASE + "option/price";
    public static final String GET_CAR_TYPE_OPTION = BASE + "option/car_type";
    public static final String GET_HOT_CAR_BRAND_OPTION = BASE + "option/hot_brand";
    public static final String GET_HOT_CITY_OPTION = BASE + "option/hot_city";
    public static final String GET_CAR_AGE_OPTION = BASE + "option/car_age";
    public static final String GET_KILOMETER_OPTION = BASE + "option/kilometer";

    /** 品牌、车系、车型 */
    public static final String GET_CAR_BRAND_OPTION = BASE + "car/brand";
    public static final String GET_CAR_SERIES_OPTION = BASE + "car/series";
    public static final String GET_CAR_MODEL_OPTION = BASE + "car/model";
    public static final String GET_CAR_SKELETON = BASE + "car/skeleton";

    /** 城市、门店 */
    public static final String GET_CITY_BY_NAME = BASE + "city/by_name";
    /**
     * OtherCarDataMgr.getCityList posts to this address after passing it through
     * GetRequestUri.getStringUrl.
     */
    public static final String GET_CITY_LIST = BASE + "city/list";
    public static final String GET_DEPT_CAR_NUM = BASE + "dept/car_num";
    public static final String GET_DEPT_LIST = BASE + "dept/list";

    /** 估价、价格反馈、卖车 */
    public static final String PRICE_ASSESS = BASE + "evaluate/price";
    /**
     * PRICE_ASSESS above and SELL_CAR below are the targets of OtherCarDataMgr.submitPriceAssess
     * and submitSellCar.
     */
    public static final String FEEDBACK_PRICE = BASE + "evaluate/feedback";
    public static final String SELL_CAR = BASE + "sell/submit";

    /** 版本升级、意见反馈、安全标签 */
    public static final String UPGRADE = BASE + "app/upgrade";
    public static final String FEEDBACK = BASE + "app/feedback";
    public static final String SERVER_SECURITY_TAGS_CONFIG = BASE + "app/tags_config";

    /** 车源 */
    public static final String GET_SALE_DETAIL = BASE + "sale/detail";
    public static final String GET_SALE_LIST = BASE + "sale/list";
    public static final String AUTO_COMPLETE_FIND = BASE + "sale/auto_complete";
    public static final String CAR_MSG_PULL = BASE + "message/pull";

    /** 车源订阅 */
    public static final String SUB_SCRIBE_ADD = BASE + "subscribe/add";
    /**
     * Each subscription action has its own path under subscribe/, rather than sharing one address
     * with an action parameter.
     */
    public static final String SUB_SCRIBE_UPDATE = BASE + "subscribe/update";
    public static final String SUB_SCRIBE_GET = BASE + "subscribe/get";
    public static final String SUB_SCRIBE_DELETE = BASE + "subscribe/delete";
    public static final String SUB_SCRIBE_GET_CAR_LIST_ALL = BASE + "subscribe/car_list_all";
    public static final String SUB_SCRIBE_GET_CAR_LIST_BY_ID = BASE + "subscribe/car_list";
    public static final String SUB_SCRIBE_GET_STATUS = BASE + "subscribe/get_status";
    public static final String SUB_SCRIBE_UPDATE_STATUS = BASE + "subscribe/update_status";
    public static final String SUB_SCRIBE_PUSH_ID_UPDATE = BASE + "subscribe/push_id";

    /** 用户 */
    public static final String LOGIN_URL = BASE + "user/login";
    public static final String FAST_LOGIN_URL = BASE + "user/fast_login";
    public static final String GET_MSG_CODE_URL = BASE + "user/msg_code";
    public static final String REGISTER_URL = BASE + "user/register";
    public static final String CHECK_RESER_CODE_URL = BASE + "user/check_reset_code";
    public static final String CHANGE_PAAWORD_URL = BASE + "user/change_password";
    public static final String CHANGE_PAAWORD_BY_OLD_URL = BASE + "user/change_password_by_old";
    public static final String CHECK_PAAWORD_URL = BASE + "user/check_password";
    public static final String UPDATA_INFO_URL = BASE + "user/update_info";
    /**
     * A new endpoint written as BASE plus a path picks up the configured base like the others.
     */
    public static final String GET_USER_INFO_URL = BASE + "user/info";
}
