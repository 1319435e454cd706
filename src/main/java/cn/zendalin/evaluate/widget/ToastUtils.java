package cn.zendalin.evaluate.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 
* @ClassName: ToastUtils 
* @Description: 提示信息
*
 */
public class ToastUtils {

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
