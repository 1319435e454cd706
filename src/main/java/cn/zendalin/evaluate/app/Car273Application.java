/*
 * Runs once per process when the application starts, before any activity. It sets up the shared
 * helpers: the utility context, the local database, the image loader's default configuration, and
 * the framework with this app's implementation.
 */
package cn.zendalin.evaluate.app;

import android.app.Application;

import cn._273.framework.Framework;
import cn.zendalin.evaluate.db.CarDatabaseHelper;
import cn.zendalin.evaluate.framwork.Car273Framework;
import cn.zendalin.evaluate.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化工具类、数据库、图片加载和框架
 */
public class Car273Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setContext(this);
        CarDatabaseHelper.initDatabase(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Framework.init(this, new Car273Framework());
    }
}
