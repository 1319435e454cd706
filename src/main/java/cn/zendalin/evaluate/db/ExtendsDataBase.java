/*
 * Supplies a second SQLite database that ships as a raw resource. initPhoneDb copies that resource
 * over any existing copy in the app's files directory, and getInstance then opens the copied file
 * once and keeps the connection in a static field. deleteOldDB removes files named after an older
 * database. initPhoneDb must run before getInstance, because the path helpers need its Context.
 */
package cn.zendalin.evaluate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.zendalin.evaluate.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ExtendsDataBase {

    private static ExtendsDataBase _instance;
    private static Context context;
    private static final String DATABASE_NAME_NEW = "car273_new.db";
    public static final String DATABASE_NAME_OLD = "car273_db.db";

    private static SQLiteDatabase mDb;

    private static String getDBDir() {
        return context.getFilesDir().getAbsolutePath()
                + File.separator;
    }

    private static String getDBPath() {
        return getDBDir() + DATABASE_NAME_NEW;
    }

    /**
     * Keeps an existing context and uses ctx only when none is set. The contains match also
     * removes companion files whose names include the old database name, such as a -journal file.
     */
    public static void deleteOldDB(Context ctx) {
        if (context == null) {
            context = ctx;
        }

        File oldDb = new File(getDBDir() + ExtendsDataBase.DATABASE_NAME_OLD);
        if (oldDb.exists()) {
            File dbDir = new File(getDBDir());
            File[] files = dbDir.listFiles();
            for (File f : files) {
                if (f.getName().contains(ExtendsDataBase.DATABASE_NAME_OLD)) {
                    f.delete();
                }
            }

        }

    }

    /**
     * Deleting first means every call replaces the file with a fresh copy of the resource. A copy
     * failure is only printed, so a later open may find no file and create an empty database.
     */
    private static void createPhoneDB() {
        File dbFile = new File(getDBPath());
        if (dbFile.exists()) {
            dbFile.delete();
        }

        File dbDir = new File(getDBDir());
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }

        try {
            InputStream input = context.getResources().openRawResource(
                    R.raw.car273_db);
            File outputFile = new File(getDBPath());
            writeToFile(input, outputFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 8192-byte chunks, then closes both streams, also when the copy fails.
     */
    private static void writeToFile(InputStream input, File file)
            throws Exception {
        int bufSize = 8192;
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[bufSize];
            while ((bytesRead = input.read(buffer, 0, bufSize)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } finally {
            if (output != null) {
                output.close();
            }
            input.close();
        }
    }

    private ExtendsDataBase() {
        // Stores the connection in the static mDb, so every getExtendsDB call returns the same
        // connection until close().
        mDb = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
    }

    /**
     * 单例模式得到ExtendsDataBase对象
     */
    public static ExtendsDataBase getInstance() {
        if (_instance == null) {
            _instance = new ExtendsDataBase();
        }
        return _instance;
    }

    public static void initPhoneDb(Context context) {
        ExtendsDataBase.context = context;
        createPhoneDB();
    }


    public static void close() {
        if(mDb != null && mDb.isOpen()) {
            mDb.close();
        }
        // getInstance opens the database again
        _instance = null;
    }

    /**
     * 返回Sqlitedatabase对象以操作数据库
     */
    public SQLiteDatabase getExtendsDB() {
        return mDb;
    }
}
