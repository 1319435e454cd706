/*
 * Builds the GET URLs for the server calls: each public method starts a fresh buffer with a base
 * address and a "?", then hands it to regroupParams. That helper appends the shared query
 * parameters first, which are the time in seconds, key, API token, app source, type and version.
 * It then adds each caller entry with its value URL-encoded and returns the finished string.
 * getStringUrl does the same for an arbitrary base address with no extra parameters.
 */
package cn.zendalin.evaluate.request.api;

import cn._273.framework.util.Log;
import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.http.HttpToolkit;
import cn.zendalin.evaluate.util.StringHashMap;
import cn.zendalin.evaluate.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 *@Action GET类型的请求URL地址
 */
public class GetRequestUri {

    /**
     * 查找部门车辆数URL
     *
     * @param strHashMap
     * @return
     */
    public static String makeDeptCarNumUrl(StringHashMap strHashMap) throws Car273Exception {
        // As in each maker here, a fresh StringBuffer is made per call, so no buffer is shared
        // between requests.
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_DEPT_CAR_NUM);
        // The "?" has to be appended here because regroupParams starts directly with "_api_time="
        // and adds no separator before it; the same holds in every maker.
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 根据城市名查找对应的城市信息URL
     *
     * @param strHashMap
     * @return
     */
    public static String makeCityUrl(StringHashMap strHashMap) throws Car273Exception {
        // CityRequest.getDeptByCity calls this with a city_name entry, so its URL ends with
        // "&city_name=" followed by the encoded name.
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_CITY_BY_NAME);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 车价类别的解析列表
     *
     * @param strHashMap
     * @return
     */
    public static String makePriceOptionUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_PRICE_OPTION);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 车龄解析列表Url
     *
     * @param strHashMap
     * @return
     */
    public static String makeCarAgeOptionUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_CAR_AGE_OPTION);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 公里数解析列表
     *
     * @param strHashMap
     * @return
     */
    public static String makeKilometerOptionUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_KILOMETER_OPTION);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 车体类型
     *
     * @param strHashMap
     * @return
     */
    public static String makeCarTypeOptionUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_CAR_TYPE_OPTION);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 请求热门品牌设置地址
     *
     * @param strHashMap
     * @return
     */
    public static String makeHotCarBrandOptionUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_HOT_CAR_BRAND_OPTION);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 获取汽车品牌列表
     *
     * @param strHashMap
     * @return
     */
    public static String makeCarBrandOptionUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_CAR_BRAND_OPTION);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 获取汽车车系列表的搜索
     *
     * @param strHashMap
     * @return
     */
    public static String makeCarSeriesOptionUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_CAR_SERIES_OPTION);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 获取汽车车型的搜索
     *
     * @param strHashMap
     * @return
     */
    public static String makeCarModelOptionUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_CAR_MODEL_OPTION);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 获取热门城市
     *
     * @param strHashMap
     * @return
     */
    public static String makeHotCityOptionUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_HOT_CITY_OPTION);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 获取最新版本URL
     *
     * @param strHashMap
     * @return
     */
    public static String makeUpgradeUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.UPGRADE);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 创建反馈URL
     *
     * @param strHashMap
     * @return
     */
    public static String makeFeedbackUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.FEEDBACK);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 价格反馈URL
     *
     * @param strHashMap
     * @return
     */
    public static String makeFeedbackPriceUrl(StringHashMap strHashMap) throws Car273Exception {
        // FeedbackPriceRequest passes an empty map, so this URL carries only the common parameters
        // and its form fields go in the POST body instead.
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.FEEDBACK_PRICE);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 获取汽车车身骨架信息URL
     *
     * @param strHashMap
     * @return
     */
    public static String makeSkeletonUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_CAR_SKELETON);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 获取部门列表Url
     *
     * @param strHashMap
     * @return
     */
    public static String makeDeptListGetUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_DEPT_LIST);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 获取车辆详细信息Url
     *
     * @param strHashMap
     * @return
     */
    public static String makeCarDetailGetUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_SALE_DETAIL);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 获取车辆简介列表的Url
     *
     * @param strHashMap
     * @return
     */
    public static String makeCarIntroListGetUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_SALE_LIST);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 拉取消息url
     *
     * @param strHashMap
     * @return
     */
    public static String makeCarMsgPullGetUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.CAR_MSG_PULL);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 车源订阅url拼参数
     *
     * @param paramsMap
     * @return
     */
    public static String makeSubscribeAddUrl(StringHashMap paramsMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.SUB_SCRIBE_ADD);
        sb.append("?");
        return regroupParams(sb, paramsMap);
    }

    /**
     * Subscription update URL: SUB_SCRIBE_UPDATE plus "?" and the common and caller parameters,
     * built the same way as the makers above.
     */
    public static String makeSubscribeUpdateUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.SUB_SCRIBE_UPDATE);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * Subscription list URL, built like the others but logged before it is returned.
     */
    public static String makeSubscribeGetUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.SUB_SCRIBE_GET);
        sb.append("?");
        String url = regroupParams(sb, strHashMap);
        // 只记录不含密钥和令牌的基础地址
        Log.i("获取订阅条件列表url--->:" + RequestUrl.SUB_SCRIBE_GET);
        return url;
    }

    /**
     * Subscription delete URL on SUB_SCRIBE_DELETE, assembled through regroupParams like the rest.
     */
    public static String makeSubscribeDeleteUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.SUB_SCRIBE_DELETE);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * URL for the full subscription car list. As with makeSubscribeGetUrl, the log gets the
     * endpoint constant and not the assembled url with its token and parameters.
     */
    public static String makeSubscribeGetCarListAllUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.SUB_SCRIBE_GET_CAR_LIST_ALL);
        sb.append("?");
        String url = regroupParams(sb, strHashMap);
        Log.i("makeSubscribeGetCarListAllUrl--->:" + RequestUrl.SUB_SCRIBE_GET_CAR_LIST_ALL);
        return url;
    }

    /**
     * URL for a subscription car list by id, logged the same way as makeSubscribeGetCarListAllUrl.
     */
    public static String makeSubscribeGetCarListByIdUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.SUB_SCRIBE_GET_CAR_LIST_BY_ID);
        sb.append("?");
        String url = regroupParams(sb, strHashMap);
        Log.i("makeSubscribeGetCarListByIdUrl--->:" + RequestUrl.SUB_SCRIBE_GET_CAR_LIST_BY_ID);
        return url;
    }

    /**
     * Despite its name, this builds on SUB_SCRIBE_GET_STATUS, the subscription status endpoint.
     */
    public static String makeSettingsGetUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.SUB_SCRIBE_GET_STATUS);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * Like makeSettingsGetUrl, but on SUB_SCRIBE_UPDATE_STATUS; any values come from the caller's
     * map and are appended after the common parameters.
     */
    public static String makeSettingsUpdateUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.SUB_SCRIBE_UPDATE_STATUS);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * Push id update URL on SUB_SCRIBE_PUSH_ID_UPDATE, built through regroupParams like the rest.
     */
    public static String makePushIdUpdateUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.SUB_SCRIBE_PUSH_ID_UPDATE);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 获取客户端安全标签配置列表Url
     *
     * @param strHashMap
     * @return
     */
    public static String makeTagsConfigGetUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.SERVER_SECURITY_TAGS_CONFIG);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 重新对url拼装参数
     *
     * @param sb
     * @param strHashMap
     * @return
     */
    private static String regroupParams(StringBuffer sb, StringHashMap strHashMap) throws Car273Exception {
        // 时间戳
        long time = System.currentTimeMillis() / 1000;
        // Whole seconds since the epoch, truncated by integer division, so 1,234,999 ms gives
        // 1234. The fixed and looked-up values that follow are joined with "&". Source "3" and
        // type "4" are literal strings, while the token and version are fetched from HttpToolkit
        // and Utils on each call.
        sb.append("_api_time=").append(time);
        // API_KEY
        sb.append("&_api_key=").append("YOUR_API_KEY");
        // API_TOKEN
        sb.append("&_api_token=").append(HttpToolkit.getInstance().getApiToken());
        // 应用来源
        sb.append("&_app_source=").append("3");
        // 应用类型
        sb.append("&_app_type=").append("4");
        // 应用版本
        sb.append("&_app_version=").append(Utils.getCurrentVersionName());

        // Caller entries come after the common parameters, in the map's iteration order, each
        // prefixed with "&". Keys are appended as given and only values are encoded. An empty map
        // adds nothing, leaving just the common parameters.
        for (Iterator<Map.Entry<String, String>> iter = strHashMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, String> entry = iter.next();
            sb.append("&" + entry.getKey() + "=");
            try {
                // UTF-8 form encoding turns a value "a b&c" into "a+b%26c", so spaces and
                // separators inside a value cannot break the query.
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If encoding fails, the raw value is appended so the parameter is still sent.
                sb.append(entry.getValue());
            }
        }
        // sb is the caller's buffer, so after this call it also holds the full URL; the makers
        // only use the returned string.
        return sb.toString();
    }

    /**
     * 自动提示
     *
     * @param strHashMap
     * @return
     * @throws Car273Exception
     */
    public static String makeAutoCompleteUrl(StringHashMap strHashMap)
            throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.AUTO_COMPLETE_FIND);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 登录拼url
     *
     * @param strHashMap
     * @return
     * @throws Car273Exception
     */
    public static String loginUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.LOGIN_URL);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 快速登录拼url
     *
     * @param strHashMap
     * @return
     * @throws Car273Exception
     */
    public static String fastLoginUrl(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.FAST_LOGIN_URL);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 拼获取验证码的url
     *
     * @param strHashMap
     * @return
     * @throws Car273Exception
     */
    public static String getMsgCodeUrl(StringHashMap strHashMap)
            throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_MSG_CODE_URL);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 注册url
     *
     * @param strHashMap
     * @return
     * @throws Car273Exception
     */
    public static String registerUrl(StringHashMap strHashMap)
            throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.REGISTER_URL);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 创建验证验证码的URL
     *
     * @param strHashMap
     * @return
     * @throws Car273Exception
     */
    public static String checkResetCode(StringHashMap strHashMap)
            throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.CHECK_RESER_CODE_URL);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 修改密码的URL
     *
     * @param strHashMap
     * @return
     * @throws Car273Exception
     */
    public static String changePassword(StringHashMap strHashMap)
            throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.CHANGE_PAAWORD_URL);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 根据旧密码修改密码
     *
     * @param strHashMap
     * @return
     * @throws Car273Exception
     */
    public static String changePasswdByOld(StringHashMap strHashMap)
            throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.CHANGE_PAAWORD_BY_OLD_URL);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 校验密码的URL
     *
     * @param strHashMap
     * @return
     * @throws Car273Exception
     */
    public static String checkPasswd(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.CHECK_PAAWORD_URL);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 更新用户信息的URL
     *
     * @param strHashMap
     * @return
     * @throws Car273Exception
     */
    public static String updateInfo(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.UPDATA_INFO_URL);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 获取用户信息的URL
     *
     * @param strHashMap
     * @return
     * @throws Car273Exception
     */
    public static String getUserInfo(StringHashMap strHashMap) throws Car273Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(RequestUrl.GET_USER_INFO_URL);
        sb.append("?");
        return regroupParams(sb, strHashMap);
    }

    /**
     * 给指定地址拼接公共参数
     *
     * @param url
     * @return
     * @throws Car273Exception
     */
    public static String getStringUrl(String url) throws Car273Exception {
        // The base address comes from the caller instead of a constant, and an empty map is
        // passed. The result is therefore the address, "?", and the common parameters only.
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append("?");
        return regroupParams(sb, new StringHashMap());
    }
}
