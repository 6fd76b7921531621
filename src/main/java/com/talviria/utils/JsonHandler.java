/*
 * Turns JSON response text into the app's model objects: tags, places, premiums, user profiles,
 * Weibo statuses and comments, pages and events. Each reader builds an org.json JSONObject from
 * its string argument and pulls fields with getString, getInt or getBoolean, which throw
 * JSONException when a required key is absent; optional keys are tested with isNull first. Readers
 * call each other on nested objects: readPremium relies on readUserProfile, readGeo and
 * readDistrict, and readEvent calls readPremium on the event object itself. Most list readers
 * return a SimpleObjs whose count is either the server's "count" field or the number of items
 * read. A date that fails to parse is printed, and the item becomes null.
 */
package com.talviria.utils;

import com.talviria.common.obj.City;
import com.talviria.common.obj.ConnectResult;
import com.talviria.common.obj.District;
import com.talviria.common.obj.Geo;
import com.talviria.common.obj.Message;
import com.talviria.common.obj.Place;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.StringMethods;
import com.talviria.methods.TimeMethods;
import com.talviria.network.MyURL;
import com.talviria.page.Event;
import com.talviria.page.Page;
import com.talviria.premium.PlaceTag;
import com.talviria.premium.Premium;
import com.talviria.premium.Tag;
import com.talviria.premium.TagType;
import com.talviria.system.InstallerInfo;
import com.talviria.user.UserProfile;
import com.talviria.weibo.WeiboComment;
import com.talviria.weibo.WeiboStatus;
import com.talviria.weibo.WeiboUser;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every method is static and depends only on its argument and the helpers it calls.
 */
public class JsonHandler {

	/**
	 * Both "ok" and "errCode" are required keys, so a reply that lacks errCode throws
	 * JSONException even when ok is true.
	 */
	public static ConnectResult readRequest(String jsonResult)
			throws JSONException {
		JSONObject data = new JSONObject(jsonResult);
		ConnectResult connectResult = new ConnectResult(data.getBoolean("ok"),
				data.getString("errCode"));
		return connectResult;
	}

	/**
	 * The URL is the server root plus "site_media/" plus the trimmed path. For example, "
	 * img/a.jpg" becomes root + "site_media/img/a.jpg". A MalformedURLException is printed, and
	 * null is returned instead of being thrown.
	 */
	static URL getImageUrl(String image) {
		URL url;
		try {
			url = new URL(MyURL.getRoot() + "site_media/" + image.trim());
		} catch (MalformedURLException e) {
			url = null;
			e.printStackTrace();
		}

		return url;
	}

	static String getImageName(String image) {
		String imageName = null;
		// Example: "a/b/photo.jpg" gives "photo". If there is no "/", or no "." after it, the
		// result is null.
		int slashIndex = image.trim().lastIndexOf("/");
		int dotIndex = image.trim().lastIndexOf(".");
		// Requiring the dot after the slash keeps a dot in a directory name from counting. For
		// "a.b/photo" the slash is at 3 and the dot at 1, so the result is null.
		if (slashIndex != -1 && dotIndex > slashIndex) {
			imageName = image.trim().substring(slashIndex + 1, dotIndex);
		}
		return imageName;
	}

