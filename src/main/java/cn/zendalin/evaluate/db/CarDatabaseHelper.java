/*
 * Keeps the app's local SQLite database and hands out connections to it. The database holds three
 * car tables of identical layout, subscriptions, search history, department and coordinate data,
 * and a user table. initDatabase must run first: it stores the Context that every later
 * DatabaseHelper is built with, and it opens the shared writable connection, which creates or
 * upgrades the schema. getInstance then returns either that shared connection or, after set(true)
 * on the current thread, a connection owned by that thread, which closeThreadDb closes. The user
 * methods all go through getInstance and match rows by the telephone column.
 */
package cn.zendalin.evaluate.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.evaluate.model.User;
import cn.zendalin.evaluate.task.DeletCacheTask;
import cn.zendalin.evaluate.util.ConfigHelper;

/**
 * 对本地数据库table表的工具类
 *
 */
public class CarDatabaseHelper {

    private static final String TAG = "CarDatabaseHelper";
    public static final String TAG_OF_SELLER_USER = "___";

    /**
     * 按浏览时间倒序排列
     */
    public static final String ORDER_BY_BROWSE_TIME_DESC = "browse_time DESC";

    private static final String DATABASE_NAME = "273.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases stored at a lower
     * version, while fresh installs only run onCreate. Each new version therefore needs a block in
     * onUpgrade and the same schema change in the table creators.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * fav_car, browse_car and contact_car are built from the same column list, so a column added
     * to one is added to all three, both in the creators and in onUpgrade.
     */
    public static final String TABLE_FAV_CAR = "fav_car";
    public static final String TABLE_BROWSE_CAR = "browse_car";
    public static final String TABLE_CONTACT_CAR = "contact_car";

    public static final String TABLE_SUBSCRIBE = "subscribe";

    public static final String TABLE_USER = "user";

    private static final String ID = "_id";
    private static final String CAR_ID = "car_id";
    private static final String CAR_IMG_URI = "img_uri";
    private static final String CAR_TITLE = "title";
    private static final String CAR_CARD_TIME = "card_time";
    private static final String CAR_KILOMETER = "kilometer";
    private static final String CAR_CREATE_TIME = "create_time";
    private static final String CAR_UPDATE_TIME = "update_time";
    private static final String CAR_PRICE = "price";
    private static final String DEPT_NAME = "dept_name";
    private static final String FOLLOW_USER_NAME = "follow_user_name";
    private static final String TEL_NUM = "tel_num";
    private static final String CAR_IS_APPROVE = "is_approve";
    private static final String CAR_BROWSE_TIME = "browse_time";
    private static final String TEMPLATES_TAB_ICON = "templates_tab_icon";
    private static final String TEMPLATES_TAB_ICON_TITLE = "templates_tab_icon_title";

    private static final String SUB_ID = "sub_id";
    private static final String SUB_ATTACH = "sub_attach";
    private static final String SUB_ATTACH_STR = "sub_attach_str";
    private static final String SUB_CITY = "sub_city";
    private static final String SUB_CITY_STR = "sub_city_str";
    private static final String SUB_AGE = "sub_age";
    private static final String SUB_AGE_STR = "sub_age_str";
    private static final String SUB_PRICE = "sub_price";
    private static final String SUB_PRICE_STR = "sub_price_str";
    private static final String SUB_IMAGE_URL = "sub_image_url";
    /**
     * The subscribe table's creation-time column is spelled crate_time, and queries must use that
     * spelling; update_time is also the name of CAR_UPDATE_TIME, but in a different table.
     */
    private static final String SUB_CREATE_TIME = "crate_time";
    private static final String SUB_UPDATE_TIME = "update_time";

    private static final String USER_TELEPHONE = "telephone";
    private static final String USER_NAME = "user_name";
    private static final String USER_PASSPORT = "passport";

    /**
     * telephone has no primary key or unique constraint, so one row per phone holds only because
     * saveUser updates before it inserts.
     */
    private static final String USER_TABLE_SQL_CREATOR =
            "CREATE TABLE IF NOT EXISTS [user] ( "
                    + "[telephone] String not null, "
                    + "[user_name] String, "
                    + "[passport] String); ";


