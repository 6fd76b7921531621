package com.talviria.common.obj;

/**
 * 服务器错误代码放在此类
 * 
 */
public class ErrCode {

	/**
	 * 请求中的参数错误
	 */
	public static final String PARAMETER_ERROR = "101";
	
	
	/**
	 * Session信息不存在错误
	 */
	public static final String SESSION_ERROR = "102";
	
	/**
	 * 该用户名不在系统中
	 */
	public static final String NO_EMAIL_EXIST_ERROR = "103";

	/**
	 * 每个活动只能点评五次
	 */
	public static final String COMMENT_FIVE_TIMES_ERROR = "104";

	/**
	 * 该email已在系统中存在，不需要再BIND
	 */
	public static final String EMAIL_EXIST_ERROR = "105";

	/**
	 * 重复错误
	 */
	public static final String REPEAT_ERROR = "110";
	
	/**
	 * 该文化卷号码已被使用
	 */
	public static final String USE_RECORD_EXIST_ERROR  = "119";
	
	/**
	 * 该下载文化卷记录不存在
	 */
	public static final String DOWNLOAD_RECORD_NOT_EXIST_ERROR  = "120";
	
	/**
	 * 已经被推荐过
	 */
	public static final String HAS_BEEN_RECOMMENDED  = "121";
		
	/**
	 * 失去网络连接
	 */
	public static final String DISCONNECT  = "122";
	
	/**
	 * 当前活动已经结束
	 */
	public static final String ACTIVITY_OVERDUE  = "123";
	
	/**
	 * 已经参与过该活动
	 */
	public static final String HAS_JOIN_ACTIVITY  = "124";
	/**
	 * 文化币币数量不够
	 */
	public static final String NOT_ENOUGH_COUPONS  = "125";
		
	/**
	 * 今天分享的次数已经达到限制
	 */
	public static final String HAS_SHARE_FIVE_TIMES_A_DAY  = "126";
		
	/***
	 * 失效的优惠券
	 */
	public static final String COUPON_NOT_AVAILABLE  = "127";
	
	/**
	 * 当天下载文化卷总数超过限制
	 */
	public static final String DOWNLOAD_TOO_MUCH_IN_A_DAY = "114";

	/**
	 * 其他错误
	 */
	public static final String OTHER_ERROR = "113";
	
	/**
	 * 当前用户文化卷总数超过限制
	 */
	public static final String DOWNLOAD_TOO_MUCH = "115";
	
	/**
	 * 文化币数目不够下载指定的文化卷
	 */
	public static final String NOT_ENOUGH_POINT = "116";
	
	/**
	 * 重复操作
	 */
	public static final String ACTION_TWICE = "130";
	
	/**
	 * 该用户名已在系统中存在
	 */
	public static final String USER_NAME_EXIST_ERROR = "131";
	
	
	/**
	 * 该用户名不存在
	 */
	public static final String NO_USER_NAME_ERROR = "132";

	/**
	 * 密码错误
	 */
	public static final String PASSWORD_ERROR = "133";

}
