/*
 * Exception type for request and parsing failures. It carries a message that can be shown to the
 * user and an optional API error code.
 */
package cn.zendalin.evaluate.exception;

/**
 * 网络请求或数据解析出错时抛出，getMessage()为可显示给用户的提示，
 * errorCode为接口返回的错误码（非接口错误时为0）
 */
public class Car273Exception extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode = 0;

	public Car273Exception(String message) {
		super(message);
	}

	public Car273Exception(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public Car273Exception(Exception e) {
		// The wrapped exception is kept as the cause, so its stack trace survives.
		super(e.getMessage(), e);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
