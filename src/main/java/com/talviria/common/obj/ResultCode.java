package com.talviria.common.obj;

/**
 * 封装页面调用时返回码
 * 
 */
public class ResultCode {

	/**
	 * 网络获取数据成功
	 */
	public static final int CONTENT_DATA=1001;

	/**
	 * 选择完标签后返回至发布页面的结果码
	 */
	public static final int SELECT_TAG=8;
	
	/**
	 * 活动信息发布者设置发布城市后的页面返回码
	 */
	public static final int SET_CITY=9;
	
	/**
	 * 发布页面添加活动内容后的结果码
	 */
	public static final int ADD_EVENT_CONTENT=10;

	/**
	 * 关闭当前页面并回到我的活跃(饭局）界面
	 */
	public static final int CLOSE_ACTIVITY =11;
	
	/**
	 * 返回发布页面后添加品牌标签后的结果码
	 */
	public static final int ADD_BRAND_TAG=12;

	/**
	 * 添加页面结果码
	 */
	public static final int ADD_PAGE=13;

	/**
	 * 跳过此步骤
	 */
	public static final int SKIP=14;
	
	/**
	 * 设置此页面为选定活动页面
	 */
	public static final int SET_PAGE_EVENT=15;
	
}
