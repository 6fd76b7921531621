/*
 * Stand-in for the app's own server (plus the Weibo API and the geocoder lookups the app makes),
 * written for this project from the app's own client code. It is NOT the real server.
 *
 * Model.java: the in-memory state, loaded from stubs/server/seed.json. Everything is public so
 * tests can look at what arrived (StubServer.model.reports, .complaints, .premiums, ...).
 */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Model {
    public static final String MEDIA = "http://www.premium-app.example/site_media/";

    public static class User {
        public String id, email, password, userName, gender, description = "";
        public String thumbImageUrl, originalImageUrl, provinceName = "", cityName = "";
        public String sinaID, sinaAccessToken, sinaExpireAt;
        public int verify, unreadCommentCount, unreadFollowCount;
        public long createdAt;
    }
    public static class Follow { public String followerID, followeeID; public long createdAt; }
    public static class Tag {
        public String id, tagTypeName, tagName; public boolean kind;
        public Double latitude, longitude; // a place tag's location, or null
    }
    public static class Premium {
        public String id, ownerID, content = "", address = "", provinceName = "", cityName = "", districtName = "";
        public String thumbImageUrl, middleImageUrl, originalImageUrl;
        public String profileImageUrl; // null: the owner's avatar
        public String platformName, weiboID, weiboUserID, weiboScreenName;
        public String originalUrl; // the post's web link, or null
        public double latitude, longitude, earthLatitude, earthLongitude;
        public long createAt, updateAt;
        public int repostCount;
        public List<String> tagIDs = new ArrayList<>();
    }
    public static class Page { public String id, ownerID, pageName, pageUrl = ""; public long updatedAt; }
    public static class Event { public String id, pageID, premiumID, event; public int status; public long createAt; }
    public static class Comment { public String id, premiumID, userID, comment; public long commentAt; }
    public static class Complaint { public String id, userID, context; public long complainAt; }
    public static class Report { public String id, premiumID, userID, content; public long createdAt; }
    public static class Province { public String id, provinceName; }
    public static class City { public String id, provinceID, cityName; }
    public static class District { public String id, cityID, districtName; public double latitude, longitude; }
    public static class Installer { public String phoneName, installerUrl, description, versionNumber; public long fileSize; }
    public static class WeiboUser { public String id, screenName, profileImageUrl, avatarLarge, description; }
    public static class WeiboStatus {
        public String id, userID, text, source, pic, retweetedID; // pic: image URL or null
        public String lat, lon;
        public long createdAt;
        public int repostsCount;
    }
    public static class WeiboComment { public String id, statusID, userID, text, replyToID; public long createdAt; }

    public final List<Province> provinces = new ArrayList<>();
    public final List<City> cities = new ArrayList<>();
    public final List<District> districts = new ArrayList<>();
    public final List<String> tagTypes = new ArrayList<>();
    public final List<Tag> tags = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Follow> follows = new ArrayList<>();
    public final Map<String, String> sessions = new HashMap<>(); // sessionID -> user id
    public final List<Premium> premiums = new ArrayList<>();
    public final List<Page> pages = new ArrayList<>();
    public final List<Event> events = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Complaint> complaints = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final Map<String, byte[]> images = new LinkedHashMap<>(); // uploaded, by site_media name
    public Installer installer;
    public String weiboUid, weiboToken; // the stand-in's own Weibo account
    public final List<WeiboUser> weiboUsers = new ArrayList<>();
    public final List<WeiboStatus> weiboStatuses = new ArrayList<>();
    public final List<WeiboComment> weiboComments = new ArrayList<>();
    public final List<String> weiboFavorites = new ArrayList<>(); // status ids, newest first
    public long nextId = 60000, nextWeiboId = 3600000000000000L, lastTime;

    public synchronized String newId() { return String.valueOf(++nextId); }
    public synchronized String newWeiboId() { return String.valueOf(++nextWeiboId); }
    /** Strictly increasing clock, so "newest first" is stable. */
    public synchronized long now() { return lastTime = Math.max(System.currentTimeMillis(), lastTime + 1); }

    public User user(String id) { for (User u : users) if (u.id.equals(id)) return u; return null; }
    public Premium premium(String id) { for (Premium p : premiums) if (p.id.equals(id)) return p; return null; }
    public Tag tag(String id) { for (Tag t : tags) if (t.id.equals(id)) return t; return null; }
    public Page page(String id) { for (Page p : pages) if (p.id.equals(id)) return p; return null; }
    public WeiboUser weiboUser(String id) { for (WeiboUser u : weiboUsers) if (u.id.equals(id)) return u; return null; }
    public WeiboStatus weiboStatus(String id) { for (WeiboStatus s : weiboStatuses) if (s.id.equals(id)) return s; return null; }
    public boolean follows(String follower, String followee) {
        for (Follow f : follows) if (f.followerID.equals(follower) && f.followeeID.equals(followee)) return true;
        return false;
    }
    public Tag findOrCreateTag(String type, String name) {
        for (Tag t : tags) if (t.tagTypeName.equals(type) && t.tagName.equals(name)) return t;
        Tag t = new Tag();
        t.id = newId(); t.tagTypeName = type; t.tagName = name; t.kind = "品牌".equals(type);
        tags.add(t);
        return t;
    }

    static String media(String name) { return name == null || name.isEmpty() ? null : name.startsWith("http") ? name : MEDIA + name; }

    static long date(String s) throws Exception { return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(s).getTime(); }

    private static String opt(JSONObject o, String k) { return o.isNull(k) ? null : o.optString(k); }

    /** Builds the seed state from the JSON file. */
    public static Model load(File seed) throws Exception {
        JSONObject j = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        Model m = new Model();
        JSONArray a;
        a = j.getJSONArray("provinces");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i); Province p = new Province();
            p.id = o.getString("id"); p.provinceName = o.getString("provinceName"); m.provinces.add(p);
        }
        a = j.getJSONArray("cities");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i); City c = new City();
            c.id = o.getString("id"); c.provinceID = o.getString("provinceID"); c.cityName = o.getString("cityName"); m.cities.add(c);
        }
        a = j.getJSONArray("districts");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i); District d = new District();
            d.id = o.getString("id"); d.cityID = o.getString("cityID"); d.districtName = o.getString("districtName");
            d.latitude = o.getDouble("latitude"); d.longitude = o.getDouble("longitude"); m.districts.add(d);
        }
        a = j.getJSONArray("tagTypes");
        for (int i = 0; i < a.length(); i++) m.tagTypes.add(a.getString(i));
        a = j.getJSONArray("tags");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i); Tag t = new Tag();
            t.id = o.getString("id"); t.tagTypeName = o.getString("tagTypeName"); t.tagName = o.getString("tagName");
            t.kind = "品牌".equals(t.tagTypeName); m.tags.add(t);
        }
        a = j.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i); User u = new User();
            u.id = o.getString("id"); u.email = o.getString("email"); u.password = opt(o, "password");
            u.userName = o.optString("userName", ""); u.gender = o.optString("gender", "m");
            u.description = o.optString("description", "");
            u.thumbImageUrl = u.originalImageUrl = media(o.optString("avatar", "avatar_default.png"));
            u.provinceName = o.optString("provinceName", ""); u.cityName = o.optString("cityName", "");
            u.verify = o.optInt("verify", 0);
            u.unreadCommentCount = o.optInt("unreadCommentCount", 0); u.unreadFollowCount = o.optInt("unreadFollowCount", 0);
            u.createdAt = date(o.getString("createdAt"));
            m.users.add(u);
        }
        a = j.getJSONArray("follows");
        for (int i = 0; i < a.length(); i++) {
            JSONArray o = a.getJSONArray(i); Follow f = new Follow();
            f.followerID = o.getString(0); f.followeeID = o.getString(1); f.createdAt = date(o.getString(2)); m.follows.add(f);
        }
        a = j.getJSONArray("premiums");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i); Premium p = new Premium();
            p.id = o.getString("id"); p.ownerID = o.getString("ownerID"); p.content = o.getString("content");
            p.address = o.optString("address", ""); p.provinceName = o.getString("provinceName");
            p.cityName = o.getString("cityName"); p.districtName = o.optString("districtName", "");
            p.thumbImageUrl = p.middleImageUrl = p.originalImageUrl = media(o.getString("image"));
            p.profileImageUrl = media(opt(o, "profileImage"));
            p.platformName = o.optString("platformName", StubServer.PLATFORM);
            p.weiboID = opt(o, "weiboID"); p.weiboUserID = opt(o, "weiboUserID"); p.weiboScreenName = opt(o, "weiboScreenName");
            p.latitude = p.earthLatitude = o.getDouble("latitude"); p.longitude = p.earthLongitude = o.getDouble("longitude");
            p.createAt = p.updateAt = date(o.getString("createdAt"));
            JSONArray ts = o.getJSONArray("tags");
            for (int k = 0; k < ts.length(); k++)
                p.tagIDs.add(m.findOrCreateTag(ts.getJSONArray(k).getString(0), ts.getJSONArray(k).getString(1)).id);
            m.premiums.add(p);
        }
        a = j.getJSONArray("pages");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i); Page p = new Page();
            p.id = o.getString("id"); p.ownerID = o.getString("ownerID"); p.pageName = o.getString("pageName");
            JSONArray es = o.getJSONArray("events");
            for (int k = 0; k < es.length(); k++) {
                JSONObject eo = es.getJSONObject(k); Event e = new Event();
                e.id = eo.getString("id"); e.pageID = p.id; e.premiumID = eo.getString("premiumID");
                e.status = eo.getInt("status"); e.event = eo.getString("event"); e.createAt = date(eo.getString("createdAt"));
                p.updatedAt = Math.max(p.updatedAt, e.createAt);
                m.events.add(e);
            }
            m.pages.add(p);
        }
        a = j.getJSONArray("comments");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i); Comment c = new Comment();
            c.id = o.getString("id"); c.premiumID = o.getString("premiumID"); c.userID = o.getString("userID");
            c.comment = o.getString("comment"); c.commentAt = date(o.getString("createdAt")); m.comments.add(c);
        }
        JSONObject in = j.getJSONObject("installer");
        m.installer = new Installer();
        m.installer.phoneName = in.getString("phoneName"); m.installer.installerUrl = in.getString("installerUrl");
        m.installer.description = in.getString("description"); m.installer.versionNumber = in.getString("versionNumber");
        m.installer.fileSize = in.getLong("fileSize");

        JSONObject w = j.getJSONObject("weibo");
        m.weiboUid = w.getString("uid"); m.weiboToken = w.getString("access_token");
        a = w.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i); WeiboUser u = new WeiboUser();
            u.id = o.getString("id"); u.screenName = o.getString("screen_name"); u.description = o.optString("description", "");
            u.profileImageUrl = u.avatarLarge = media(o.getString("avatar")); m.weiboUsers.add(u);
        }
        a = w.getJSONArray("statuses");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i); WeiboStatus s = new WeiboStatus();
            s.id = o.getString("id"); s.userID = o.getString("uid"); s.text = o.getString("text");
            s.source = o.optString("source", "新浪微博"); s.pic = media(opt(o, "image"));
            s.createdAt = date(o.getString("createdAt")); s.repostsCount = o.optInt("reposts_count", 0);
            m.weiboStatuses.add(s);
        }
        a = w.getJSONArray("comments");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i); WeiboComment c = new WeiboComment();
            c.id = o.getString("id"); c.statusID = o.getString("statusID"); c.userID = o.getString("uid");
            c.text = o.getString("text"); c.createdAt = date(o.getString("createdAt")); m.weiboComments.add(c);
        }
        a = w.getJSONArray("favorites");
        for (int i = 0; i < a.length(); i++) m.weiboFavorites.add(a.getString(i));
        return m;
    }
}
