/*
 * Answers location queries against the bundled SQLite database that ExtendsDataBase prepares. The
 * singleton's constructor runs the one-time database setup, so getInstance must be called before
 * any query. Each query opens a cursor, maps each row to a City and closes the cursor.
 */
package cn.zendalin.evaluate.buss;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.zendalin.evaluate.db.ExtendsDataBase;
import cn.zendalin.evaluate.model.City;

import java.util.ArrayList;

/**
 *@Action 查询随应用发布的car273_db：省份、按名称查城市、城市下的区县（都用City表示，province_city 1省份 2城市）
 */
public class ExtendsDbManager {

	private static final String TAG = "ExtendsDbManager";
	private static ExtendsDbManager instance;

	/**
	 * 首次使用时把raw里的car273_db复制到应用目录
	 */
	private ExtendsDbManager(Context context) {
		// The application context is used so the singleton does not keep alive the activity that
		// first asked for it.
		ExtendsDataBase.initPhoneDb(context.getApplicationContext());
	}

	public static synchronized ExtendsDbManager getInstance(Context context) {
		if (instance == null) {
			instance = new ExtendsDbManager(context);
		}
		return instance;
	}

	private SQLiteDatabase getDb() {
		return ExtendsDataBase.getInstance().getExtendsDB();
	}

	/**
	 * 全部省份(id, name)，按id排序
	 */
	public ArrayList<City> getProvinceList() {
		ArrayList<City> list = new ArrayList<City>();
		Cursor cur = getDb().rawQuery("SELECT id, name FROM province ORDER BY id", null);
		while (cur.moveToNext()) {
			// Provinces carry no domain, so the third constructor argument is null.
			City province = new City(cur.getInt(0), cur.getString(1), null);
			province.setProvince_city(1);
			list.add(province);
		}
		cur.close();
		return list;
	}

	/**
	 * 按城市名查找城市，没有时返回null
	 */
	public City getCityByCityName(String cityName) {
		City city = null;
		Cursor cur = getDb().rawQuery(
				"SELECT id, name, domain, dept_num, spell FROM city WHERE name = ?",
				new String[] { cityName });
		// The name must match exactly, and if several cities share the name only the first
		// returned row is used.
		if (cur.moveToFirst()) {
			city = new City(cur.getInt(0), cur.getString(1), cur.getString(2));
			city.setDept_num(cur.getInt(3));
			city.setSpell(cur.getString(4));
			city.setProvince_city(2);
		}
		cur.close();
		return city;
	}

	/**
	 * 城市下的区县列表，按id排序；查询出错时返回null
	 */
	public ArrayList<City> getLocalDistrictListByCityId(String cityId) {
		try {
			ArrayList<City> list = new ArrayList<City>();
			Cursor cur = getDb().rawQuery(
					"SELECT id, name FROM district WHERE city_id = ? ORDER BY id",
					new String[] { cityId });
			while (cur.moveToNext()) {
				// Districts keep province_city 0, which marks neither province nor city. A city
				// with no districts gives an empty list, while null means the query itself failed.
				list.add(new City(cur.getInt(0), cur.getString(1), null));
			}
			cur.close();
			return list;
		} catch (Exception e) {
			Log.i(TAG, "query districts failed");
			e.printStackTrace();
			return null;
		}
	}
}
