/*
 * Builds the app's server endpoint URLs by appending an action name to one of two roots. The root
 * is chosen on each call from SystemSetting.getNetworkSetting() and the net type stored through
 * setNetType. The geocoding and location URLs are fixed external endpoints that never depend on
 * the root.
 */
package com.talviria.network;

import com.talviria.system.SystemSetting;

/**
 * Get all the URL strings.
 */
public class MyURL {
    /**
     * Net type codes stored in netType. In automatic mode only CHINA_NET selects ROOT1; every
     * other value selects ROOT2.
     */
    public static final int CHINA_TELECOM = 0;
    public static final int CHINA_NET = 1;
    public static final int CHINA_MOBILE = 2;
    public static final int UNKNOWN = 3;

    /**
     * Each root ends in a slash, so action names are appended directly.
     */
    static final String ROOT1 = "http://www2.premium-app.example/";
    static final String ROOT2 = "http://www.premium-app.example/";

    /**
     * Defaults to CHINA_TELECOM, so automatic mode uses ROOT2 until setNetType is called.
     */
    static int netType = CHINA_TELECOM;
    static boolean ipMode = true;

    /**
     * There is no range check: any int is stored, and every value other than CHINA_NET routes to
     * ROOT2 in automatic mode.
     */
    public static void setNetType(int type) {
        netType = type;
    }

    public static int getNetType() {
        return netType;
    }

    /**
     * Unlike the builders below, this is a constant, so it is fixed at class load and ignores the
     * network setting.
     */
    public final static String GEOCODE = "http://maps.google.cn/maps/api/geocode/json";

    /**
     * Starts from ROOT2, so a setting value that matches no case also yields ROOT2. Example:
     * automatic mode with netType CHINA_NET gives ROOT1, and GET_TAG_TYPES_JSON then returns ROOT1
     * followed by getTagTypesJson.
     */
    public static String getRoot() {
        String root = ROOT2;
        
        switch (SystemSetting.getNetworkSetting()) {
            case SystemSetting.NETWORK_AUTO:
                if (netType == CHINA_NET) {
                    root = ROOT1;
                }
                else {
                    root = ROOT2;
                }
                break;
            case SystemSetting.NETWORK_CHINA_MOBILE:
                root = ROOT2;
                break;
            // The unicom setting is the only explicit setting that selects ROOT1.
            case SystemSetting.NETWORK_CHINA_UNICOM:
                root = ROOT1;
                break;
            case SystemSetting.NETWORK_CHINA_TELECOM:
                root = ROOT2;
                break;
        }
        return root;
    }
    
    public static final void setIpMode(boolean mode) {
        ipMode = mode;
    }

    /**
     * Each builder re-reads the root when called. A URL that a caller stores keeps the old root
     * even after the network setting or net type changes.
     */
    public static final String GET_LATEST_INSTALLER_JSON() {
        return getRoot() + "getLatestInstallerJson";
    }

    public static final String GET_TAG_TYPES_JSON() {
        return getRoot() + "getTagTypesJson";
    }

    public static final String GET_TAGS_BY_TYPE_JSON() {
        return getRoot() + "getTagsByTypeJson";
    }

    public static final String UPLOAD_GUIKE_PREMIUM_JSON() {
        return getRoot() + "uploadGuikePremiumJson";
    }

    public static final String UPLOAD_GUIKE_PREMIUM_IMAGE_JSON() {
        return getRoot() + "uploadGuikePremiumImageJson";
    }

    /**
     * This method and GEO_TO_ADDRESS return fixed external API URLs and never call getRoot, so the
     * network choice never affects them.
     */
    public static final String GPS_TO_OFFSET() {
        return "http://api.weibo.com/2/location/geo/gps_to_offset.json";
    }

    public static final String GEO_TO_ADDRESS() {
        return "http://api.weibo.com/2/location/geo/geo_to_address.json";
    }

    public static final String GET_PREMIUMS_BY_TAG_JSON() {
        return getRoot() + "getPremiumsByTagJson";
    }

    public static final String GET_PREMIUMS_BY_TAG_TYPE_JSON() {
        return getRoot() + "getPremiumsByTagTypeJson";
    }

    public static final String GET_NEARBY_PREMIUMS_JSON() {
        return getRoot() + "getNearbyPremiumsJson";
    }

    /**
     * The action name is appended verbatim, so its exact spelling, such as the capital ID, is what
     * the server receives.
     */
    public static final String GET_PREMIUMS_BY_USER_ID_JSON() {
        return getRoot() + "getPremiumsByUserIDJson";
    }

    public static final String COMMENT_PREMIUM_JSON() {
        return getRoot() + "commentPremiumJson";
    }

    public static final String UPLOAD_AVATAR_JSON() {
        return getRoot() + "uploadAvatarJson";
    }

    public static final String CHANGE_USER_PROFILE_JSON() {
        return getRoot() + "changeUserProfileJson";
    }

    public static final String GET_USER_PROFILE_JSON() {
        return getRoot() + "getUserProfileJson";
    }

    public static final String CHECK_USER_NAME_JSON() {
        return getRoot() + "checkUserNameJson";
    }