	/**
	 * Used when the tag items carry no type of their own. Every tag gets the caller's tagTypeName
	 * and isClassTag. The SimpleObjs count is the server's "count", not the array length, so it
	 * can exceed the tags read in one page. If "tags" is null or missing, an empty list with that
	 * count comes back.
	 */
	public static SimpleObjs readTags(String jsonResult, String tagTypeName,
			boolean isClassTag) throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(data.getInt("count"));
		if (!data.isNull("tags")) {
			JSONArray tags = data.getJSONArray("tags");
			for (int i = 0; i < tags.length(); i++) {
				JSONObject temp = tags.getJSONObject(i);
				Tag tag = new Tag(temp.getString("id"),
						temp.getInt("premiumCount"), tagTypeName,
						temp.getString("tagName"), isClassTag);
				simpleObjs.addObject(tag);
			}
		}
		return simpleObjs;

	}

	/**
	 * Unlike the overload above, each item supplies its own tagTypeName, and its "kind" boolean
	 * fills the slot that the other overload fills with isClassTag. Geo is optional per tag.
	 */
	public static SimpleObjs readTags(String jsonResult) throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(data.getInt("count"));
		if (!data.isNull("tags")) {
			JSONArray tags = data.getJSONArray("tags");
			for (int i = 0; i < tags.length(); i++) {
				JSONObject temp = tags.getJSONObject(i);
				Tag tag = new Tag(temp.getString("id"),
						temp.getInt("premiumCount"),
						temp.getString("tagTypeName"),
						temp.getString("tagName"), temp.getBoolean("kind"));
				if (!temp.isNull("geo")) {
					tag.setGeo(readGeo(temp.getString("geo")));
				}
				simpleObjs.addObject(tag);
			}
		}
		return simpleObjs;
	}

	/**
	 * Every item must carry a "district" here, and its text goes through readDistrict.
	 * readPremium, by contrast, accepts a null district.
	 */
	public static SimpleObjs readPlaceTags(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(data.getInt("count"));
		if (!data.isNull("tags")) {
			JSONArray tags = data.getJSONArray("tags");
			for (int i = 0; i < tags.length(); i++) {
				JSONObject temp = tags.getJSONObject(i);
				PlaceTag tag = new PlaceTag(temp.getString("id"),
						temp.getInt("premiumCount"),
						temp.getString("tagTypeName"),
						temp.getString("tagName"),
						readDistrict(temp.getString("district")));
				if (!temp.isNull("geo")) {
					tag.setGeo(readGeo(temp.getString("geo")));
				}
				simpleObjs.addObject(tag);
			}
		}
		return simpleObjs;
	}

	/**
	 * Null input gives null. All four name and id fields are required.
	 */
	public static District readDistrict(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		District district = new District(data.getString("id"),
				data.getString("districtName"), data.getString("provinceName"),
				data.getString("cityName"));
		return district;
	}

	/**
	 * Each TagType is built with 0 as its last argument.
	 */
	public static SimpleObjs readTagTypes(String jsonResult, boolean isClassTag)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(data.getInt("count"));
		if (!data.isNull("tagTypes")) {
			JSONArray tags = data.getJSONArray("tagTypes");
			for (int i = 0; i < tags.length(); i++) {
				JSONObject temp = tags.getJSONObject(i);
				// With no "type" from the server, the caller's flag decides: true gives
				// TagType.CLASS and false gives TagType.OTHERS. Otherwise the server's integer is
				// used as is.
				if(temp.isNull("type")){
					TagType tag = new TagType(temp.getString("id"),
							temp.getString("tagTypeName"), isClassTag?TagType.CLASS:TagType.OTHERS, 0);
					simpleObjs.addObject(tag);
				}else{
					TagType tag = new TagType(temp.getString("id"),
							temp.getString("tagTypeName"), temp.getInt("type"), 0);
					simpleObjs.addObject(tag);
				}
				
			}
		}
		return simpleObjs;
	}

	/**
	 * The earth coordinates come from the caller, not from the JSON.
	 */
	public static Geo readGeoPoint(String jsonResult, double earthLatitude,
			double earthLongitude) throws JSONException {
		JSONObject data = new JSONObject(jsonResult);
		Geo geo = null;
		if (!data.isNull("geos")) {
			JSONArray jsonArray = data.getJSONArray("geos");
			// Each pass overwrites geo, so the result is built from the last entry in "geos". An
			// empty array leaves geo null.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject temp = jsonArray.getJSONObject(i);
				geo = new Geo(temp.getDouble("latitude"),
						temp.getDouble("longitude"), earthLatitude,
						earthLongitude);
			}
			return geo;
		} else {
			return null;
		}
	}

	/**
	 * All four coordinates are required doubles. The first pair and the earth pair are read from
	 * separate keys.
	 */
	public static Geo readGeo(String jsonResult) throws JSONException {

		JSONObject temp = new JSONObject(jsonResult);

		Geo geo = new Geo(temp.getDouble("latitude"),
				temp.getDouble("longitude"),
				temp.getDouble("earthLatitude"), temp.getDouble("earthLongitude"));

		return geo;
	}

	/**
	 * Only the first entry's address is used. An empty "geos" array makes getJSONObject(0) throw
	 * JSONException rather than return null.
	 */
	public static String readAddress(String jsonResult) throws JSONException {
		JSONObject data = new JSONObject(jsonResult);
		if (data.isNull("geos")) {
			return null;
		} else {
			JSONArray jsonArray = data.getJSONArray("geos");
			String address = jsonArray.getJSONObject(0).getString("address");
			return address;
		}
	}

	/**
	 * Reads a reply holding a "results" array. The first entry's "formatted_address" is passed
	 * through StringMethods.parseAddress before it is returned. An empty array throws
	 * JSONException.
	 */
	public static String readGoogleAddress(String jsonResult)
			throws JSONException {
		JSONObject data = new JSONObject(jsonResult);
		String address;
		if (data.isNull("results")) {
			return null;
		} else {
			JSONArray jsonArray = data.getJSONArray("results");
			address = jsonArray.getJSONObject(0).getString("formatted_address");
			return StringMethods.parseAddress(address);
		}
	}

	public static String readPremiumID(String jsonResult) throws JSONException {
		JSONObject data = new JSONObject(jsonResult);
		return data.getString("premiumID");
	}

	/**
	 * Expects the premium wrapped under a "premium" key. Null input or a null or missing "premium"
	 * gives null.
	 */
	public static Premium readPremium(String jsonResult) throws JSONException {
		if (jsonResult == null) {
			return null;
		}
		JSONObject dataTemp = new JSONObject(jsonResult);
		if (dataTemp.isNull("premium")) {
			return null;
		} else {
			JSONObject data = dataTemp.getJSONObject("premium");
			Premium premium;
			String address, weiboID, weiboUserID, weiboScreenName,provinceName = null, cityName = null, districtName = null, originalUrl = null;
			Geo geo;
			// Tags are built with 0 as their premium count, because this reply does not carry
			// per-tag counts.
			ArrayList<Tag> tags = new ArrayList<Tag>();
			Tag tag;
			if (!data.isNull("tags")) {
				JSONArray jsonArray = data.getJSONArray("tags");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = jsonArray.getJSONObject(i);
					// A tag whose type name equals this fixed literal becomes a PlaceTag with an
					// optional district. Any other tag becomes a plain Tag and must have "kind".
					if (temp.getString("tagTypeName").equals("位置")) {
						tag = new PlaceTag(
								temp.getString("id"),
								0,
								temp.getString("tagTypeName"),
								temp.getString("tagName"),
								temp.isNull("district") ? null : readDistrict(temp
										.getString("district")));
					} else {
						tag = new Tag(temp.getString("id"), 0,
								temp.getString("tagTypeName"),
								temp.getString("tagName"),
								temp.getBoolean("kind"));
					}
					if (!temp.isNull("geo")) {
						tag.setGeo(readGeo(temp.getString("geo")));
					}
					tags.add(tag);
				}
			}
			try {
				// The premium object itself is handed to readUserProfile, so the profile comes
				// from its nested "userProfile" and any sessionID beside it. It is null when the
				// premium has no userProfile.
				UserProfile userProfile = readUserProfile(data.toString());
				// These optional fields are reset to null, and each is filled only when its key is
				// present and not null.
				address = null;
				weiboID = null;
				weiboScreenName = null;
				geo = null;
				weiboUserID = null;
				if (!data.isNull("address")) {
					address = data.getString("address");
				}
				if (!data.isNull("weiboID")) {
					weiboID = data.getString("weiboID");
				}
				if (!data.isNull("weiboUserID")) {
					weiboUserID = data.getString("weiboUserID");
				}
				if (!data.isNull("weiboScreenName")) {
					weiboScreenName = data.getString("weiboScreenName");
				}
				if (!data.isNull("geo")) {
					geo = readGeo(data.getString("geo"));
				}
				if (!data.isNull("provinceName")) {
					provinceName = data.getString("provinceName");
				}
				if (!data.isNull("cityName")) {
					cityName = data.getString("cityName");
				}
				if (!data.isNull("districtName")) {
					districtName = data.getString("districtName");
				}
				if (!data.isNull("originalUrl")) {
					originalUrl = data.getString("originalUrl");
				}
				// Apart from the optional fields above, every key read here is required. create_at
				// and update_at go through TimeMethods.parse, and a ParseException makes the whole
				// premium null, discarding the tags already read.
				premium = new Premium(
						data.getString("id"),
						weiboID,
						data.getString("content"),
						TimeMethods.parse(data.getString("create_at")),
						TimeMethods.parse(data.getString("update_at")),
						geo,
						data.getString("thumbImageUrl"),
						data.getString("middleImageUrl"),
						data.getString("originalImageUrl"),
						data.getString("profileImageUrl"), address,
						weiboUserID, weiboScreenName,
						data.getString("platformName"),
						data.getInt("repostCount"),
						data.getInt("commentCount"), data.getInt("wantCount"),
						tags, userProfile, originalUrl);
				// Province, city and district names are applied after construction. Any of them
				// may be null.
				premium.setPlaceNames(provinceName, cityName, districtName);
				return premium;
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}

		}

	}

	/**
	 * Items in "premiums" are bare premium objects, not wrapped under a "premium" key. That is why
	 * this method parses them itself instead of calling readPremium. The count comes from the
	 * server.
	 */
	public static SimpleObjs readPremiums(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(data.getInt("count"));
		if (!data.isNull("premiums")) {
			JSONArray premiums = data.getJSONArray("premiums");
			for (int i = 0; i < premiums.length(); i++) {
				JSONObject data_temp = premiums.getJSONObject(i);
				Premium premium;
				// These are declared inside the loop, so the optional fields cannot carry over
				// from one premium to the next.
				String address, weiboID, weiboUserID, weiboScreenName, provinceName = null, cityName = null, districtName = null, originalUrl = null;
				Geo geo;
				ArrayList<Tag> tags = new ArrayList<Tag>();
				Tag tag;
				if (!data_temp.isNull("tags")) {
					JSONArray jsonArray = data_temp.getJSONArray("tags");
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject temp = jsonArray.getJSONObject(j);
						if (temp.getString("tagTypeName").equals("位置")) {
							tag = new PlaceTag(
									temp.getString("id"),
									0,
									temp.getString("tagTypeName"),
									temp.getString("tagName"),
									temp.isNull("district") ? null : readDistrict(temp
											.getString("district")));
						} else {
							tag = new Tag(temp.getString("id"), 0,
									temp.getString("tagTypeName"),
									temp.getString("tagName"),
									temp.getBoolean("kind"));
						}
						if (!temp.isNull("geo")) {
							tag.setGeo(readGeo(temp.getString("geo")));
						}
						tags.add(tag);
					}
				}

				try {
					// As in readPremium, the profile is read from the item's nested "userProfile".
					UserProfile userProfile = readUserProfile(data_temp
							.toString());

					address = null;
					weiboID = null;
					weiboScreenName = null;
					geo = null;
					weiboUserID = null;
					if (!data_temp.isNull("address")) {
						address = data_temp.getString("address");
					}
					if (!data_temp.isNull("weiboID")) {
						weiboID = data_temp.getString("weiboID");
					}
					if (!data_temp.isNull("weiboUserID")) {
						weiboUserID = data_temp.getString("weiboUserID");
					}
					if (!data_temp.isNull("weiboScreenName")) {
						weiboScreenName = data_temp.getString("weiboScreenName");
					}
					if (!data_temp.isNull("geo")) {
						geo = readGeo(data_temp.getString("geo"));
					}
					if (!data_temp.isNull("provinceName")) {
						provinceName = data_temp.getString("provinceName");
					}
					if (!data_temp.isNull("cityName")) {
						cityName = data_temp.getString("cityName");
					}
					if (!data_temp.isNull("districtName")) {
						districtName = data_temp.getString("districtName");
					}
					if (!data_temp.isNull("originalUrl")) {
						originalUrl = data_temp.getString("originalUrl");
					}
					premium = new Premium(
							data_temp.getString("id"),
							weiboID,
							data_temp.getString("content"),
							TimeMethods.parse(data_temp.getString("create_at")),
							TimeMethods.parse(data_temp.getString("update_at")),
							geo,
							data_temp.getString("thumbImageUrl"),
							data_temp.getString("middleImageUrl"),
							data_temp.getString("originalImageUrl"),
							data_temp.getString("profileImageUrl"), address,
							weiboUserID, weiboScreenName,
							data_temp.getString("platformName"),
							data_temp.getInt("repostCount"),
							data_temp.getInt("commentCount"),
							data_temp.getInt("wantCount"), tags, userProfile, originalUrl);
					premium.setPlaceNames(provinceName, cityName, districtName);

				} catch (ParseException e) {
					// A failed date parse still adds a null entry. The list therefore keeps one
					// slot per array item, and callers may meet nulls.
					premium = null;
					e.printStackTrace();
				}
				simpleObjs.addObject(premium);

			}
		}

		return simpleObjs;
	}

	/**
	 * The sessionID is taken from the outer object and attached to the profile parsed from the
	 * inner "userProfile". If "userProfile" is null or missing, the result is null even when a
	 * sessionID is present.
	 */
	public static UserProfile readUserProfile(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		} else {
			JSONObject data = new JSONObject(jsonResult);
			String sessionID = null;

			if (!data.isNull("sessionID")) {
				sessionID = data.getString("sessionID");
			}
			if (data.isNull("userProfile")) {
				return null;
			} else {
				UserProfile userProfile = readUserProfileRaw(data
						.getString("userProfile"));
				userProfile.setSessionID(sessionID);
				return userProfile;
			}
		}
	}

	/**
	 * Parses a bare profile object with no session handling. description and sina_access_token
	 * default to null, and following and follow_me default to false. All other fields are
	 * required.
	 */
	public static UserProfile readUserProfileRaw(String jsonResult)
			throws JSONException {
		JSONObject data = new JSONObject(jsonResult);
		String description = null;
		if (!data.isNull("description")) {
			description = data.getString("description");
		}
		String sinaAccessToken = null;
		if (!data.isNull("sina_access_token")) {
			sinaAccessToken = data.getString("sina_access_token");
		}
		boolean following = false;
		boolean follow_me = false;
		if (!data.isNull("following")) {
			following = data.getBoolean("following");
		}
		if (!data.isNull("follow_me")) {
			follow_me = data.getBoolean("follow_me");
		}
		UserProfile userProfile = new UserProfile(data.getString("id"),
				data.getString("email"), data.getString("userName"),
				description, data.getString("thumbImageUrl"),
				data.getString("originalImageUrl"),
				data.getString("gender").equals("m"), data.getInt("wantCount"),
				data.getInt("repostCount"), data.getInt("publishCount"),
				data.getInt("followCount"), data.getInt("verify"),
				data.getInt("followeeCount"), data.getInt("followerCount"),
				data.getInt("pageCount"), data.getString("provinceName"),
				data.getString("cityName"), following, follow_me);
		userProfile.setSinaAccessToken(sinaAccessToken);
		return userProfile;
	}

	/**
	 * Unlike most list readers, this returns null, not an empty list, when "userProfiles" is null
	 * or missing. The count is the array length.
	 */
	public static SimpleObjs readUserProfiles(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		} else {
			SimpleObjs simpleObjs = null;
			JSONObject data = new JSONObject(jsonResult);
			if (!data.isNull("userProfiles")) {
				JSONArray userProfiles = data.getJSONArray("userProfiles");
				simpleObjs = new SimpleObjs(userProfiles.length());
				for (int i = 0; i < userProfiles.length(); i++) {
					JSONObject data_temp = userProfiles.getJSONObject(i);
					UserProfile userProfile = readUserProfileRaw(data_temp
							.toString());
					simpleObjs.addObject(userProfile);
				}
			}
			return simpleObjs;
		}
	}

	/**
	 * The sessionID is required, and a missing key throws JSONException.
	 */
	public static String readSessionID(String jsonResult) throws JSONException {
		JSONObject data = new JSONObject(jsonResult);
		return data.getString("sessionID");

	}

	/**
	 * Each complaint's text is read from "context" and its time from "complain_at". No premium is
	 * attached.
	 */
	public static SimpleObjs readUserComplains(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}
		JSONObject dataTemp = new JSONObject(jsonResult);

		SimpleObjs simpleObjs = new SimpleObjs(dataTemp.getInt("count"));
		if (!dataTemp.isNull("complains")) {

			JSONArray data = dataTemp.getJSONArray("complains");
			for (int i = 0; i < data.length(); i++) {
				JSONObject temp = data.getJSONObject(i);
				Message message = null;
				try {
					// The complaint object is passed whole, so the profile comes from its nested
					// "userProfile".
					UserProfile userProfile = readUserProfile(temp.toString());
					message = new Message(temp.getString("id"),
							temp.getString("context"),
							TimeMethods.parse(temp.getString("complain_at")),
							userProfile, null);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// When complain_at fails to parse, message is still null here and a null entry is
				// added.
				simpleObjs.addObject(message);
			}
		}
		return simpleObjs;
	}

	/**
	 * The count starts at 0 and is later set to the number of provinces read, so no server "count"
	 * is needed. Null or missing "provinces" gives an empty list with count 0.
	 */
	public static SimpleObjs readProvinces(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(0);

		if (!data.isNull("provinces")) {
			JSONArray provinces = data.getJSONArray("provinces");
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject temp = provinces.getJSONObject(i);
				Place myPlace = new Place(temp.getString("id"),
						temp.getString("provinceName"));
				simpleObjs.addObject(myPlace);
			}
			simpleObjs.setObjectCount(simpleObjs.getList().size());
			return simpleObjs;
		} else {
			return simpleObjs;
		}

	}

	/**
	 * Follows the same pattern as readProvinces. The count equals the cities read, and a missing
	 * "cities" gives an empty list.
	 */
	public static SimpleObjs readCities(String jsonResult) throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(0);

		if (!data.isNull("cities")) {
			JSONArray cities = data.getJSONArray("cities");
			for (int i = 0; i < cities.length(); i++) {
				JSONObject temp = cities.getJSONObject(i);
				City city = new City(temp.getString("id"),
						temp.getString("cityName"),
						temp.getString("provinceName"));
				simpleObjs.addObject(city);
			}
			simpleObjs.setObjectCount(simpleObjs.getList().size());
			return simpleObjs;
		} else {
			return simpleObjs;
		}
	}

	/**
	 * Returns null both for null input and for a null or missing "favorites". Each favorite wraps
	 * its Weibo status under "status".
	 */
	public static ArrayList<WeiboStatus> readWeiboFavorites(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}
		JSONObject dataTemp = new JSONObject(jsonResult);
		ArrayList<WeiboStatus> weiboStatuses = new ArrayList<WeiboStatus>();

		if (dataTemp.isNull("favorites")) {
			return null;
		} else {
			JSONArray favorites = dataTemp.getJSONArray("favorites");
			for (int i = 0; i < favorites.length(); i++) {
				JSONObject temp = favorites.getJSONObject(i);
				WeiboStatus weiboStatus = readWeiboStatus(temp.getString("status"));
				// A status whose date fails to parse comes back null and is skipped, so the list
				// can be shorter than the array.
				if (weiboStatus != null) {
					weiboStatuses.add(weiboStatus);

				}
			}
		}
		return weiboStatuses;
	}

	/**
	 * Dates go through TimeMethods.parseWeiboDate, not TimeMethods.parse. A ParseException gives
	 * null. The user is optional.
	 */
	public static WeiboStatus readWeiboStatus(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		WeiboUser weiboUser = null;

		try {
			if (!data.isNull("user")) {
				weiboUser = readWeiboUser(data.getJSONObject("user")
						.toString());
			}
			WeiboStatus status = new WeiboStatus(data.getString("id"),
					data.getString("text"), data.getString("source"),
					TimeMethods.parseWeiboDate(data.getString("created_at")),
					data.getInt("comments_count"),
					data.getInt("reposts_count"), weiboUser);
			// Image URLs are set only when all three sizes are present. If any one is null or
			// missing, none are set.
			if (!data.isNull("thumbnail_pic") && !data.isNull("bmiddle_pic")
					&& !data.isNull("original_pic")) {
				status.setImageUrl(data.getString("thumbnail_pic"),
						data.getString("bmiddle_pic"),
						data.getString("original_pic"));
			}
			return status;
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * All five fields are required, including "description".
	 */
	public static WeiboUser readWeiboUser(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		WeiboUser weiboUser = new WeiboUser(data.getString("id"),
				data.getString("screen_name"),
				data.getString("profile_image_url"),
				data.getString("avatar_large"),
				data.getString("description"));
		return weiboUser;
	}

	/**
	 * Returns null for a null or missing "users" array, and otherwise one WeiboUser per item.
	 */
	public static ArrayList<WeiboUser> readWeiboUsers(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}
		JSONObject dataTemp = new JSONObject(jsonResult);
		ArrayList<WeiboUser> weiboUsers = new ArrayList<WeiboUser>();

		if (dataTemp.isNull("users")) {
			return null;
		} else {
			JSONArray users = dataTemp.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject temp = users.getJSONObject(i);
				WeiboUser weiboUser = readWeiboUser(temp.toString());
				if (weiboUser != null) {
					weiboUsers.add(weiboUser);

				}
			}
		}
		return weiboUsers;
	}

	/**
	 * Both the user and the parent status are optional. A status whose own date fails to parse is
	 * null, but the comment is still built. Only the comment's own created_at failing makes the
	 * result null.
	 */
	public static WeiboComment readWeiboComment(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}
		JSONObject data = new JSONObject(jsonResult);
		WeiboComment weiboComment;
		WeiboUser weiboUser = null;
		WeiboStatus weiboStatus = null;
		try {
			if (!data.isNull("user")) {
				weiboUser = readWeiboUser(data.getString("user"));
			}
			if (!data.isNull("status")) {
				weiboStatus = readWeiboStatus(data.getString("status"));
			}
			weiboComment = new WeiboComment(data.getString("id"),
					data.getString("text"),
					TimeMethods.parseWeiboDate(data.getString("created_at")),
					weiboUser, weiboStatus);
			return weiboComment;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Comments that come back null are dropped before the count is set. For example, 5 comments
	 * with one bad date give 4 objects and a count of 4.
	 */
	public static SimpleObjs readWeiboComments(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(0);
		if (!data.isNull("comments")) {
			JSONArray comments = data.getJSONArray("comments");
			for (int i = 0; i < comments.length(); i++) {
				JSONObject temp = comments.getJSONObject(i);
				WeiboComment comment = readWeiboComment(temp.toString());
				if (comment != null) {
					simpleObjs.addObject(comment);
				}
			}
			simpleObjs.setObjectCount(simpleObjs.getList().size());
			return simpleObjs;
		} else {
			return simpleObjs;
		}

	}

	/**
	 * A null or missing "installer" gives null.
	 */
	public static InstallerInfo readInstallerInfo(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}
		JSONObject dataTemp = new JSONObject(jsonResult);
		if (dataTemp.isNull("installer")) {
			return null;
		} else {
			JSONObject data = dataTemp.getJSONObject("installer");
			URL downloadURL = null;
			try {
				// A malformed installerUrl is printed and leaves downloadURL null, but the
				// InstallerInfo is still returned.
				downloadURL = new URL(data.getString("installerUrl"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			InstallerInfo installerInfo = new InstallerInfo(
					data.getString("phoneName"), downloadURL,
					data.getString("description"),
					data.getString("versionNumber"),
					(int) data.getDouble("fileSize"));
			return installerInfo;
		}
	}

	/**
	 * Same pattern as readProvinces: the count equals the districts read, and all four fields of
	 * each are required.
	 */
	public static SimpleObjs readDistricts(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}
		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(0);
		if (!data.isNull("districts")) {
			JSONArray districts = data.getJSONArray("districts");
			for (int i = 0; i < districts.length(); i++) {
				JSONObject temp = districts.getJSONObject(i);
				District district = new District(temp.getString("id"),
						temp.getString("districtName"),
						temp.getString("provinceName"),
						temp.getString("cityName"));
				simpleObjs.addObject(district);
			}
			simpleObjs.setObjectCount(simpleObjs.getList().size());
			return simpleObjs;
		} else {
			return simpleObjs;
		}

	}

	/**
	 * Each reply object holds both a nested "userProfile" and a "premium" key. readPremium returns
	 * null when "premium" is null or missing. The text comes from "comment" and the time from
	 * "comment_at".
	 */
	public static SimpleObjs readUserReplies(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(data.getInt("count"));
		if (!data.isNull("replies")) {
			JSONArray comments = data.getJSONArray("replies");
			for (int i = 0; i < comments.length(); i++) {
				JSONObject temp = comments.getJSONObject(i);
				Message comment = null;
				try {
					UserProfile userProfile = readUserProfile(temp.toString());
					Premium premium = readPremium(temp.toString());
					comment = new Message(temp.getString("id"),
							temp.getString("comment"),
							TimeMethods.parse(temp.getString("comment_at")),
							userProfile, premium);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A comment_at parse failure adds a null entry. A failure inside the premium only
				// nulls the premium, not the message.
				simpleObjs.addObject(comment);

			}
		}
		return simpleObjs;
	}

	/**
	 * Identical in parsing to readUserReplies except that items are read from "comments".
	 */
	public static SimpleObjs readPremiumComments(String jsonResult)
			throws JSONException {
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(data.getInt("count"));
		if (!data.isNull("comments")) {
			JSONArray comments = data.getJSONArray("comments");
			for (int i = 0; i < comments.length(); i++) {
				JSONObject temp = comments.getJSONObject(i);
				Message comment = null;
				try {
					UserProfile userProfile = readUserProfile(temp.toString());
					Premium premium = readPremium(temp.toString());
					comment = new Message(temp.getString("id"),
							temp.getString("comment"),
							TimeMethods.parse(temp.getString("comment_at")),
							userProfile, premium);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				simpleObjs.addObject(comment);

			}
		}
		return simpleObjs;
	}

	/**
	 * Null input gives 0. Otherwise the count is read from the "cmt" key, which is required.
	 */
	public static int readWeiboCommentCount(String jsonResult) throws JSONException{
		if (jsonResult == null) {
			return 0;
		}
		JSONObject data = new JSONObject(jsonResult);
		return data.getInt("cmt");
	}
	
	/**
	 * Null input gives 0, and "commentCount" is required otherwise.
	 */
	public static int readCommentCount(String jsonResult) throws JSONException{
		if (jsonResult == null) {
			return 0;
		}
		JSONObject data = new JSONObject(jsonResult);
		return data.getInt("commentCount");
	}
	
	/**
	 * Null input gives 0, and "followCount" is required otherwise.
	 */
	public static int readFollowCount(String jsonResult) throws JSONException{
		if (jsonResult == null) {
			return 0;
		}
		JSONObject data = new JSONObject(jsonResult);
		return data.getInt("followCount");
	}
	
	/**
	 * readEvent can return null, and such nulls are added here. Unlike readPages and readPage,
	 * this list can therefore hold null entries.
	 */
	public static SimpleObjs readPageEvents(String jsonResult) throws JSONException{
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(data.getInt("count"));
		if (!data.isNull("events")) {
			JSONArray events = data.getJSONArray("events");
			for (int i = 0; i < events.length(); i++) {
				JSONObject temp = events.getJSONObject(i);
				Event event = readEvent(temp.toString());
				simpleObjs.addObject(event);
			}
		}
		return simpleObjs;
	}
	
	/**
	 * The same object supplies both the event fields and, through readPremium, its optional
	 * "premium". A JSONException from the premium propagates, while a bad create_at makes the
	 * event null.
	 */
	public static Event readEvent(String jsonResult) throws JSONException{
		if (jsonResult == null) {
			return null;
		}
		
		JSONObject data = new JSONObject(jsonResult);
		Premium premium = readPremium(data.toString());
		Event event = null;
		try {
			event = new Event(data.getString("id"), data.getString("event"), data.getInt("status"), TimeMethods.parse(data.getString("create_at")), premium);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return event;
	}
	
	/**
	 * Each page needs a "userProfile", read raw with no session, and an "events" array.
	 * getJSONArray throws if "events" is missing.
	 */
	public static SimpleObjs readPages(String jsonResult) throws JSONException{
		if (jsonResult == null) {
			return null;
		}

		JSONObject data = new JSONObject(jsonResult);
		SimpleObjs simpleObjs = new SimpleObjs(data.getInt("count"));
		if (!data.isNull("pages")) {
			JSONArray pages = data.getJSONArray("pages");
			for (int i = 0; i < pages.length(); i++) {
				JSONObject temp = pages.getJSONObject(i);
				UserProfile userProfile = readUserProfileRaw(temp.getString("userProfile"));
				Page page = new Page(temp.getString("id"),temp.getString("pageName"), temp.getInt("count"), temp.getString("pageUrl"));
				JSONArray events = temp.getJSONArray("events");
				for (int j = 0; j < events.length(); j++) {
					Event event = readEvent(events.getJSONObject(j).toString());
					// An event whose create_at fails to parse is left out.
					if (event == null)
						continue;
					// Each event is given the page owner's profile, since event objects here carry
					// no profile of their own.
					event.setUserProfile(userProfile);
					page.add(event);
				}
				page.setUserProfile(userProfile);
				simpleObjs.addObject(page);
			}
		}
		return simpleObjs;
	}
	
	/**
	 * Returns null for null input or a null or missing "page".
	 */
	public static Page readPage(String jsonResult) throws JSONException{
		Page page = null;
		if (jsonResult != null){
			JSONObject data = new JSONObject(jsonResult);
			if(!data.isNull("page")){
				JSONObject temp = data.getJSONObject("page");
				// Unlike readPages, no user profile is read here, so neither the page nor its
				// events get one.
				page = new Page(temp.getString("id"),temp.getString("pageName"), temp.getInt("count"), temp.getString("pageUrl"));
				JSONArray events = temp.getJSONArray("events");
				for (int j = 0; j < events.length(); j++) {
					Event event = readEvent(events.getJSONObject(j).toString());
					// As in readPages, an event whose create_at fails to parse is left out.
					if (event != null)
						page.add(event);
				}
			}
		}
		
		return page;
	}
}
