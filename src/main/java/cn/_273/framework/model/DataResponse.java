package cn._273.framework.model;

/**
 * 数据请求的应答，由Adapter.initHttpResponse用服务器数据填写。
 */
public class DataResponse {
}
