/*
 * Checks how the logged-in user is saved, reloaded at launch and removed. GlobalInfo.saveUserInfo
 * writes the user to ConfigUserInfo and the database. Clearing the in-memory user and then
 * starting SplashActivity should load the user back. exitLogin clears both the memory copy and the
 * database row. A second test closes CarDatabaseHelper and shows that the user methods still work.
 */
package cn.zendalin.evaluate.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zendalin.evaluate.TestSupport;
import cn.zendalin.evaluate.activity.SplashActivity;
import cn.zendalin.evaluate.db.CarDatabaseHelper;
import cn.zendalin.evaluate.model.User;
import cn.zendalin.evaluate.util.ConfigUserInfo;

/**
 * 用户记录: 保存的用户在启动时载入, 退出登录后删除
 */
@RunWith(RobolectricTestRunner.class)
public class UserRecordTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startApi();
	}

	@Test
	public void savedUserIsLoadedAtLaunchAndLogoutRemovesIt() {
		Context context = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setUserPhone("13800138000");
		user.setUserName("张三");
		user.setPassport("passport-1");
		// Saving must also write the phone number to ConfigUserInfo, which the next line reads
		// directly.
		GlobalInfo.saveUserInfo(context, user);
		assertEquals("13800138000", new ConfigUserInfo(context).loadKey(ConfigUserInfo.CONFIG_KEY_USER_MSG_TEL));

		// Passing null clears only the in-memory user, so the splash screen must reload it from
		// storage.
		GlobalInfo.initCurrentUser(null); // 重新启动: 内存里没有用户
		Robolectric.buildActivity(SplashActivity.class).setup();
		// getUserRealName 只读已载入的用户
		assertEquals("张三", GlobalInfo.getUserRealName());
		assertEquals("passport-1", GlobalInfo.getCurrentUser().getPassport());

		// Logging out must clear the current user and delete the database row for that phone
		// number.
		GlobalInfo.exitLogin(context);
		assertNull(GlobalInfo.getCurrentUser());
		assertNull(CarDatabaseHelper.getUser("13800138000"));
	}

	@Test
	public void userMethodsReopenTheClosedDatabase() {
		User user = new User();
		user.setUserPhone("13800138000");
		user.setUserName("张三");
		// With the database closed, saveUser returning true and getUser reading the row back show
		// both calls reopen it.
		CarDatabaseHelper.close();

		assertTrue(CarDatabaseHelper.saveUser(user));
		assertEquals("张三", CarDatabaseHelper.getUser("13800138000").getUserName());
	}
}
