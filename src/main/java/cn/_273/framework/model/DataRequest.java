package cn._273.framework.model;

/**
 * 数据请求，交给Adapter.getCacheKey决定缓存键。
 */
public class DataRequest {
}
