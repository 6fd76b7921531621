/*
 * Wraps Android SharedPreferences in static getters and setters, grouped into separate stores:
 * login data, per-account data, app settings, the premium query cache, the user center, the weibo
 * token and page data. Each store lives in a static field that its init method opens on first use,
 * so every public method calls the matching init before touching that field. The account store is
 * named after the email saved in the login store, so setEmail must have run before account data is
 * read or written. setcontext drops some cached handles so they are reopened on the next access.
 * List-like data is kept as raw JSON strings and parsed through JsonHandler on read; a
 * JSONException is printed and null is returned. Every write uses commit, which saves to disk
 * synchronously before returning.
 */
package com.talviria.methods;

import android.content.Context;
import android.content.SharedPreferences;

import com.talviria.common.obj.City;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.premium.TagType;
import com.talviria.system.SystemSetting;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;

public class SpMethods
{
	private static final String TAG = SpMethods.class.getName();
	
	/**
	 * Cached store handles shared by every caller in the process; null means the store has not
	 * been opened yet and will be opened by its init method on the next access.
	 */
	static SharedPreferences spUserInfo = null;
	static SharedPreferences spAccount = null;
	static SharedPreferences spSetting = null;
	static SharedPreferences spHelp = null;
	static SharedPreferences spPremium = null;
	static SharedPreferences spUserCenter = null;
	static SharedPreferences spCompany = null;
	static SharedPreferences spWeibo = null;
	
	static SharedPreferences spPage = null;
	
	static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Milliseconds in one day, 24*60*60*1000 = 86,400,000, which fits in an int; needToCheckUpdate
	 * and needToClearImages use it as their threshold.
	 */
	static int oneDay = 24 * 60 * 60 * 1000;

	/**
	 * 重置缓存的SharedPreferences，下次访问时重新获取
	 */
	public static void setcontext(Context context) {
		// Only the login, account, setting and help handles are cleared; the others stay cached.
		// Clearing spAccount is what makes the next account access reopen the store under the
		// currently saved email.
		spUserInfo = null;
		spAccount = null;
		spSetting = null;
		spHelp = null;
	}
	
	/* 
	 * 1.注册、登陆
	 **/	
	private static void initSpUserInfo(Context context){
		// The context is only used the first time; later calls reuse the cached handle whatever
		// context they pass.
		if(spUserInfo == null){
			spUserInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		}
	}
	
    public static void setEmail(Context context,String account)
	{
    	initSpUserInfo(context);
    	spUserInfo.edit().putString("email", account).commit();
	}
    
    public static String getEmail(Context context)
	{
    	initSpUserInfo(context);
		// Returns null when no email has been saved yet.
		String account = spUserInfo.getString("email", null);
		return account;
	}
    
    public static void setPassword(Context context, String password) 
	{
    	initSpUserInfo(context);
    	spUserInfo.edit().putString("password", password).commit();
	}
    
    public static String getPassword(Context context)
	{
    	initSpUserInfo(context);
		String password = spUserInfo.getString("password", null);
		return password;
	}
    
    public static void setAutoLogin(Context context, boolean isAutoLogin) 
	{
    	initSpUserInfo(context);
    	spUserInfo.edit().putBoolean("autoLogin", isAutoLogin).commit();
	}
    
    public static boolean isAutoLogin(Context context)
	{
    	initSpUserInfo(context);
		boolean isAutoLogin = spUserInfo.getBoolean("autoLogin", false);
		return isAutoLogin;
	}
    
    public static void setRememberPwd(Context context, boolean isRememberPwd) 
	{
    	initSpUserInfo(context);
    	spUserInfo.edit().putBoolean("rememberPwd", isRememberPwd).commit();
	}
    
    public static boolean isRememberPwd(Context context)
	{
    	initSpUserInfo(context);
		boolean isRememberPwd = spUserInfo.getBoolean("rememberPwd", false);
		return isRememberPwd;
	}
    
