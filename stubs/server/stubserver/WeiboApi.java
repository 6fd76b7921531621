/*
 * Stand-in for the app's own server (plus the Weibo API and the geocoder lookups the app makes),
 * written for this project from the app's own client code. It is NOT the real server.
 *
 * WeiboApi.java: the Weibo REST calls the app makes (http://api.weibo.com/2/...), answered from
 * the stand-in's own Weibo state, and the location lookups (Weibo geo and the Google geocoder),
 * answered from the seeded districts.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.Model.*;
import stubserver.StubServer.Reply;

/**
 * Answers from Model in place of Weibo and the Google geocoder: any place resolves to the nearest
 * seeded district, and once the token equals m.weiboToken every new status and comment is posted
 * as m.weiboUid.
 */
final class WeiboApi {
    static final String SOURCE = "<a href=\"http://www.premium-app.example/\" rel=\"nofollow\">" + StubServer.PLATFORM + "</a>";

    static Reply handle(Model m, String path, Map<String, String> p, String auth) throws JSONException {
        switch (path) {
            case "/maps/api/geocode/json": {
                double[] c = coords(p.get("latlng"), false);
                if (c == null) return Reply.json(200, new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray()));
                District d = OwnApi.nearestDistrict(m, c[0], c[1], null);
                // Only one result is given, with just formatted_address and geometry and the same
                // postal code for every place, unlike the Google geocoder, whose results also
                // carry address_components and types.
                JSONObject res = new JSONObject().put("formatted_address", "中国" + address(m, d) + " 邮政编码: 510000")
                        .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", c[0]).put("lng", c[1])));
                return Reply.json(200, new JSONObject().put("results", new JSONArray().put(res)).put("status", "OK"));
            }
            case "/2/location/geo/gps_to_offset.json": {
                double[] c = coords(p.get("coordinate"), true);
                if (c == null) return error(400, "coordinate is invalid", 10008, path);
                // The coordinates come back unchanged, whereas Weibo's gps_to_offset shifts GPS
                // points onto its offset map grid.
                JSONObject g = new JSONObject().put("longitude", c[1]).put("latitude", c[0]);
                return Reply.json(200, new JSONObject().put("geos", new JSONArray().put(g)));
            }
            case "/2/location/geo/geo_to_address.json": {
                double[] c = coords(p.get("coordinate"), true);
                if (c == null) return error(400, "coordinate is invalid", 10008, path);
                District d = OwnApi.nearestDistrict(m, c[0], c[1], null);
                City city = city(m, d);
                JSONObject g = new JSONObject().put("longitude", c[1]).put("latitude", c[0])
                        .put("province_name", province(m, city).provinceName).put("city_name", city.cityName)
                        .put("district_name", d.districtName).put("address", address(m, d));
                return Reply.json(200, new JSONObject().put("geos", new JSONArray().put(g)));
            }
            default:
        }
        String token = p.get("access_token");
        if (token == null && auth != null && auth.startsWith("OAuth2 ")) token = auth.substring(7).trim();
        if (!m.weiboToken.equals(token)) return error(403, "invalid_access_token", 21332, path);
        String me = m.weiboUid;
        switch (path) {
            case "/2/statuses/update.json":
            case "/2/statuses/upload_url_text.json": {
                String text = p.get("status");
                if (text == null || text.isEmpty()) return error(400, "miss required parameter (status)", 10016, path);
                WeiboStatus s = newStatus(m, me, text);
                String url = p.get("url");
                // The url is kept as given and served later as thumbnail, middle and original
                // picture alike, whereas Weibo fetches the image and serves its own copies.
                if (path.endsWith("upload_url_text.json") && url != null && !url.isEmpty() && !url.equals("null")) s.pic = url;
                s.lat = p.get("lat"); s.lon = p.get("long");
                return Reply.json(200, status(m, s, true));
            }
            case "/2/statuses/repost.json": {
                WeiboStatus orig = m.weiboStatus(String.valueOf(p.get("id")));
                if (orig == null) return error(400, "target weibo does not exist!", 20101, path);
                String text = p.get("status") == null || p.get("status").isEmpty() ? "转发微博" : p.get("status");
                WeiboStatus s = newStatus(m, me, text);
                s.retweetedID = orig.id;
                orig.repostsCount++;
                String ic = p.getOrDefault("is_comment", "0");
                if ((ic.equals("1") || ic.equals("3")) && p.get("status") != null && !p.get("status").isEmpty())
                    newComment(m, orig, me, text, null);
                return Reply.json(200, status(m, s, true));
            }
            case "/2/comments/show.json": {
                WeiboStatus s = m.weiboStatus(String.valueOf(p.get("id")));
                if (s == null) return error(400, "target weibo does not exist!", 20101, path);
                List<WeiboComment> list = commentsOf(m, s);
                int total = list.size();
                long maxID = Long.parseLong(p.getOrDefault("max_id", "0")); // 0: no limit
                if (maxID > 0) list.removeIf(c -> Long.parseLong(c.id) > maxID);
                int count = parse(p.get("count"), 50), page = Math.max(1, parse(p.get("page"), 1));
                JSONArray a = new JSONArray();
                for (int i = (page - 1) * count; i < Math.min(list.size(), page * count); i++) a.put(comment(m, list.get(i)));
                // Both cursors are always 0 here, so a client cannot page by cursor as it can with
                // Weibo.
                return Reply.json(200, new JSONObject().put("comments", a).put("previous_cursor", 0).put("next_cursor", 0)
                        .put("total_number", total));
            }
            case "/2/comments/create.json":
            case "/2/comments/reply.json": {
                WeiboStatus s = m.weiboStatus(String.valueOf(p.get("id")));
                if (s == null) return error(400, "target weibo does not exist!", 20101, path);
                String text = p.get("comment");
                if (text == null || text.isEmpty()) return error(400, "miss required parameter (comment)", 10016, path);
                WeiboComment replyTo = null;
                if (path.endsWith("reply.json")) {
                    for (WeiboComment c : m.weiboComments) if (c.id.equals(p.get("cid")) && c.statusID.equals(s.id)) replyTo = c;
                    if (replyTo == null) return error(400, "target comment does not exist!", 20206, path);
                }
                return Reply.json(200, comment(m, newComment(m, s, me, text, replyTo)));
            }
            case "/2/favorites.json": {
                int count = parse(p.get("count"), 50), page = Math.max(1, parse(p.get("page"), 1));
                JSONArray a = new JSONArray();
                List<String> ids = m.weiboFavorites;
                for (int i = (page - 1) * count; i < Math.min(ids.size(), page * count); i++) {
                    WeiboStatus s = m.weiboStatus(ids.get(i));
                    // favorited_time is the status's own creation time here, not the time it was
                    // favorited as Weibo gives it, and tags is always empty.
                    if (s != null) a.put(new JSONObject().put("status", status(m, s, true)).put("tags", new JSONArray())
                            .put("favorited_time", weiboDate(s.createdAt)));
                }
                return Reply.json(200, new JSONObject().put("favorites", a).put("total_number", ids.size()));
            }
            default:
                return error(400, "request api not found!", 10014, path);
        }
    }

    static Reply error(int http, String error, int code, String path) throws JSONException {
        return Reply.json(http, new JSONObject().put("error", error).put("error_code", code).put("request", path));
    }

    /** "lon,lat" (Weibo) or "lat,lon" (Google) into {lat, lon}; null if unreadable. */
    static double[] coords(String s, boolean lonFirst) {
        try {
            String[] parts = s.split(",");
            double a = Double.parseDouble(parts[0].trim()), b = Double.parseDouble(parts[1].trim());
            return lonFirst ? new double[] {b, a} : new double[] {a, b};
        } catch (Exception e) {
            return null;
        }
    }

    static City city(Model m, District d) { for (City c : m.cities) if (c.id.equals(d.cityID)) return c; return null; }
    static Province province(Model m, City c) { for (Province p : m.provinces) if (p.id.equals(c.provinceID)) return p; return null; }
    static String address(Model m, District d) {
        City c = city(m, d);
        String prov = province(m, c).provinceName;
        return (prov.equals(c.cityName) ? "" : prov + "省") + c.cityName + "市" + d.districtName;
    }

    static int parse(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; } }
    static String weiboDate(long t) { return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date(t)); }

    static WeiboStatus newStatus(Model m, String uid, String text) {
        WeiboStatus s = new WeiboStatus();
        s.id = m.newWeiboId(); s.userID = uid; s.text = text; s.source = SOURCE; s.createdAt = m.now();
        m.weiboStatuses.add(s);
        return s;
    }
    static WeiboComment newComment(Model m, WeiboStatus s, String uid, String text, WeiboComment replyTo) {
        WeiboComment c = new WeiboComment();
        c.id = m.newWeiboId(); c.statusID = s.id; c.userID = uid; c.text = text; c.createdAt = m.now();
        c.replyToID = replyTo == null ? null : replyTo.id;
        m.weiboComments.add(c);
        return c;
    }
    static List<WeiboComment> commentsOf(Model m, WeiboStatus s) {
        List<WeiboComment> list = new ArrayList<>();
        for (WeiboComment c : m.weiboComments) if (c.statusID.equals(s.id)) list.add(c);
        list.sort(Comparator.comparingLong((WeiboComment c) -> c.createdAt).thenComparing(c -> Long.parseLong(c.id)).reversed());
        return list;
    }

    static JSONObject user(WeiboUser u) throws JSONException {
        return new JSONObject().put("id", Long.parseLong(u.id)).put("idstr", u.id).put("screen_name", u.screenName)
                .put("name", u.screenName).put("description", u.description)
                .put("profile_image_url", u.profileImageUrl).put("avatar_large", u.avatarLarge);
    }

    static JSONObject status(Model m, WeiboStatus s, boolean withRetweet) throws JSONException {
        // mid repeats the id and attitudes_count is always 0, whereas Weibo gives each status a
        // separate mid and counts its likes.
        JSONObject o = new JSONObject().put("created_at", weiboDate(s.createdAt)).put("id", Long.parseLong(s.id))
                .put("idstr", s.id).put("mid", s.id).put("text", s.text).put("source", s.source)
                .put("favorited", m.weiboFavorites.contains(s.id)).put("truncated", false)
                .put("reposts_count", s.repostsCount).put("comments_count", commentsOf(m, s).size()).put("attitudes_count", 0)
                .put("user", user(m.weiboUser(s.userID)));
        if (s.pic != null) o.put("thumbnail_pic", s.pic).put("bmiddle_pic", s.pic).put("original_pic", s.pic);
        if (s.lat != null && s.lon != null && !s.lat.isEmpty() && !s.lon.isEmpty()) {
            try {
                o.put("geo", new JSONObject().put("type", "Point").put("coordinates",
                        new JSONArray().put(Double.parseDouble(s.lat)).put(Double.parseDouble(s.lon))));
            } catch (NumberFormatException ignored) { }
        }
        WeiboStatus rt = s.retweetedID == null ? null : m.weiboStatus(s.retweetedID);
        if (withRetweet && rt != null) o.put("retweeted_status", status(m, rt, false));
        return o;
    }

    static JSONObject comment(Model m, WeiboComment c) throws JSONException {
        JSONObject o = new JSONObject().put("created_at", weiboDate(c.createdAt)).put("id", Long.parseLong(c.id))
                .put("idstr", c.id).put("text", c.text).put("source", SOURCE)
                .put("user", user(m.weiboUser(c.userID))).put("status", status(m, m.weiboStatus(c.statusID), false));
        if (c.replyToID != null)
            for (WeiboComment r : m.weiboComments)
                if (r.id.equals(c.replyToID)) o.put("reply_comment", new JSONObject().put("id", Long.parseLong(r.id))
                        .put("idstr", r.id).put("text", r.text).put("created_at", weiboDate(r.createdAt))
                        .put("user", user(m.weiboUser(r.userID))));
        return o;
    }
}
