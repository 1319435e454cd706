/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as text, then helps
 * callers unwrap the API's JSON envelope. doGet and doPost both go through request, where a null
 * body means GET. ParseRespData is a separate step that callers apply to the returned text, and it
 * must not be given the timeout marker, because that marker is not JSON.
 */
package cn.zendalin.evaluate.http;

import android.util.Log;

import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.global.GlobalInfo;
import cn.zendalin.evaluate.model.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Action 网络请求工具：GET/POST 返回响应文本，超时返回字符串 "timeout"
 */
public class HttpToolkit {

	private static final String TAG = "HttpToolkit";
	private static final String TIMEOUT = "timeout";
	/**
	 * Connect and read limits are 15 000 and 20 000 ms. The read limit applies to each blocking
	 * read, not to the whole download.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	private static HttpToolkit instance;

	public static synchronized HttpToolkit getInstance() {
		if (instance == null) {
			instance = new HttpToolkit();
		}
		return instance;
	}

	public String doGet(String url) throws Car273Exception {
		return request(url, null);
	}

	/**
	 * 以表单(application/x-www-form-urlencoded, UTF-8)提交参数
	 */
	public String doPost(String url, List<NameValuePair> params) throws Car273Exception {
		StringBuilder body = new StringBuilder();
		try {
			// params must not be null. An empty list gives an empty body, which still sends a POST
			// because request only tests for null. URLEncoder turns a space into + and & into %26,
			// so the pair ("a b", "x&y") becomes a+b=x%26y.
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				// 值为null时只发送参数名
				if (pair.getValue() != null) {
					body.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		} catch (IOException e) {
			throw new Car273Exception(e);
		}
		return request(url, body.toString());
	}

	/**
	 * body为null时发GET，否则POST。连接或读取超时返回"timeout"，其他网络错误抛出异常
	 */
	private String request(String url, String body) throws Car273Exception {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			// Any status other than 200, such as 404 or 500, raises an exception carrying the
			// code, and the body is never read.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new Car273Exception("服务器错误(" + status + "),请稍后重试");
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return bytes.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			Log.i(TAG, "请求超时");
			return TIMEOUT;
		} catch (IOException e) {
			e.printStackTrace();
			throw new Car273Exception("网络连接失败，请检查网络设置");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 解析接口响应 {"errorCode":0,"errorMessge":"","data":...}：errorCode不为0时抛出带errorMessge的异常，
	 * 否则返回data的文本(对象/数组为其JSON，缺少或为null时返回"")
	 */
	public String ParseRespData(String respText) throws Car273Exception {
		try {
			JSONObject json = new JSONObject(respText);
			// optInt also accepts a numeric string, so "0" counts as success, and so does a
			// missing errorCode.
			int errorCode = json.optInt("errorCode", 0);
			if (errorCode != 0) {
				throw new Car273Exception(json.optString("errorMessge"), errorCode);
			}
			Object data = json.opt("data");
			if (data == null || data == JSONObject.NULL) {
				return "";
			}
			// A string data value is returned as is, a number as its decimal text, and an object
			// or array as compact JSON.
			return data.toString();
		} catch (JSONException e) {
			throw new Car273Exception(e);
		}
	}

	/**
	 * 接口令牌：当前登录用户的passport，未登录时为空
	 */
	public String getApiToken() {
		User user = GlobalInfo.getCurrentUser();
		if (user == null || user.getPassport() == null) {
			return "";
		}
		return user.getPassport();
	}
}