    /** 
	 * 2.当前用户持久数据 
	 **/
	private static void initSpAccount(Context context){
		if(spAccount == null){
			// The store's file name comes from getEmail, so each saved email gets its own account
			// store. Once cached, this handle keeps pointing at the same file until setcontext
			// clears it, even if setEmail saves a different address.
			spAccount = context.getSharedPreferences(getEmail(context), Context.MODE_PRIVATE);
		}
	}
	
    public static void setCommentCount(Context context, int commentCount) 
	{
    	initSpAccount(context);
    	spAccount.edit().putInt("commentCount", commentCount).commit();
	}
    
    public static int getCommentCount(Context context)
	{
    	initSpAccount(context);
		int commentCount = spAccount.getInt("commentCount", 0);
		return commentCount;
	}
    
    public static void setMyUserProfile(Context context, String myUserProfile) 
	{
    	initSpAccount(context);
    	spAccount.edit().putString("myUserProfile", myUserProfile).commit();
	}
    
    public static void clearMyUserProfile(Context context)
	{
    	initSpAccount(context);
    	// Putting a null string removes the key, so later reads fall back to their null default.
    	spAccount.edit().putString("myUserProfile", null).commit();
	}
    
    public static UserProfile getMyUserProfile(Context context)
	{
    	initSpAccount(context);
    	// Unlike getUserProfile, this passes the stored value to JsonHandler even when nothing is
    	// stored; any JSONException is printed and the method returns null.
    	String myUserProfile = spAccount.getString("myUserProfile", null);
    	UserProfile userProfile = null;
		try {
			userProfile = JsonHandler.readUserProfile(myUserProfile);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return userProfile;
	}
    
    public static void setCouponProvinces(Context context, String couponProvinces){
    	initSpAccount(context);
    	spAccount.edit().putString("couponProvinces", couponProvinces).commit();
    }
    
    public static String getCouponProvinces(Context context)
	{
    	initSpAccount(context);
		String couponProvinces = spAccount.getString("couponProvinces", null);
		// Both branches leave the value as read, so the method returns the stored string, or null
		// when the key is absent.
		if(couponProvinces != null){
		}
		else{
			couponProvinces =  null;
		}
		return couponProvinces;
	}
    
    public static void setCouponCities(Context context, String couponCities, String provinceID){
    	initSpAccount(context);
    	// Each province gets its own key, e.g. provinceID "12" gives "couponCities12";
    	// getCouponCities must be called with the same ID to read it back.
    	spAccount.edit().putString("couponCities" + provinceID, couponCities).commit();
    }
    
    public static String getCouponCities(Context context, String provinceID)
	{
    	initSpAccount(context);
		String couponCities = spAccount.getString("couponCities" + provinceID, null);
		if(couponCities != null){
		}
		else{
			couponCities =  null;
		}
		return couponCities;
	}
    
    public static void setAllPremiumCities(Context context, String allPremiumCities){
    	initSpAccount(context);
    	spAccount.edit().putString("allPremiumCities", allPremiumCities).commit();
    }
    
    public static String getAllPremiumCities(Context context)
	{
    	initSpAccount(context);
		String allPremiumCities = spAccount.getString("allPremiumCities", null);
		if(allPremiumCities != null){
		}
		else{
			allPremiumCities =  null;
		}
		return allPremiumCities;
	}
    
    public static void setCurrentCity(Context context, String city){
    	initSpAccount(context);
    	spAccount.edit().putString("currentCity", city).commit();
    }
    
    public static String getCurrentCity(Context context)
	{
    	initSpAccount(context);
		String city = spAccount.getString("currentCity", null);
		if(city != null){
		}
		else{
			city =  null;
		}
		return city;
	}
    
    public static void setCurrentProvince(Context context, String province){
    	initSpAccount(context);
    	spAccount.edit().putString("currentProvince", province).commit();
    }
    
    public static String getCurrentProvince(Context context)
	{
    	initSpAccount(context);
		String province = spAccount.getString("currentProvince", null);
		if(province != null){
		}
		else{
			province =  null;
		}
		return province;
	}
    
    public static void setUserProfile(Context context, String userProfile) 
	{
    	initSpAccount(context);
    	spAccount.edit().putString("userProfile", userProfile).commit();
	}
    
    public static UserProfile getUserProfile(Context context) 
	{
    	initSpAccount(context);
    	String userProfile = spAccount.getString("userProfile", null);
    	UserProfile profile = null;
    	// When nothing is stored, parsing is skipped and null is returned.
    	if(userProfile != null){
    		try {
				profile = JsonHandler.readUserProfile(userProfile);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
    	}
		return profile;
	}
    
    public static void setBigGuns(Context context, String bigGuns) 
	{
    	initSpAccount(context);
    	spAccount.edit().putString("bigGuns", bigGuns).commit();
	}
    
    public static SimpleObjs getBigGuns(Context context) 
	{
    	initSpAccount(context);
    	String bigGuns = spAccount.getString("bigGuns", null);
    	SimpleObjs objs = null;
    	try {
			// The stored JSON is parsed with readUserProfiles into a SimpleObjs; any JSONException
			// is printed and null is returned.
			objs = JsonHandler.readUserProfiles(bigGuns);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return objs;
	}
    
    
    /** 
	 * 3.配置信息 
	 **/
    private static void initSetting(Context context){
		if(spSetting == null){
			spSetting = context.getSharedPreferences("SystemSetting", Context.MODE_PRIVATE);
		}
	}
    
    public static void setTabIndex(Context context, int index)
    {
    	initSetting(context);
    	spSetting.edit().putInt("tabIndex", index).commit();
    }
    
    public static int getTabIndex(Context context)
	{
    	initSetting(context);
    	int tabIndex = spSetting.getInt("tabIndex", 0);
		return tabIndex;
	}
    
    /* 首次进应用 */
    public static void setFirstTime(Context context, boolean isFirst)
    {
    	initSetting(context);
    	spSetting.edit().putBoolean("firstTime", isFirst).commit();
    }
    
    public static boolean isFirstTime(Context context)
	{
    	initSetting(context);
    	// Defaults to true, so a fresh install counts as a first launch until setFirstTime(false)
    	// is saved.
    	boolean isFirstTime = spSetting.getBoolean("firstTime", true);
		return isFirstTime;
	}
    
    public static void setUserGuideStep(Context context, int setp){
    	initSetting(context);
    	// The guide step is stored under "firstTime_1.4", a key separate from the "firstTime"
    	// flag; getUserGuideStep defaults it to 1.
    	spSetting.edit().putInt("firstTime_1.4", setp).commit();
    }
    
    public static int getUserGuideStep(Context context)
	{
    	initSetting(context);
    	int setp = spSetting.getInt("firstTime_1.4", 1);
		return setp;
	}
    
    /* 网络状态 */
    public static void setNetworkSetting(Context context, int networkSetting)
    {
    	initSetting(context);
    	// The in-memory SystemSetting value is updated before the value is saved, so the running
    	// app sees it at once; getNetworkSetting reads only the stored value and defaults to
    	// SystemSetting.NETWORK_AUTO.
    	SystemSetting.setNetworkSetting(networkSetting);
    	spSetting.edit().putInt("networkSetting", networkSetting).commit();
    }
    
    public static int getNetworkSetting(Context context)
	{
    	initSetting(context);
    	int networkSetting = spSetting.getInt("networkSetting", SystemSetting.NETWORK_AUTO);
		return networkSetting;
	}
    
    /* 系统升级 */
    public static void setCheckUpdateTime(Context context) {
    	initSetting(context);
    	spSetting.edit().putLong("checkUpdateTime", System.currentTimeMillis()).commit();
	}

	public static boolean needToCheckUpdate(Context context) {
		initSetting(context);
		// The default of 0 makes the elapsed time huge when nothing is stored, so the first call
		// returns true. Example: saved 24h 1min ago gives 86,460,000 > 86,400,000, so true; saved
		// exactly 24h ago gives false, because the test is strictly greater. If the clock is set
		// back, the difference is negative and the result is false.
		Long previewTime = spSetting.getLong("checkUpdateTime", 0);
		if ((System.currentTimeMillis() - previewTime) > oneDay) {
			return true;
		} else {
			return false;
		}
	}
	
	/* 清除缓存 */
	public static void setCheckClearTime(Context context) {
    	initSetting(context);
    	spSetting.edit().putLong("checkClearTime", System.currentTimeMillis()).commit();
	}

	public static boolean needToClearImages(Context context) {
		initSetting(context);
		// Same day-based test as needToCheckUpdate, but against the time saved by
		// setCheckClearTime.
		Long previewTime = spSetting.getLong("checkClearTime", 0);
		if ((System.currentTimeMillis() - previewTime) > oneDay) {
			return true;
		} else {
			return false;
		}
	}
    
    
    /**
     * 6. 查询类
    */
    private static void initPremium(Context context){	
    	if(spPremium == null){
    		spPremium = context.getSharedPreferences("premium", Context.MODE_PRIVATE);
    	}
    }
    
    public static void setPremiums(Context context, String premiums, String provinceName, String cityName, String tagName, int tagType){
    	initPremium(context);
    	// The key joins the parts with no separator, e.g. province "A", city "B", tag "C", type 2
    	// gives "premiumJsonABC2"; getPremiums must build the same key from the same four values.
    	spPremium.edit().putString("premiumJson" + provinceName + cityName + tagName + tagType, premiums).commit();
    }
    
    public static SimpleObjs getPremiums(Context context, String provinceName, String cityName, String tagName, int tagType){
    	initPremium(context);
    	String premiums = spPremium.getString("premiumJson" + provinceName + cityName + tagName + tagType, null);
    	SimpleObjs objs = null;
    	try {
			// When the key is absent, the null string is still passed to readPremiums; any
			// JSONException is printed and null is returned.
			objs = JsonHandler.readPremiums(premiums);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return objs;
    }
    
    public static void setCurrentTag(Context context, String tagTypeName, int tagType) 
	{
    	initPremium(context);
    	// Name and type are written in two separate commits and read back separately by
    	// getTagTypeName and getTagType.
    	spPremium.edit().putString("tagTypeName", tagTypeName).commit();
    	spPremium.edit().putInt("tagType", tagType).commit();
	}
        
    public static String getTagTypeName(Context context)
	{
    	initPremium(context);
    	// When nothing has been saved, this fixed name is returned together with the
    	// TagType.MY_FOLLOWS default from getTagType.
    	String tagTypeName = spPremium.getString("tagTypeName", "关注");
		return tagTypeName;
	}
    
    public static int getTagType(Context context)
	{
    	initPremium(context);
    	int tagType = spPremium.getInt("tagType", TagType.MY_FOLLOWS);
		return tagType;
	}
    
    public static void setPremiumCity(Context context, City city){
    	initPremium(context);
    	// The three parts are saved separately; getPremiumCity rebuilds a City only when all three
    	// are present.
    	spPremium.edit().putString("premiumProvinceName", city.getProvinceName()).commit();
    	spPremium.edit().putString("premiumCityName", city.getName()).commit();
    	spPremium.edit().putString("premiumCityID", city.getID()).commit();
    }
    
    public static City getPremiumCity(Context context){
    	initPremium(context);
    	City city;
    	String premiumProvinceName = spPremium.getString("premiumProvinceName", null);
    	String premiumCityName = spPremium.getString("premiumCityName", null);
    	String premiumCityID = spPremium.getString("premiumCityID", null);
    	if(premiumProvinceName != null && premiumCityName != null && premiumCityID != null){
    		city = new City(premiumCityID, premiumCityName, premiumProvinceName);
    	}
    	else{
    		// Used when any one of the three saved parts is missing.
    		city = new City("4", "广州", "广东省");
    	}
		return city;
    }
    
    public static void setNearbyRadius(Context context, int radius){
    	initPremium(context);
    	spPremium.edit().putInt("nearbyRadius", radius).commit();
    }
    
    public static int getNearbyRadius(Context context){
    	initPremium(context);
    	// Defaults to 1000 when no radius has been saved.
    	int radius = spPremium.getInt("nearbyRadius", 1000);
    	return radius;
    }
    
    public static void setDistricts(Context context, String objs, String cityID){
    	initPremium(context);
    	// Keyed by city ID, e.g. cityID "7" gives "districts7"; the same ID must be passed to
    	// getDistricts.
    	spPremium.edit().putString("districts" + cityID, objs).commit();
    }
    
    public static SimpleObjs getDistricts(Context context, String cityID){
    	initPremium(context);
    	SimpleObjs objs = null;
    	String districts = spPremium.getString("districts" + cityID, null);
    	
    	try {
			objs = JsonHandler.readDistricts(districts);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return objs;
    }
    
    public static void setTagTypes(Context context, String tagTypes){
    	initPremium(context);
    	spPremium.edit().putString("tagTypes", tagTypes).commit();
    }
    
    public static SimpleObjs getTagTypes(Context context){
    	initPremium(context);
    	String tagTypes = spPremium.getString("tagTypes", null);
    	SimpleObjs objs = null;
    	try {
			// Parsed with readTagTypes, the same reader getClassTags uses, with the flag set to
			// true.
			objs = JsonHandler.readTagTypes(tagTypes, true);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return objs;
    }
    
    public static void setTagsByFollower(Context context, String tags){
    	initPremium(context);
    	spPremium.edit().putString("followTags", tags).commit();
    }
    
    public static SimpleObjs getTagsByFollower(Context context){
    	initPremium(context);
    	String tags = spPremium.getString("followTags", null);
    	SimpleObjs objs = null;
    	try {
			// The tag type name passed to the reader is the same fixed string that getTagTypeName
			// returns by default.
			objs = JsonHandler.readTags(tags, "关注", true);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return objs;
    }
    
    public static void setClassTags(Context context, String classTags){
    	initPremium(context);
    	spPremium.edit().putString("classTags", classTags).commit();
    }
    
    public static SimpleObjs getClassTags(Context context){
    	initPremium(context);
    	String classTags = spPremium.getString("classTags", null);
    	SimpleObjs objs = null;
    	try {
			objs = JsonHandler.readTagTypes(classTags, true);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return objs;
    }
    
    public static void setTags(Context context, String tags, String tagTypeName, String cityName){
    	initPremium(context);
    	// Keyed by tag type name and city name, e.g. "X" and "Y" give "XtagsY"; getTags builds the
    	// same key and passes the tag type name on to readTags.
    	spPremium.edit().putString(tagTypeName + "tags" + cityName, tags).commit();
    }
    
    public static SimpleObjs getTags(Context context, String tagTypeName, String cityName){
    	initPremium(context);
    	String tags = spPremium.getString(tagTypeName + "tags" + cityName, null);
    	SimpleObjs objs = null;
    	try {
			objs = JsonHandler.readTags(tags, tagTypeName, true);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return objs;
    }
    
    public static void setPlaceTags(Context context, String placeTags, String cityName){
    	initPremium(context);
    	// One entry per city name; getPlaceTags must use the same city name to read it.
    	spPremium.edit().putString("placeTags" + cityName, placeTags).commit();
    }
    
    public static SimpleObjs getPlaceTags(Context context, String cityName){
    	initPremium(context);
    	String placeTags = spPremium.getString("placeTags" + cityName, null);
    	SimpleObjs objs = null;
    	try {
			objs = JsonHandler.readPlaceTags(placeTags);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return objs;
    }
    
    /* 查询大招标志 */
    public static void setNeedPremium(Context context, boolean needPremium){
    	initPremium(context);
    	spPremium.edit().putBoolean("needPremium", needPremium).commit();
    }
    
    public static boolean isNeedPremium(Context context){
    	initPremium(context);
		// Returns false until setNeedPremium(true) is saved.
		return spPremium.getBoolean("needPremium", false);
    }
    
    
    /*
     * 9.个人中心
     * */
    private static void initUserCenter(Context context){	
    	if(spUserCenter == null){
    		spUserCenter = context.getSharedPreferences("userCenter", Context.MODE_PRIVATE);
    	}
    }
    
    public static void setFollowers(Context context, String followers){
    	initUserCenter(context);
    	spUserCenter.edit().putString("followersJson", followers).commit();
    }

	private static void initWeibo(Context context) {
		if (spWeibo == null) {
			spWeibo = context.getSharedPreferences("weibo", Context.MODE_PRIVATE);
		}
	}

	public static void setWeiboOauth(Context context, String token, String expires_in){
		initWeibo(context);
		spWeibo.edit().putString("token", token).commit();
		// The token and expires_in are saved as strings in two separate commits.
		spWeibo.edit().putString("expires_in", expires_in).commit();
	}
    
    /*
     * 12.页面
     * */
    private static void initPage(Context context){	
    	if(spPage == null){
    		spPage = context.getSharedPreferences("page", Context.MODE_PRIVATE);
    	}
    }
    
    public static void setMagazine(Context context, String magazine){
    	initPage(context);
    	spPage.edit().putString("magazine", magazine).commit();
    }
    
    public static SimpleObjs getMagazine(Context context){
    	initPage(context);
    	String magazine = spPage.getString("magazine", null);
    	SimpleObjs objs = null;
    	try {
			// Both the magazine and the album are stored as JSON and parsed by the same readPages
			// reader.
			objs = JsonHandler.readPages(magazine);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return objs;
    }
    
    public static void setMyAlbum(Context context, String myAlbum){
    	initPage(context);
    	spPage.edit().putString("myAlbum", myAlbum).commit();
    }
    
    public static SimpleObjs getMyAlbum(Context context){
    	initPage(context);
    	String myAlbum = spPage.getString("myAlbum", null);
    	SimpleObjs objs = null;
    	try {
			objs = JsonHandler.readPages(myAlbum);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		return objs;
    }
    
    public static void setMyBrandTags(Context context, ArrayList<String> myBrandTags){
    	initPage(context);
    	// Every tag is followed by a comma, e.g. ["a","b"] is stored as "a,b," and an empty list
    	// as "". A tag that itself contains a comma comes back as several tags.
    	StringBuilder sb = new StringBuilder();
    	for(String tag : myBrandTags){
    		sb.append(tag + ",");
    	}
    	spPage.edit().putString("myBrandTags", sb.toString()).commit();
    }
    
    public static ArrayList<String> getMyBrandTags(Context context){
    	initPage(context);
    	String strBrandTags = spPage.getString("myBrandTags", null);
    	ArrayList<String> myBrandTags = new ArrayList<String>();
    	if(strBrandTags != null){
    		// split drops trailing empty strings, so "a,b," gives ["a","b"]; the empty check
    		// removes the single "" that an empty stored value yields, as well as gaps such as
    		// ",,". The method returns an empty list, never null, when nothing is stored.
    		String[] strArray = strBrandTags.split(",");
    		for(String strTag : strArray){
    			if(!strTag.equals("")){
    				myBrandTags.add(strTag);
    			}
    		}
    	}
    	return myBrandTags;
    }
}