    public static final String USER_REG_JSON() {
        return getRoot() + "userRegJson";
    }

    public static final String USER_LOGIN_JSON() {
        return getRoot() + "userLoginJson";
    }

    public static final String CHANGE_USER_NAME_JSON() {
        return getRoot() + "changeUserNameJson";
    }

    public static final String USER_COMPLAIN_JSON() {
        return getRoot() + "userComplainJson";
    }

    public static final String GET_USER_COMPLAINS_JSON() {
        return getRoot() + "getUserComplainsJson";
    }

    public static final String REPORT_PREMIUM_JSON() {
        return getRoot() + "reportPremiumJson";
    }

    public static final String GET_COUPON_PROVINCES_JSON() {
        return getRoot() + "getCouponProvincesJson";
    }

    public static final String GET_COUPON_CITIES_JSON() {
        return getRoot() + "getCouponCitiesJson";
    }

    public static final String GET_VISITOR_PREMIUMS_JSON() {
        return getRoot() + "getVisitorPremiumsJson";
    }

    public static final String USER_LOGIN_4_SINA_JSON() {
        return getRoot() + "userLogin4SinaJson";
    }

    public static final String USER_AUTH_4_SINA_JSON() {
        return getRoot() + "userAuth4SinaJson";
    }

    public static final String GET_PREMIUM_COMMENTS_JSON() {
        return getRoot() + "getPremiumCommentsJson";
    }

    public static final String SEARCH_PREMIUMS_JSON() {
        return getRoot() + "searchPremiumsJson";
    }

    public static final String GET_NOTIFY_COUNT_JSON() {
        return getRoot() + "getNotifyCountJson";
    }

    public static final String CLEAR_NOTIFY_COUNT_JSON() {
        return getRoot() + "clearNotifyCountJson";
    }

    public static final String GET_USER_REPLIES_JSON() {
        return getRoot() + "getUserRepliesJson";
    }

    public static final String SET_WEIBO_PREMIUM_JSON() {
        return getRoot() + "setWeiboPremiumJson";
    }

    public static final String GET_PAGE_EVENTS_JSON() {
        return getRoot() + "getPageEventsJson";
    }

    public static final String SET_PAGE_EVENT_JSON() {
        return getRoot() + "setPageEventJson";
    }

    public static final String GET_MY_PAGES_JSON() {
        return getRoot() + "getMyPagesJson";
    }

    public static final String GET_MY_FOLLOWEES_JSON() {
        return getRoot() + "getMyFolloweesJson";
    }

    public static final String GET_MY_FOLLOWERS_JSON() {
        return getRoot() + "getMyFollowersJson";
    }

    public static final String GET_BIG_GUNS_BY_CITY_JSON() {
        return getRoot() + "getBigGunsByCityJson";
    }

    /**
     * FOLLOW_USER_JSON and DEFOLLOW_USER_JSON differ only in the action name and always resolve to
     * the same root.
     */
    public static final String FOLLOW_USER_JSON() {
        return getRoot() + "followUserJson";
    }

    public static final String DEFOLLOW_USER_JSON() {
        return getRoot() + "defollowUserJson";
    }

    public static final String GET_PAGES_BY_FOLLOWER_JSON() {
        return getRoot() + "getPagesByFollowerJson";
    }

    public static final String SET_PREMIUM_CONTENT_JSON() {
        return getRoot() + "setPremiumContentJson";
    }

    public static final String DELETE_PAGE_EVENT_JSON() {
        return getRoot() + "deletePageEventJson";
    }

    public static final String SET_MY_LOCATION_JSON() {
        return getRoot() + "setMyLocationJson";
    }

    public static final String GET_NEW_USERS_JSON() {
        return getRoot() + "getNewUsersJson";
    }

    public static final String SEARCH_USERS_JSON() {
        return getRoot() + "searchUsersJson";
    }

    public static final String SET_PREMIUM_TAGS_JSON() {
        return getRoot() + "setPremiumTagsJson";
    }

    /**
     * Keeps the capital ID spelling, as do GET_FOLLOWERS_BY_USER_ID_JSON and
     * GET_PAGES_BY_USER_ID_JSON below.
     */
    public static final String GET_FOLLOWEES_BY_USER_ID_JSON() {
        return getRoot() + "getFolloweesByUserIDJson";
    }

    public static final String GET_FOLLOWERS_BY_USER_ID_JSON() {
        return getRoot() + "getFollowersByUserIDJson";
    }

    public static final String GET_PAGES_BY_USER_ID_JSON() {
        return getRoot() + "getPagesByUserIDJson";
    }

    public static final String GET_NEW_PAGES_JSON() {
        return getRoot() + "getNewPagesJson";
    }

    public static final String GET_ASSOCIATE_BRAND_TAGS_JSON() {
        return getRoot() + "getAssociateBrandTagsJson";
    }

    /**
     * Like every builder here, the returned URL has no query string, so any parameters must be
     * sent separately from it.
     */
    public static final String SET_PREMIUM_ADDRESS_JSON() {
        return getRoot() + "setPremiumAddressJson";
    }

}
