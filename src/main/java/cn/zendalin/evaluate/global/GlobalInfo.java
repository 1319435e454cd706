/*
 * Holds process-wide static state: the chosen city, the located city, the logged-in user and a
 * public byte array. The chosen city is cached in a static field and mirrored in five ConfigHelper
 * keys. getCity rebuilds it from those keys on demand and removes all five when any is missing or
 * the stored id or name is unusable; setCity writes both copies. The user is loaded lazily from
 * CarDatabaseHelper, saveUserInfo stores it in the database, in memory and in ConfigUserInfo, and
 * exitLogin deletes it by phone number and clears the cache.
 */
package cn.zendalin.evaluate.global;

import android.content.Context;
import android.text.TextUtils;

import cn.zendalin.evaluate.db.CarDatabaseHelper;
import cn.zendalin.evaluate.model.City;
import cn.zendalin.evaluate.model.User;
import cn.zendalin.evaluate.util.ConfigHelper;
import cn.zendalin.evaluate.util.ConfigUserInfo;

public class GlobalInfo {
    private static City city = null;
    private static City currentLocationCity = null;
    
    public static byte[] supportedDyPid = new byte[0];
    /**
     * Replaces the array with a new empty one instead of clearing it, so code still holding the
     * old reference keeps the old bytes.
     */
    public static void EmptySupportedDyPid() {
        supportedDyPid = new byte[0];
    }

    private static User currentUser = null;

    public static void initCurrentUser(User user) {
        currentUser = user;
    }

    /**
     * If the database returns no user, the field stays null and every later call queries the
     * database again.
     */
    public static User getCurrentUser() {
        if (currentUser == null) {
            initCurrentUser(CarDatabaseHelper.getUser(null));
        }
        return currentUser;
    }

    /**
     * Reads the field directly without the lazy load, so it returns "" until getCurrentUser or
     * initCurrentUser has filled the field, even when a user is stored.
     */
    public static String getUserRealName() {
        String realName = "";
        if (currentUser != null) {
            realName = currentUser.getUserName();
            if (realName == null)
                realName = "";
        }
        return realName;
    }

    public static City getCity(Context context) {
        // A cached city counts as valid only with an id of 1 or more and a non-empty name;
        // otherwise a reload is tried.
        if (city == null || city.getId() < 1 || TextUtils.isEmpty(city.getName())) {
            ConfigHelper ch = ConfigHelper.getInstance(context);
            if (ch.contains(ConfigHelper.CONFIG_KEY_CITY_ID)
                    && ch.contains(ConfigHelper.CONFIG_KEY_CITY_NAME)
                    && ch.contains(ConfigHelper.CONFIG_KEY_CITY_DOMAIN)
                    && ch.contains(ConfigHelper.CONFIG_KEY_CITY_DEPT_NUM)
                    && ch.contains(ConfigHelper.CONFIG_KEY_CITY_PROVINCE)) {

                int cityId = ch.loadIntKey(ConfigHelper.CONFIG_KEY_CITY_ID, 0);
                String cityName = ch.loadKey(ConfigHelper.CONFIG_KEY_CITY_NAME);
                String cityDomain = ch.loadKey(ConfigHelper.CONFIG_KEY_CITY_DOMAIN);
                int dept_num = ch.loadIntKey(ConfigHelper.CONFIG_KEY_CITY_DEPT_NUM, 0);
                int province_city = ch.loadIntKey(ConfigHelper.CONFIG_KEY_CITY_PROVINCE, 2);
                // For example, a stored id of 0 or an empty name removes all five keys; the stale
                // cached city, or null, is still returned unchanged.
                if (cityId > 0 && !TextUtils.isEmpty(cityName)) {
                    city = new City();
                    city.setId(cityId);
                    city.setName(cityName);
                    city.setDomain(cityDomain);
                    city.setDept_num(dept_num);
                    city.setProvince_city(province_city);
                } else {
                    ch.removeKey(ConfigHelper.CONFIG_KEY_CITY_ID);
                    ch.removeKey(ConfigHelper.CONFIG_KEY_CITY_NAME);
                    ch.removeKey(ConfigHelper.CONFIG_KEY_CITY_DOMAIN);
                    ch.removeKey(ConfigHelper.CONFIG_KEY_CITY_DEPT_NUM);
                    ch.removeKey(ConfigHelper.CONFIG_KEY_CITY_PROVINCE);
                }
            } else {
                ch.removeKey(ConfigHelper.CONFIG_KEY_CITY_ID);
                ch.removeKey(ConfigHelper.CONFIG_KEY_CITY_NAME);
                ch.removeKey(ConfigHelper.CONFIG_KEY_CITY_DOMAIN);
                ch.removeKey(ConfigHelper.CONFIG_KEY_CITY_DEPT_NUM);
                ch.removeKey(ConfigHelper.CONFIG_KEY_CITY_PROVINCE);
            }
        }
        return city;
    }

    /**
     * Passing null clears only the cache and leaves the stored keys, so the next getCity reloads
     * the previously saved city.
     */
    public static void setCity(Context context, City city) {
        GlobalInfo.city = city;
        if (city != null) {
            ConfigHelper ch = ConfigHelper.getInstance(context);
            ch.saveIntKey(ConfigHelper.CONFIG_KEY_CITY_ID, city.getId());
            ch.saveKey(ConfigHelper.CONFIG_KEY_CITY_NAME, city.getName());
            ch.saveKey(ConfigHelper.CONFIG_KEY_CITY_DOMAIN, city.getDomain());
            ch.saveIntKey(ConfigHelper.CONFIG_KEY_CITY_DEPT_NUM, city.getDept_num());
            ch.saveIntKey(ConfigHelper.CONFIG_KEY_CITY_PROVINCE, city.getProvince_city());
        }
    }

    public static City getCurrentLocationCity() {
        return currentLocationCity;
    }

    public static void setCurrentLocationCity(City currentLocationCity) {
        GlobalInfo.currentLocationCity = currentLocationCity;
    }

    /**
     * Loads the user from the database when none is cached; if there is none there either, it
     * returns without deleting anything.
     */
    public static void exitLogin(Context context) {
        if (currentUser == null) {
            User userTemp = CarDatabaseHelper.getUser(null);
            if (userTemp == null)// 判空处理
                return;
            else
                initCurrentUser(userTemp);
        }
        // Deletion goes by phone number, and the cache is cleared afterwards, so a later
        // getCurrentUser queries the database again.
        CarDatabaseHelper.deleteUserByTel(currentUser.getUserPhone());
        initCurrentUser(null);
    }

    /**
     * returnUser must not be null, since its phone is read. The order is database, then memory,
     * then config, and a null phone is stored as the text "null" by the string concatenation.
     */
    public static void saveUserInfo(Context context, User returnUser) {
        CarDatabaseHelper.saveUser(returnUser);
        initCurrentUser(returnUser);
        ConfigUserInfo configUserInfo = new ConfigUserInfo(context);
        configUserInfo.saveKey(ConfigUserInfo.CONFIG_KEY_USER_MSG_TEL, returnUser.getUserPhone()
                + "");
    }
}
