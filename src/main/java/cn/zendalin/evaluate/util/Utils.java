package cn.zendalin.evaluate.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 通用工具方法；应用上下文由Application启动时设置
 */
public class Utils {

	private static final String TAG = "Utils";

	// 大陆手机号：1开头的11位数字
	private static final Pattern TELEPHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private static Context sContext = null;

	public static void setContext(Context context) {
		sContext = context.getApplicationContext();
	}

	/**
	 * 对话框按钮点击回调
	 */
	public interface OnDialogDismissListener {
		void onClick();
	}

	/** 检查是否有可用的网络连接 */
	public static boolean CheckNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 缓存目录，不存在时创建 */
	public static File getCacheDir(Context context) {
		File dir = context.getCacheDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 以UTF-8读取整个文件 */
	public static String readFile(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** 以UTF-8写入文件，覆盖原有内容 */
	public static void writeFileData(Context context, File file, String content) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** 删除目录及其中所有文件 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					if (!deleteDir(child)) {
						return false;
					}
				}
			}
		}
		return dir.delete();
	}

	/** 是否为11位大陆手机号码 */
	public static boolean isTelephone(String telephone) {
		return TELEPHONE.matcher(telephone).matches();
	}

	/** 当前安装的versionCode，取不到时为0 */
	public static int getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getCurrentVersion", e);
			return 0;
		}
	}

	/** 当前安装的versionName，取不到时为"" */
	public static String getCurrentVersionName() {
		try {
			return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getCurrentVersionName", e);
			return "";
		}
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * getDensity(context) + 0.5f);
	}

	/** 获取并输出屏幕像素 */
	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.i(TAG, "屏幕像素：" + dm.widthPixels + "x" + dm.heightPixels + ", density=" + dm.density);
		return dm;
	}

	/** 四舍五入保留两位小数 */
	public static float CalcFloatTwodDecimal(float value) {
		return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** 用浏览器打开网址 */
	public static void openUrl(String url, Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void openKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 单按钮提示框 */
	public static void showMessageDialog(Context context, String message, String button,
			final OnDialogDismissListener listener) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick();
					}
				}).show();
	}

	/** 双按钮确认框，title可为null */
	public static void showMessageDialog(Context context, String title, String message,
			String negative, String positive, final OnDialogDismissListener onNegative,
			final OnDialogDismissListener onPositive) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNegativeButton(negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onNegative.onClick();
					}
				}).setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onPositive.onClick();
					}
				}).show();
	}
}