    /**
     * The two template columns are nullable, unlike the rest, because onUpgrade adds them with
     * ALTER TABLE to tables that may already hold rows.
     */
    private static final String CAR_FAV_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS '"+TABLE_FAV_CAR
            +"' ("+ ID+" integer primary key autoincrement,"
            + CAR_ID + " text not null, "
            + CAR_IMG_URI + " text not null, "
            + CAR_TITLE + " text not null, "
            + CAR_CARD_TIME + " text not null, "
            + CAR_KILOMETER + " text not null, "
            + CAR_CREATE_TIME + " text not null, "
            + CAR_UPDATE_TIME + " text not null, "
            + CAR_PRICE + " text not null, "
            + DEPT_NAME + " text not null, "
            + FOLLOW_USER_NAME + " text not null, "
            + TEL_NUM + " text not null, "
            + CAR_IS_APPROVE + " integer not null, "
            + CAR_BROWSE_TIME + " integer not null, "
            + TEMPLATES_TAB_ICON + " text, "
            + TEMPLATES_TAB_ICON_TITLE + " text"
            +" );";

    private static final String CAR_CONTACT_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS '"+TABLE_CONTACT_CAR
            +"' ("+ ID+" integer primary key autoincrement,"
            + CAR_ID + " text not null, "
            + CAR_IMG_URI + " text not null, "
            + CAR_TITLE + " text not null, "
            + CAR_CARD_TIME + " text not null, "
            + CAR_KILOMETER + " text not null, "
            + CAR_CREATE_TIME + " text not null, "
            + CAR_UPDATE_TIME + " text not null, "
            + CAR_PRICE + " text not null, "
            + DEPT_NAME + " text not null, "
            + FOLLOW_USER_NAME + " text not null, "
            + TEL_NUM + " text not null, "
            + CAR_IS_APPROVE + " integer not null, "
            + CAR_BROWSE_TIME + " integer not null, "
            + TEMPLATES_TAB_ICON + " text, "
            + TEMPLATES_TAB_ICON_TITLE + " text "
            +" );";

    private static final String CAR_BROWSE_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS '"+TABLE_BROWSE_CAR
            +"' ("+ ID+" integer primary key autoincrement,"
            + CAR_ID + " text not null, "
            + CAR_IMG_URI + " text not null, "
            + CAR_TITLE + " text not null, "
            + CAR_CARD_TIME + " text not null, "
            + CAR_KILOMETER + " text not null, "
            + CAR_CREATE_TIME + " text not null, "
            + CAR_UPDATE_TIME + " text not null, "
            + CAR_PRICE + " text not null, "
            + DEPT_NAME + " text not null, "
            + FOLLOW_USER_NAME + " text not null, "
            + TEL_NUM + " text not null, "
            + CAR_IS_APPROVE + " integer not null, "
            + CAR_BROWSE_TIME + " integer not null, "
            + TEMPLATES_TAB_ICON + " text, "
            + TEMPLATES_TAB_ICON_TITLE + " text "
            +" );";

    private static final String DEPARTMENT_TABLE_SQL_CREATOR =
            // create时间(上次成功load到的Time Stamp)
            "CREATE TABLE IF NOT EXISTS [department] ( "
                    + "[create_time] INTEGER DEFAULT 0, "
                    + "[content] String, "
                    + "[city_id] INTEGER DEFAULT 0); ";

    /**
     * This statement has no IF NOT EXISTS, so it may run only once per database; createDatabase
     * ensures that by being called from onCreate alone.
     */
    private static final String DEPARTMENT_TABLE_SQL_IDX =
            "CREATE INDEX [department_city_id]"
                    + " ON [department] ([city_id], [create_time]);";

    /**
     * 储存坐标信息
     */
    private static final String COORDINATE_TABLE_SQL_CREATOR =
            "CREATE TABLE IF NOT EXISTS [coordinate] ( "
                    + "[latitude] text NOT NULL, "
                    + "[longitude] text NOT NULL, "
                    + "[city_name] text NOT NULL, "
                    + "[city_id] text); ";

    // 搜索历史查询
    private static final String SEARCH_HISTORY_TABLE_SQL_CREATOR =
            "CREATE TABLE IF NOT EXISTS [search_history] ( "
            + "[keywords] text NOT NULL, "
            + " [time] integer NOT NULL, "
            + " [brand_id] VARCHAR, "
            + " [series_id] VARCHAR) ;";

