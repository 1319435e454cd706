/*
 * Reads the hot-brand list that the update service stores as JSON in the cache directory and turns
 * it into CarBrand objects. Callers get null instead of an exception when the cache is absent,
 * empty or unparseable, so they must handle a missing list.
 */
package cn.zendalin.evaluate.buss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.evaluate.model.CarBrand;
import cn.zendalin.evaluate.service.UpdateSearchConditionService;
import cn.zendalin.evaluate.util.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

/**
 *@Action 读取UpdateSearchConditionService写入的搜索条件缓存文件
 */
public class CacheDataManager {

	/**
	 * 热门品牌的类型
	 */
	public static final int TYPE_HOT_BRAND = 4096;

	private static CacheDataManager instance;

	public static synchronized CacheDataManager getInstance() {
		if (instance == null) {
			instance = new CacheDataManager();
		}
		return instance;
	}

	/**
	 * 读取热门品牌缓存，每个品牌的类型设为4096；没有缓存或无法解析时返回null
	 */
	public ArrayList<CarBrand> getHotCarBrand(Context context) {
		File file = new File(Utils.getCacheDir(context), UpdateSearchConditionService.HOT_CAR_BRAND_FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		try {
			String data = Utils.readFile(file.getAbsolutePath());
			if (TextUtils.isEmpty(data)) {
				return null;
			}
			// The anonymous TypeToken subclass keeps the element type for Gson. Without it the
			// list would hold maps instead of CarBrand objects.
			ArrayList<CarBrand> list = new Gson().fromJson(data,
					new TypeToken<ArrayList<CarBrand>>() {
					}.getType());
			// Gson returns null for a literal null JSON value, hence this check. An empty array
			// yields an empty list, not null.
			if (list != null) {
				for (CarBrand brand : list) {
					brand.setType(TYPE_HOT_BRAND);
				}
			}
			return list;
		} catch (Exception e) {
			Log.i("CacheDataManager", "parse hot brand cache failed");
			e.printStackTrace();
			return null;
		}
	}
}
