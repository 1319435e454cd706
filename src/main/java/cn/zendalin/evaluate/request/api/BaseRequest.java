package cn.zendalin.evaluate.request.api;

import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.util.StringHashMap;

/**
 *@Action 基础请求接口
 */
public interface BaseRequest<T> {

	/**
	 * 此处可以声明各种方式的请求数据，要求子类实现
	 * 如果成功需要返回解析后的类型
	 * 如果失败统一返回异常
	 * @param params 数据请求参数
	 * @return 指定数据类型
	 * @throws Car273Exception 抛出统一异常
	 */
	public T sendRequest(StringHashMap params) throws Car273Exception;
	
	/**
	 * 提供对json字符串的解析 此泛型依据子类对象确定。<br>
	 * <p>如果成功，则此方法会返回一个解析后的一个对象，<p>
	 * <p>如果异常，则会抛出一个异常<p>
	 * @param json 相应的json字符串
	 * @return 指定数据类型
	 * @throws Car273Exception 抛出统一异常
	 */
	public T parserJson(String json) throws Car273Exception;
}