    // 搜索历史关键字，普通索引
    private static final String SEARCH_HISTORY_TABLE_SQL_IDX =
            "CREATE INDEX [search_history_idx]"
            + " ON [search_history] ([keywords]);";

    private static final String CAR_SUBSCRIBE_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS '"+TABLE_SUBSCRIBE
            +"' ("+ ID+" integer primary key autoincrement,"
            + SUB_ID + " int(10) not null ,"
            + SUB_ATTACH + " varchar(30), "
            + SUB_ATTACH_STR + " varchar(200), "
            + SUB_CITY + " varchar(30), "
            + SUB_CITY_STR + " varchar(30), "
            + SUB_AGE + " varchar(30), "
            + SUB_AGE_STR + " varchar(30), "
            + SUB_PRICE + " varchar(30), "
            + SUB_PRICE_STR + " varchar(30), "
            + SUB_IMAGE_URL + " varchar(80), "
            + SUB_CREATE_TIME + " int(15) not null, "
            + SUB_UPDATE_TIME + " int(15)"
            +" );";

    /**
     * Set only by initDatabase; every DatabaseHelper and the upgrade work in onUpgrade use it, so
     * it must be set before the first connection opens.
     */
    private static Context context;

    /**
     * The shared writable connection, used by threads that have not called set(true).
     */
    private static SQLiteDatabase db;
    /**
     * A separate read connection, cached by getReadableDatabase and not closed by close().
     */
    private static SQLiteDatabase readDb;

