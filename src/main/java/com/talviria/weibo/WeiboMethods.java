/*
 * Wraps Weibo HTTP endpoints: each method fills a WeiboParameters bundle, always including the
 * source token, sends it to a path under Weibo.SERVER, and returns the raw response text for
 * callers to parse. The three posting methods add long and lat only when non-empty. Failures are
 * handled three ways: upload and uploadWithUrl rethrow a wrapping WeiboException, the other write
 * methods let it propagate, and the read methods print it and return an empty string.
 * getWeiboFriends calls getWeiboUID first.
 */
package com.talviria.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboMethods {
	// post a weibo with a picture file
	public static String upload(Context mContext, Weibo weibo, String sourceToken,
			String filePath, String status, String lat, String lon)
			throws WeiboException {
		// filePath is sent as the pic value; a null or empty lon or lat is left out rather than
		// sent blank.
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		bundle.add("pic", filePath);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("long", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/upload.json";
		try {
			// The access token comes from Weibo.getInstance(), not from the weibo argument, which
			// only carries out the request.
			rlt = weibo.request(mContext, url, bundle, "POST", Weibo.getInstance()
					.getAccessToken());
		} catch (WeiboException e) {
			// The caught exception is wrapped in a new WeiboException and thrown, so the caller
			// sees the failure instead of an empty string.
			throw new WeiboException(e);
		}
		return rlt;
	}

	// post a weibo with a picture url
	public static String uploadWithUrl(Context mContext, Weibo weibo, String sourceToken,
			String picUrl, String status, String lat, String lon)
			throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		// picUrl is sent under the "url" key.
		bundle.add("url", picUrl);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("long", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/upload_url_text.json";
		try {
			rlt = weibo.request(mContext, url, bundle, "POST", Weibo.getInstance()
					.getAccessToken());
		} catch (WeiboException e) {
			throw new WeiboException(e);
		}
		return rlt;
	}

	// post a text-only weibo
	public static String update(Context mContext, Weibo weibo, String sourceToken, String status,
			String lon, String lat) throws WeiboException {
		// The parameter order here is lon then lat, the reverse of upload and uploadWithUrl;
		// swapped arguments would send each coordinate under the other key.
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("long", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String url = Weibo.SERVER + "statuses/update.json";
		// No try here, so a WeiboException reaches the caller directly.
		return weibo.request(mContext, url, bundle, "POST", Weibo.getInstance()
				.getAccessToken());
	}

	// 获取评论
	public static String getComments(Context mContext, Weibo weibo,
			String sourceToken, String weiboID, String maxID, int count) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		bundle.add("id", weiboID);
		bundle.add("max_id", maxID);// 返回ID不大于max_id的评论，0表示不限
		// count travels as its decimal string, so 20 becomes "20"; weiboID picks which post's
		// comments are listed.
		bundle.add("count", String.valueOf(count));
		String rlt = "";
		String url = Weibo.SERVER + "comments/show.json";
		try {
			rlt = weibo.request(mContext, url, bundle, "GET", Weibo.getInstance()
					.getAccessToken());
		} catch (WeiboException e) {
			// On failure the trace is printed and rlt stays "", so callers get an empty string,
			// not an exception.
			e.printStackTrace();
		}
		return rlt;
	}

	// 评论微博
	public static String updateComment(Context mContext, Weibo weibo,
			String sourceToken, String weiboID, String comment)
			throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		// The comment text goes under "comment" and the post under "id"; errors propagate to the
		// caller.
		bundle.add("comment", comment);
		bundle.add("id", weiboID);
		String url = Weibo.SERVER + "comments/create.json";
		return weibo.request(mContext, url, bundle, "POST", Weibo.getInstance()
				.getAccessToken());
	}

	// 回复微博评论
	public static String updateReply(Context mContext, Weibo weibo, String sourceToken,
			String weiboID, String commentID, String reply)
			throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		// The reply text uses the same comment key as updateComment.
		bundle.add("comment", reply);
		bundle.add("id", weiboID);// 微博id
		bundle.add("cid", commentID);// 评论ID
		String url = Weibo.SERVER + "comments/reply.json";
		return weibo.request(mContext, url, bundle, "POST", Weibo.getInstance()
				.getAccessToken());
	}

	// 转发微博
	public static String repost(Context mContext, Weibo weibo, String sourceToken,
			String weiboID, String content) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		// The repost text goes under status, as with a new post.
		bundle.add("status", content);
		bundle.add("id", weiboID);
		bundle.add("is_comment", "3");// 是否评论，0：否、1：评论给当前微博、2：评论给原微博、3：都评论
		String url = Weibo.SERVER + "statuses/repost.json";
		return weibo.request(mContext, url, bundle, "POST", Weibo.getInstance()
				.getAccessToken());
	}

	// 获取收藏的weibo
	public static String getFavoriteWeibo(Context mContext, Weibo weibo, String sourceToken)
			throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		// A fixed count of 100 is sent, with no page parameter.
		bundle.add("count", "100");
		String rlt = "";
		String url = Weibo.SERVER + "favorites.json";
		try {
			rlt = weibo.request(mContext, url, bundle, "GET", Weibo.getInstance()
					.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return rlt;
	}

	// 获取指定的微博的数据
	public static String getWeibo(Context mContext, Weibo weibo, String sourceToken, String weiboID)
			throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		bundle.add("id", weiboID);
		String rlt = "";
		String url = Weibo.SERVER + "statuses/show.json";
		try {
			rlt = weibo.request(mContext, url, bundle, "GET", Weibo.getInstance()
					.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return rlt;
	}

	// 获取未读微博通知信息
	public static String getWeiboNotify(Context mContext, Weibo weibo, String sourceToken)
			throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		String rlt = "";
		String url = Weibo.SERVER + "remind/unread_count.json";
		try {
			rlt = weibo.request(mContext, url, bundle, "GET", Weibo.getInstance()
					.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return rlt;
	}

	// 获取微博评论
	public static String getMyWeiboComments(Context mContext, Weibo weibo,
			String sourceToken, String maxID, int count) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		bundle.add("max_id", maxID);// 返回ID不大于max_id的评论，0表示不限
		bundle.add("count", String.valueOf(count));
		String rlt = "";
		String url = Weibo.SERVER + "comments/to_me.json";
		try {
			// The comments result is kept in rlt; the follow-up request below runs whether or not
			// this one failed.
			rlt = weibo.request(mContext, url, bundle, "GET", Weibo.getInstance()
					.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}

		// 清空未读评论信息
		bundle.add("type", "cmt");
		// The same bundle is reused, so this POST also carries source, max_id and count along with
		// type=cmt; it goes to an absolute URL rather than one under Weibo.SERVER, and its
		// response is discarded.
		url = "https://rm.api.weibo.com/2/remind/set_count.json";
		try {
			weibo.request(mContext, url, bundle, "POST", Weibo.getInstance()
					.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}

		return rlt;
	}

	// 获取新浪互相关注的朋友列表
	public static String getWeiboFriends(Context mContext, Weibo weibo,
			String sourceToken, final int page) throws WeiboException {
		String uid = null;
		// If the UID call failed it returns "", new JSONObject("") throws, uid stays null and the
		// method returns null; a response without a uid key ends the same way.
		String rlt = getWeiboUID(mContext, weibo, sourceToken);
		try {
			JSONObject object = new JSONObject(rlt);
			uid = object.getString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Callers must handle null here as well as the empty string from a failed friends request.
		if (uid == null)
			return null;
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		bundle.add("uid", uid);
		// Fifty friends per page; page is sent as its decimal string, so 2 becomes "2".
		bundle.add("count", "50");
		bundle.add("page", String.valueOf(page));
		rlt = "";
		String url = Weibo.SERVER + "friendships/friends/bilateral.json";
		try {
			rlt = weibo.request(mContext, url, bundle, "GET", Weibo.getInstance()
					.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return rlt;
	}

	// 获取微博帐号的UID
	public static String getWeiboUID(Context mContext, Weibo weibo, String sourceToken)
			throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", sourceToken);
		String rlt = "";
		String url = Weibo.SERVER + "account/get_uid.json";
		try {
			rlt = weibo.request(mContext, url, bundle, "GET", Weibo.getInstance()
					.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return rlt;
	}
}
