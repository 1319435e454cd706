/*
 * Holds the API's common response envelope. The error code is kept as a String and data as an
 * untyped Object, so callers must convert both themselves.
 */
package cn.zendalin.evaluate.model;

/**
 * 接口返回的通用结构：errorCode、errorMessge（接口原拼写）与data
 */
public class BaseModel extends BaseType {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	private String errorMessge;
	private Object data;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessge() {
		return errorMessge;
	}

	public void setErrorMessge(String errorMessge) {
		this.errorMessge = errorMessge;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