    /**
     * 数据库启动类
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper (Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            createDatabase(db);
        }

        /**
         * The version checks are not exclusive and run in ascending order. A database at version 2
         * runs all four blocks, while one at version 4 runs only the version 5 and 6 steps.
         */
        @SuppressLint("NewApi")
        @Override
        public void onUpgrade(final SQLiteDatabase db,
                final int oldVersion, final int newVersion) {
            Log.d(TAG, "update database");
            // Stores 0 under seven ConfigHelper time keys and starts DeletCacheTask. From
            // Honeycomb on, executeOnExecutor with the thread pool lets the task run alongside
            // other AsyncTasks instead of waiting in the default serial queue.
            if (oldVersion < 3) {
                ConfigHelper ch = ConfigHelper.getInstance(context);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME, 0L);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_CAR_TYPE_OPTION_TIME, 0L);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_HOT_CAR_BRAND_OPTION_TIME, 0L);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_HOT_CITY_OPTION_TIME, 0L);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_CAR_BRAND_OPTION_TIME, 0L);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_CAR_AGE_OPTION_TIME, 0L);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_KILOMETER_OPTION_TIME, 0L);
                DeletCacheTask task = new DeletCacheTask(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    task.execute();
                }
            }
            if (oldVersion < 4) {
                createSubScribeTable(db);
            }
            // Each ALTER adds one nullable text column. The first exception is printed, the
            // remaining ALTERs in this block are skipped, and the upgrade still goes on to the
            // version 6 step.
            if (oldVersion < 5) {//新增模板tab 图标，标题的生成字段
                if(db!=null) {
                    try {
                        String sql = "alter  table %1s add %2s text ;";
                        db.execSQL(String.format(sql, TABLE_FAV_CAR, TEMPLATES_TAB_ICON));
                        db.execSQL(String.format(sql, TABLE_BROWSE_CAR, TEMPLATES_TAB_ICON));
                        db.execSQL(String.format(sql, TABLE_CONTACT_CAR, TEMPLATES_TAB_ICON));
                        db.execSQL(String.format(sql, TABLE_FAV_CAR, TEMPLATES_TAB_ICON_TITLE));
                        db.execSQL(String.format(sql, TABLE_BROWSE_CAR, TEMPLATES_TAB_ICON_TITLE));
                        db.execSQL(String.format(sql, TABLE_CONTACT_CAR, TEMPLATES_TAB_ICON_TITLE));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            if(oldVersion < 6){
                createUserTable(db);
            }
        }

        private void createSubScribeTable(SQLiteDatabase db){
            db.execSQL(CAR_SUBSCRIBE_TABLE_SQL_CREATOR);
        }

        private void createUserTable(SQLiteDatabase db){
            db.execSQL(USER_TABLE_SQL_CREATOR);
        }

        /**
         * Also creates the subscribe and user tables that onUpgrade adds at versions 4 and 6, so
         * fresh and upgraded databases end up with those tables.
         */
        private void createDatabase(SQLiteDatabase db) {
            Log.d(TAG, "create database");
            db.execSQL(SEARCH_HISTORY_TABLE_SQL_CREATOR);
            db.execSQL(SEARCH_HISTORY_TABLE_SQL_IDX);
            db.execSQL(CAR_FAV_TABLE_SQL_CREATOR);
            db.execSQL(CAR_CONTACT_TABLE_SQL_CREATOR);
            db.execSQL(CAR_BROWSE_TABLE_SQL_CREATOR);
            db.execSQL(DEPARTMENT_TABLE_SQL_CREATOR);
            db.execSQL(DEPARTMENT_TABLE_SQL_IDX);
            db.execSQL(COORDINATE_TABLE_SQL_CREATOR);
            createSubScribeTable(db);
            createUserTable(db);
        }
    }
    
    private static boolean tableIsExist(SQLiteDatabase database, String tableName){
        boolean result = false;
        Cursor cursor = null;
        if(tableName == null || tableName.trim().length() < 1 || database == null){
            return false;
        }
        try{
            String sql = "select * from " + tableName.trim();
            cursor = database.rawQuery(sql, null);
            result = true;
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Per-thread settings: whether the thread uses its own connection, and that connection once it
     * has been opened.
     */
    private static class Data {
        public boolean isUseNewConnected = false;
        public SQLiteDatabase db = null;
    }

    /**
     * Each thread sees its own Data through the ThreadLocal; get returns null until set has been
     * called on that thread.
     */
    private static class MyThreadLocal {
        private static ThreadLocal<Data> tLocal = new ThreadLocal<Data>();

        public static void set(Data data) {
            tLocal.set(data);
        }

        public static Data get() {
            return tLocal.get();
        }
    }

    private CarDatabaseHelper() {
    }

    /**
     * getWritableDatabase and 线程
     */
    public static SQLiteDatabase getInstance() {
        // With no Data on this thread, a temporary one with the flag false is made and never
        // stored, so the shared connection is used.
        Data data = MyThreadLocal.get();
        if(data == null) {
            data = new Data();
        }
        if (!data.isUseNewConnected) {
            if (db == null || !db.isOpen()) {
                DatabaseHelper openHelper = new DatabaseHelper(context);
                db = openHelper.getWritableDatabase();
            }
            return db;
        } else {
            // The thread's connection is opened lazily through a new DatabaseHelper and stored
            // back, so later calls on this thread reuse it until closeThreadDb closes it.
            if (data.db == null || !data.db.isOpen()) {
                DatabaseHelper openHelper = new DatabaseHelper(context);
                data.db = openHelper.getWritableDatabase();
                MyThreadLocal.set(data);
            }
           return data.db;
        }

    }

    public static SQLiteDatabase getReadableDatabase() {
        // Reopened whenever it is null or has been closed, so callers never hold a closed read
        // connection from here.
        if (readDb == null || !readDb.isOpen()) {
            DatabaseHelper openHelper = new DatabaseHelper(context);
            readDb = openHelper.getReadableDatabase();
        }
        return readDb;
    }

    /**
     * 初始化database
     */
    public static void initDatabase(Context context) {
        CarDatabaseHelper.context = context;
        // Opening the writable connection here is what runs onCreate or onUpgrade, before any
        // query is made.
        if (db == null || !db.isOpen()) {
            DatabaseHelper openHelper = new DatabaseHelper(context);
            db = openHelper.getWritableDatabase();
        }
    }

    /**
     * The first call on a thread creates and stores Data. Later calls only change the flag and
     * keep data.db, so set(false) followed by set(true) reuses the thread's connection if it is
     * still open.
     */
    public static void set(boolean isUseNewConnected) {
        if(MyThreadLocal.get() == null) {
            Data data = new Data();
            data.isUseNewConnected = isUseNewConnected;
            MyThreadLocal.set(data);
        }
        Data data = MyThreadLocal.get();
        data.isUseNewConnected = isUseNewConnected;
        MyThreadLocal.set(data);
    }

    /**
     * 关闭该线程内的database
     */
    public static void closeThreadDb() {
        // Closes only this thread's own connection and leaves Data in place. While the flag stays
        // true, the next getInstance opens a new per-thread connection.
        Data data = MyThreadLocal.get();
        if(data != null && data.db != null && data.db.isOpen()) {
            data.db.close();
        }
    }

    /**
     * 关闭共享的database
     */
    public static void close() {
        // Leaves readDb and any per-thread connections open.
        if(db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * 根据手机号删除用户信息
     */
    public static boolean deleteUserByTel(String telephone){
        boolean result = false;
        if(!TextUtils.isEmpty(telephone)){
            // For example, "138, 139" splits into ["138", " 139"]. Trimming gives ["138", "139"]
            // and the clause telephone in (?,?). String.split drops trailing empty parts, so
            // "138," gives one placeholder.
            String[] tels = telephone.split(",");
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < tels.length; i++) {
                tels[i] = tels[i].trim();
                placeholders.append(i == 0 ? "?" : ",?");
            }
            String where = USER_TELEPHONE+" in ("+placeholders+")";
            // getInstance reopens the shared db after close(). Returns true when at least one row
            // was removed.
            int flagResult = getInstance().delete("'"+ TABLE_USER +"'", where, tels);
            result = flagResult != 0;
        }
        return result;
    }

    /**
     * 根据手机号，有则更新，无则插入
     */
    public static boolean saveUser(User item){
        // Update first, then insert only when no row matched. Calling it twice with the same phone
        // leaves one row holding the latest name and passport.
        boolean result = false;
        if(item != null){
            String where = USER_TELEPHONE+" = ?";
            ContentValues cv = new ContentValues();
            cv.put(USER_TELEPHONE,item.getUserPhone());
            cv.put(USER_NAME,item.getUserName());
            cv.put(USER_PASSPORT,item.getPassport());
            long flagResult = getInstance().update("'"+ TABLE_USER +"'",cv,where,
                    new String[]{String.valueOf(item.getUserPhone())});
            // flagResult holds a row count after update and a row id after insert, -1 when the
            // insert failed.
            if(flagResult == 0){
                flagResult = getInstance().insert("'"+ TABLE_USER +"'", null, cv);
            }
            result = flagResult > 0;
        }
        return result;
    }

    /**
     * 根据手机号更新用户的属性信息
     * @param tel 原有号码
     * @param item 修改后的对象
     */
    public static boolean updateUserByTel(String tel, User item){
        boolean result = false;
        if(item != null){
            // Rows are matched by the old number tel, while cv writes the new phone, so a phone
            // change moves the existing row. When tel matches nothing, no row is inserted and the
            // result is false.
            String where = USER_TELEPHONE+" = ?";
            ContentValues cv = new ContentValues();
            cv.put(USER_TELEPHONE,item.getUserPhone());
            cv.put(USER_NAME,item.getUserName());
            cv.put(USER_PASSPORT,item.getPassport());
            long flagResult = getInstance().update("'"+ TABLE_USER +"'",cv,where,
                    new String[]{String.valueOf(tel)});
            result = flagResult != 0;
        }
        return result;
    }

    /**
     * 根据手机号得到用户，手机号为空时取第一条记录
     * @return 如果返回值为null，代表没有查询到
     */
    public static User getUser(String telephone){
        User result = null;
        String[] col = {USER_TELEPHONE,USER_NAME,USER_PASSPORT};
        Cursor cur;
        // With an empty telephone there is no where clause and no ordering, so the result is
        // whichever user row the cursor yields first.
        if(TextUtils.isEmpty(telephone)){
            cur = getInstance().query("'"+ TABLE_USER +"'", col, null, null, null, null, null);
        }else {
            String where = USER_TELEPHONE + "= ?";
            cur = getInstance().query("'" + TABLE_USER + "'", col, where, new String[]{telephone}, null, null, null);
        }
        if(cur == null || cur.getCount() == 0){
            result = null;
        }
        if (cur != null && !cur.isClosed()) {
            // Only the first matching row is read. Column indexes 0 to 2 follow the order of col:
            // telephone, user_name, passport.
            if(cur.moveToNext()){
                User item = new User();
                item.setUserPhone(cur.getString(0));
                item.setUserName(cur.getString(1));
                item.setPassport(cur.getString(2));
                result = item;
            }
            cur.close();
        }
        return result;
    }
}
