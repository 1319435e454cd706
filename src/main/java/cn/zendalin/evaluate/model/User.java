/*
 * Signed-in user details. HttpToolkit.getApiToken uses passport as the API token, and returns an
 * empty string when the user or passport is null.
 */
package cn.zendalin.evaluate.model;

/**
 * 用户：手机号、姓名、通行证
 */
public class User extends BaseType {

	private static final long serialVersionUID = 1L;

	private String userPhone;
	private String userName;
	private String passport;

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}
}
