package com.bm.volley.entity;

/**
 * 服务器返回的外层结构 {"status":0,"msg":"…","data":…}；data 由 BaseService 另行取出
 */
public class BaseResult {

	/** 0 为成功，其它为失败 */
	public int status;

	public String msg;
}
