/*
 * Stand-in for the app's own server (plus the Weibo API and the geocoder lookups the app makes),
 * written for this project from the app's own client code. It is NOT the real server.
 *
 * OwnApi.java: the app's own endpoints (http://www.premium-app.example/<name>). Every reply is a
 * JSON object with "ok" and "errCode" ("100" on success); shapes follow the app's JsonHandler.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.Model.*;

final class OwnApi {
    static final String FAVOURITES = "收藏夹";

    /** A failed request: {"ok":false,"errCode":code}. */
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code) { super(code, null, false, false); this.code = code; }
    }

    private final Model m;
    private final Map<String, String> p;
    private final Map<String, byte[]> files;
    private final JSONObject r = new JSONObject();
    private User me; // the session user, once checked

    private OwnApi(Model m, Map<String, String> p, Map<String, byte[]> files) { this.m = m; this.p = p; this.files = files; }

    static JSONObject handle(Model m, String name, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        OwnApi api = new OwnApi(m, p, files);
        try {
            api.r.put("ok", true).put("errCode", "100");
            api.dispatch(name);
            return api.r;
        } catch (Fail f) {
            JSONObject e = new JSONObject().put("ok", false).put("errCode", f.code);
            if ("132".equals(f.code)) e.put("sessionID", api.r.getString("sessionID"));
            return e;
        }
    }

    // ---- parameters -------------------------------------------------------------------------

    /** The value, or null when missing, empty or the text "null". */
    private String s(String k) { String v = p.get(k); return v == null || v.isEmpty() || v.equals("null") ? null : v; }
    private String req(String k) { String v = s(k); if (v == null || v.trim().isEmpty()) throw new Fail("101"); return v; }
    private int i(String k, int def) { try { return Integer.parseInt(s(k).trim()); } catch (Exception e) { return def; } }
    private double d(String k) { try { return Double.parseDouble(s(k).trim()); } catch (Exception e) { return 0; } }

    private User me() {
        if (me != null) return me;
        String sid = s("sessionID");
        if (sid == null) throw new Fail("101");
        String uid = m.sessions.get(sid);
        if (uid == null || m.user(uid) == null) throw new Fail("102");
        return me = m.user(uid);
    }
    private User meOrNull() { return s("sessionID") == null ? null : me(); }
    private String viewerId() { return me == null ? null : me.id; }

    private String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        m.sessions.put(sid, u.id);
        return sid;
    }
    private <T> List<T> paged(List<T> all) {
        int start = Math.max(0, i("startIndex", 0)), len = Math.max(0, i("length", 20));
        if (start >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + len)));
    }
    private static long num(String id) { try { return Long.parseLong(id); } catch (Exception e) { return 0; } }
    private static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(t)); }
    private static String nz(String s) { return s == null ? "" : s; }

    // ---- derived values -----------------------------------------------------------------------

    private List<Event> eventsOf(Page pg) {
        return m.events.stream().filter(e -> e.pageID.equals(pg.id))
                .sorted(Comparator.comparingLong((Event e) -> e.createAt).thenComparingLong(e -> num(e.id)).reversed())
                .collect(Collectors.toList());
    }
    private List<Page> pagesOf(String uid) {
        return m.pages.stream().filter(pg -> pg.ownerID.equals(uid) && !eventsOf(pg).isEmpty()).collect(Collectors.toList());
    }
    private static final Comparator<Premium> NEWEST =
            Comparator.comparingLong((Premium x) -> x.createAt).thenComparingLong(x -> num(x.id)).reversed();
    private static final Comparator<Page> RECENT =
            Comparator.comparingLong((Page x) -> x.updatedAt).thenComparingLong(x -> num(x.id)).reversed();

    private int wantCount(User u) {
        int n = 0;
        for (Event e : m.events) if (e.status == 1 && m.page(e.pageID).ownerID.equals(u.id)) n++;
        return n;
    }

    // ---- JSON shapes --------------------------------------------------------------------------

    private JSONObject profile(User u) throws JSONException {
        String v = viewerId();
        int followees = 0, followers = 0, published = 0;
        for (Follow f : m.follows) { if (f.followerID.equals(u.id)) followees++; if (f.followeeID.equals(u.id)) followers++; }
        for (Premium x : m.premiums) if (x.ownerID.equals(u.id)) published++;
        JSONObject o = new JSONObject()
                .put("id", u.id).put("email", u.email).put("userName", nz(u.userName)).put("description", nz(u.description))
                .put("thumbImageUrl", u.thumbImageUrl).put("originalImageUrl", u.originalImageUrl)
                .put("gender", "m".equals(u.gender) ? "m" : "f")
                .put("wantCount", wantCount(u)).put("repostCount", 0).put("publishCount", published)
                .put("followCount", followees).put("verify", u.verify)
                .put("followeeCount", followees).put("followerCount", followers).put("pageCount", pagesOf(u.id).size())
                .put("provinceName", nz(u.provinceName)).put("cityName", nz(u.cityName))
                .put("following", v != null && m.follows(v, u.id)).put("follow_me", v != null && m.follows(u.id, v));
        if (u.sinaAccessToken != null) o.put("sina_access_token", u.sinaAccessToken);
        return o;
    }

    private JSONObject tagJson(Tag t, String city) throws JSONException {
        int n = 0;
        for (Premium x : m.premiums) if (x.tagIDs.contains(t.id) && (city == null || city.equals(x.cityName))) n++;
        return new JSONObject().put("id", t.id).put("premiumCount", n).put("tagTypeName", t.tagTypeName)
                .put("tagName", t.tagName).put("kind", t.kind);
    }

    private JSONObject premiumJson(Premium x) throws JSONException {
        User owner = m.user(x.ownerID);
        String blank = Model.MEDIA + "blank.png";
        int comments = 0, wants = 0;
        for (Comment c : m.comments) if (c.premiumID.equals(x.id)) comments++;
        for (Event e : m.events) if (e.status == 1 && e.premiumID.equals(x.id)) wants++;
        JSONArray tags = new JSONArray();
        for (String id : x.tagIDs) {
            Tag t = m.tag(id);
            JSONObject tj = new JSONObject().put("id", t.id).put("tagTypeName", t.tagTypeName).put("tagName", t.tagName).put("kind", t.kind);
            if (t.latitude != null && t.longitude != null)
                tj.put("geo", new JSONObject().put("latitude", t.latitude).put("longitude", t.longitude)
                        .put("earthLatitude", t.latitude).put("earthLongitude", t.longitude));
            tags.put(tj);
        }
        JSONObject o = new JSONObject()
                .put("id", x.id).put("content", nz(x.content))
                .put("create_at", fmt(x.createAt)).put("update_at", fmt(x.updateAt))
                .put("thumbImageUrl", x.thumbImageUrl == null ? blank : x.thumbImageUrl)
                .put("middleImageUrl", x.middleImageUrl == null ? blank : x.middleImageUrl)
                .put("originalImageUrl", x.originalImageUrl == null ? blank : x.originalImageUrl)
                .put("profileImageUrl", x.profileImageUrl != null ? x.profileImageUrl : owner.thumbImageUrl)
                .put("platformName", nz(x.platformName))
                .put("repostCount", x.repostCount).put("commentCount", comments).put("wantCount", wants)
                .put("tags", tags).put("userProfile", profile(owner)).put("address", nz(x.address))
                .put("geo", new JSONObject().put("latitude", x.latitude).put("longitude", x.longitude)
                        .put("earthLatitude", x.earthLatitude).put("earthLongitude", x.earthLongitude))
                .put("provinceName", nz(x.provinceName)).put("cityName", nz(x.cityName)).put("districtName", nz(x.districtName));
        if (x.originalUrl != null) o.put("originalUrl", x.originalUrl);
        if (x.weiboID != null) o.put("weiboID", x.weiboID).put("weiboUserID", nz(x.weiboUserID)).put("weiboScreenName", nz(x.weiboScreenName));
        return o;
    }

    private JSONObject eventJson(Event e) throws JSONException {
        return new JSONObject().put("id", e.id).put("event", e.event).put("status", e.status)
                .put("create_at", fmt(e.createAt)).put("premium", premiumJson(m.premium(e.premiumID)));
    }

    private JSONObject pageJson(Page pg) throws JSONException {
        List<Event> es = eventsOf(pg);
        JSONArray arr = new JSONArray();
        for (Event e : es.subList(0, Math.min(3, es.size()))) arr.put(eventJson(e));
        return new JSONObject().put("id", pg.id).put("pageName", pg.pageName).put("count", es.size())
                .put("pageUrl", nz(pg.pageUrl)).put("userProfile", profile(m.user(pg.ownerID))).put("events", arr);
    }

    private JSONObject commentJson(Comment c, boolean withPremium) throws JSONException {
        JSONObject o = new JSONObject().put("id", c.id).put("comment", c.comment).put("comment_at", fmt(c.commentAt))
                .put("userProfile", profile(m.user(c.userID)));
        if (withPremium) o.put("premium", premiumJson(m.premium(c.premiumID)));
        return o;
    }

    private void users(Collection<User> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (User u : list) a.put(profile(u));
        r.put("userProfiles", a);
    }
    private void premiums(Predicate<Premium> filter, Comparator<Premium> order) throws JSONException {
        List<Premium> all = m.premiums.stream().filter(filter).sorted(order).collect(Collectors.toList());
        JSONArray a = new JSONArray();
        for (Premium x : paged(all)) a.put(premiumJson(x));
        r.put("count", all.size()).put("premiums", a);
    }
    private void pages(List<Page> all) throws JSONException {
        all.sort(RECENT);
        JSONArray a = new JSONArray();
        for (Page pg : paged(all)) a.put(pageJson(pg));
        r.put("count", all.size()).put("pages", a);
    }
    private Predicate<Premium> inCity() {
        String prov = s("provinceName"), city = s("cityName");
        return x -> (city == null || city.equals(x.cityName)) && (prov == null || prov.equals(x.provinceName));
    }
    private boolean hasTag(Premium x, Predicate<Tag> t) {
        for (String id : x.tagIDs) if (t.test(m.tag(id))) return true;
        return false;
    }
    private Premium premiumParam() { Premium x = m.premium(req("premiumID").trim()); if (x == null) throw new Fail("101"); return x; }
    private User userParam(String key) { User u = m.user(req(key).trim()); if (u == null) throw new Fail("101"); return u; }
    private User byEmail(String email) {
        for (User u : m.users) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }
    private boolean nameTaken(String name, User except) {
        for (User u : m.users) if (u != except && u.userName != null && u.userName.equalsIgnoreCase(name.trim())) return true;
        return false;
    }
    /** Links the comma-separated tagTypeNames/tagNames to the premium. */
    private void linkTags(Premium x) {
        String types = s("tagTypeNames"), names = s("tagNames");
        if (types == null || names == null || i("tagCount", 1) <= 0) return;
        String[] ts = types.split(","), ns = names.split(",");
        for (int k = 0; k < Math.min(ts.length, ns.length); k++) {
            if (ts[k].trim().isEmpty() || ns[k].trim().isEmpty()) continue;
            Tag t = m.findOrCreateTag(ts[k].trim(), ns[k].trim());
            if (!x.tagIDs.contains(t.id)) x.tagIDs.add(t.id);
        }
    }
    private String storeImage(String prefix) {
        byte[] data = null;
        for (byte[] b : files.values()) data = b;
        byte[] f = files.get(prefix.startsWith("a") ? "avatar" : "image");
        if (f != null) data = f;
        if (data == null || data.length == 0) throw new Fail("101");
        String name = "up/" + prefix + "-" + m.newId() + ".jpg";
        m.images.put(name, data);
        return Model.MEDIA + name;
    }
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
    static District nearestDistrict(Model m, double lat, double lon, String cityID) {
        District best = null;
        for (District d : m.districts)
            if ((cityID == null || d.cityID.equals(cityID)) && (best == null
                    || distance(lat, lon, d.latitude, d.longitude) < distance(lat, lon, best.latitude, best.longitude))) best = d;
        return best;
    }

    // ---- endpoints ----------------------------------------------------------------------------

    private void dispatch(String name) throws JSONException {
        switch (name) {
            // -- user / auth --
            case "userLoginJson": {
                User u = byEmail(req("email"));
                if (u == null) throw new Fail("103");
                if (u.password == null || !u.password.equals(s("password"))) throw new Fail("133");
                String sid = newSession(u);
                r.put("sessionID", sid);
                if (u.userName == null || u.userName.trim().isEmpty()) throw new Fail("132");
                me = u;
                r.put("userProfile", profile(u));
                break;
            }
            case "userLogin4SinaJson": {
                String sina = req("sinaID");
                User u = null;
                for (User x : m.users) if (sina.equals(x.sinaID)) u = x;
                if (u == null) throw new Fail("103");
                if (s("sina_access_token") != null) u.sinaAccessToken = s("sina_access_token");
                if (s("sina_expire_at") != null) u.sinaExpireAt = s("sina_expire_at");
                me = u;
                r.put("sessionID", newSession(u)).put("userProfile", profile(u));
                break;
            }
            case "userAuth4SinaJson": {
                User u = me();
                String sina = req("sinaID");
                for (User x : m.users) if (sina.equals(x.sinaID)) { x.sinaID = x.sinaAccessToken = x.sinaExpireAt = null; }
                u.sinaID = sina; u.sinaAccessToken = nz(s("sina_access_token")); u.sinaExpireAt = s("sina_expire_at");
                break;
            }
            case "checkUserNameJson":
                if (nameTaken(req("userName"), null)) throw new Fail("131");
                break;
            case "userRegJson": {
                String email = req("email").trim(), pw = req("password"), un = req("userName").trim();
                if (byEmail(email) != null) throw new Fail("105");
                if (nameTaken(un, null)) throw new Fail("131");
                User u = new User();
                u.id = m.newId(); u.email = email; u.password = pw; u.userName = un;
                u.gender = "m".equals(s("gender")) ? "m" : "f";
                u.thumbImageUrl = u.originalImageUrl = Model.MEDIA + "avatar_default.png";
                u.createdAt = m.now();
                m.users.add(u);
                break;
            }
            case "changeUserNameJson": {
                User u = me();
                String un = req("userName").trim();
                if (nameTaken(un, u)) throw new Fail("131");
                u.userName = un;
                break;
            }
            case "changeUserProfileJson": {
                User u = me();
                String un = s("userName");
                if (un != null && !un.trim().isEmpty()) {
                    if (nameTaken(un, u)) throw new Fail("131");
                    u.userName = un.trim();
                }
                if (s("gender") != null) u.gender = "m".equals(s("gender")) ? "m" : "f";
                u.description = nz(s("description"));
                break;
            }
            case "uploadAvatarJson": {
                User u = me();
                u.thumbImageUrl = u.originalImageUrl = storeImage("a" + u.id);
                break;
            }
            case "getUserProfileJson":
                r.put("userProfile", profile(me())).put("sessionID", s("sessionID"));
                break;
            case "setMyLocationJson": {
                User u = me();
                u.provinceName = req("provinceName").trim(); u.cityName = req("cityName").trim();
                break;
            }
            case "followUserJson": {
                User u = me(), f = userParam("followeeID");
                if (m.follows(u.id, f.id)) throw new Fail("130");
                Follow fo = new Follow();
                fo.followerID = u.id; fo.followeeID = f.id; fo.createdAt = m.now();
                m.follows.add(fo);
                if (f != u) f.unreadFollowCount++;
                break;
            }
            case "defollowUserJson": {
                User u = me(), f = userParam("followeeID");
                if (!m.follows.removeIf(x -> x.followerID.equals(u.id) && x.followeeID.equals(f.id))) throw new Fail("130");
                break;
            }
            case "getMyFolloweesJson": followees(me()); break;
            case "getMyFollowersJson": followers(me()); break;
            case "getFolloweesByUserIDJson": me(); followees(userParam("followerID")); break;
            case "getFollowersByUserIDJson": me(); followers(userParam("followeeID")); break;
            case "getBigGunsByCityJson": {
                User u = me();
                String prov = s("provinceName"), city = s("cityName");
                List<User> all = m.users.stream()
                        .filter(x -> x != u && x.userName != null && !x.userName.isEmpty()
                                && (city == null || city.equals(x.cityName)) && (prov == null || prov.equals(x.provinceName)))
                        .sorted(Comparator.comparingInt((User x) -> (int) m.follows.stream().filter(f -> f.followeeID.equals(x.id)).count())
                                .thenComparingInt(x -> (int) m.premiums.stream().filter(pr -> pr.ownerID.equals(x.id)).count())
                                .reversed().thenComparingLong(x -> num(x.id)))
                        .collect(Collectors.toList());
                List<User> pg = paged(all);
                if (!pg.isEmpty()) users(pg); // no "userProfiles" key marks the end of the list
                break;
            }
            case "searchUsersJson": {
                me();
                String k = s("keyword") == null ? "" : s("keyword").trim().toLowerCase();
                List<User> found = k.isEmpty() ? new ArrayList<>() : m.users.stream()
                        .filter(x -> x.userName != null && x.userName.toLowerCase().contains(k)).collect(Collectors.toList());
                if (!found.isEmpty()) users(found); // no key: "no such user"
                break;
            }
            case "userComplainJson": {
                Complaint c = new Complaint();
                c.userID = me().id; c.context = req("context"); c.id = m.newId(); c.complainAt = m.now();
                m.complaints.add(c);
                break;
            }

            // -- premiums --
            case "uploadGuikePremiumJson": {
                User u = me();
                Premium x = new Premium();
                x.id = m.newId(); x.ownerID = u.id; x.content = nz(s("content")); x.address = nz(s("address"));
                x.provinceName = nz(s("provinceName")); x.cityName = nz(s("cityName")); x.districtName = nz(s("districtName"));
                x.latitude = d("latitude"); x.longitude = d("longitude");
                x.earthLatitude = d("earthLatitude"); x.earthLongitude = d("earthLongitude");
                if (x.districtName.isEmpty() && (x.latitude != 0 || x.longitude != 0)) {
                    String cityID = null;
                    for (City c : m.cities) if (c.cityName.equals(x.cityName)) cityID = c.id;
                    District near = nearestDistrict(m, x.latitude, x.longitude, cityID);
                    if (near != null && distance(x.latitude, x.longitude, near.latitude, near.longitude) < 20000)
                        x.districtName = near.districtName;
                }
                x.platformName = StubServer.PLATFORM;
                x.createAt = x.updateAt = m.now();
                linkTags(x);
                m.premiums.add(x);
                r.put("premiumID", x.id);
                break;
            }
            case "uploadGuikePremiumImageJson": {
                User u = me();
                Premium x = premiumParam();
                if (!x.ownerID.equals(u.id)) throw new Fail("101");
                x.thumbImageUrl = x.middleImageUrl = x.originalImageUrl = storeImage("p" + x.id);
                x.updateAt = m.now();
                break;
            }
            case "getPremiumsByTagJson": {
                me();
                String type = s("tagTypeName"), tag = s("tagName");
                premiums(inCity().and(x -> type != null && tag != null
                        && hasTag(x, t -> t.tagTypeName.equals(type) && t.tagName.equals(tag))), NEWEST);
                break;
            }
            case "getPremiumsByTagTypeJson": {
                me();
                String type = s("tagTypeName");
                premiums(inCity().and(x -> type != null && hasTag(x, t -> t.tagTypeName.equals(type))), NEWEST);
                break;
            }
            case "getNearbyPremiumsJson": {
                me();
                double lat = d("latitude"), lon = d("longitude");
                int radius = i("radius", 1000);
                premiums(x -> (x.latitude != 0 || x.longitude != 0) && distance(lat, lon, x.latitude, x.longitude) <= radius,
                        Comparator.comparingDouble((Premium x) -> distance(lat, lon, x.latitude, x.longitude)).thenComparing(NEWEST));
                break;
            }
            case "getPremiumsByUserIDJson": {
                me();
                String uid = userParam("userID").id;
                premiums(x -> x.ownerID.equals(uid), NEWEST);
                break;
            }
            case "getVisitorPremiumsJson":
                premiums(x -> x.originalImageUrl != null, NEWEST);
                break;
            case "searchPremiumsJson": {
                me();
                String k = s("keyword") == null ? "" : s("keyword").trim().toLowerCase();
                premiums(inCity().and(x -> !k.isEmpty() && (x.content.toLowerCase().contains(k)
                        || x.address.toLowerCase().contains(k) || x.districtName.toLowerCase().contains(k)
                        || hasTag(x, t -> t.tagName.toLowerCase().contains(k)))), NEWEST);
                break;
            }
            case "commentPremiumJson": {
                User u = me();
                Premium x = premiumParam();
                Comment c = new Comment();
                c.id = m.newId(); c.premiumID = x.id; c.userID = u.id; c.comment = req("comment"); c.commentAt = m.now();
                m.comments.add(c);
                for (User t : addressees(c)) t.unreadCommentCount++;
                break;
            }
            case "getPremiumCommentsJson": {
                meOrNull();
                Premium x = premiumParam();
                List<Comment> all = m.comments.stream().filter(c -> c.premiumID.equals(x.id))
                        .sorted(Comparator.comparingLong((Comment c) -> c.commentAt).thenComparingLong(c -> num(c.id)).reversed())
                        .collect(Collectors.toList());
                JSONArray a = new JSONArray();
                for (Comment c : paged(all)) a.put(commentJson(c, false));
                r.put("count", all.size()).put("comments", a);
                break;
            }
            case "getUserRepliesJson": {
                User u = me();
                List<Comment> all = m.comments.stream().filter(c -> addressees(c).contains(u))
                        .sorted(Comparator.comparingLong((Comment c) -> c.commentAt).thenComparingLong(c -> num(c.id)).reversed())
                        .collect(Collectors.toList());
                JSONArray a = new JSONArray();
                for (Comment c : paged(all)) a.put(commentJson(c, true));
                r.put("count", all.size()).put("replies", a);
                break;
            }
            case "reportPremiumJson": {
                Report rep = new Report();
                rep.userID = me().id; rep.premiumID = premiumParam().id; rep.content = req("content");
                rep.id = m.newId(); rep.createdAt = m.now();
                m.reports.add(rep);
                break;
            }
            case "setPremiumContentJson": {
                User u = me();
                Premium x = premiumParam();
                if (!x.ownerID.equals(u.id)) throw new Fail("101");
                x.content = nz(s("content")); x.updateAt = m.now();
                break;
            }
            case "setPremiumAddressJson": {
                me();
                Premium x = premiumParam();
                x.address = req("address").trim(); x.updateAt = m.now();
                break;
            }
            case "setWeiboPremiumJson": {
                me();
                Premium x = premiumParam();
                x.weiboID = req("weiboID");
                if (s("weiboScreenName") != null) x.weiboScreenName = s("weiboScreenName");
                if (s("weiboUserID") != null) x.weiboUserID = s("weiboUserID");
                if (s("thumbImageUrl") != null) x.thumbImageUrl = s("thumbImageUrl");
                if (s("middleImageUrl") != null) x.middleImageUrl = s("middleImageUrl");
                if (s("originalImageUrl") != null) x.originalImageUrl = s("originalImageUrl");
                if (s("profileImageUrl") != null) x.profileImageUrl = s("profileImageUrl");
                x.updateAt = m.now();
                break;
            }

            // -- pages and events --
            case "setPageEventJson": {
                User u = me();
                Premium x = premiumParam();
                int status = i("status", 0);
                if (status < 0 || status > 2) throw new Fail("101");
                for (Event e : m.events)
                    if (e.premiumID.equals(x.id) && e.status == status && m.page(e.pageID).ownerID.equals(u.id)) throw new Fail("130");
                String pageName = s("pageName") == null || s("pageName").trim().isEmpty() ? FAVOURITES : s("pageName").trim();
                Page pg = null;
                for (Page q : m.pages) if (q.ownerID.equals(u.id) && q.pageName.equals(pageName)) pg = q;
                if (pg == null) {
                    pg = new Page();
                    pg.id = m.newId(); pg.ownerID = u.id; pg.pageName = pageName;
                    m.pages.add(pg);
                }
                Event e = new Event();
                e.id = m.newId(); e.pageID = pg.id; e.premiumID = x.id; e.status = status;
                e.event = s("event") == null ? "@" + nz(u.userName) : s("event");
                e.createAt = pg.updatedAt = m.now();
                m.events.add(e);
                r.put("page", pageJson(pg));
                break;
            }
            case "deletePageEventJson": {
                User u = me();
                Event e = null;
                for (Event q : m.events) if (q.id.equals(s("eventID"))) e = q;
                if (e == null) throw new Fail("130");
                Page pg = m.page(e.pageID);
                if (!pg.ownerID.equals(u.id)) throw new Fail("101");
                m.events.remove(e);
                if (eventsOf(pg).isEmpty()) m.pages.remove(pg);
                break;
            }
            case "getPageEventsJson": {
                me();
                Page pg = m.page(req("pageID").trim());
                if (pg == null) throw new Fail("101");
                List<Event> all = eventsOf(pg);
                JSONArray a = new JSONArray();
                for (Event e : paged(all)) a.put(eventJson(e));
                r.put("count", all.size()).put("events", a);
                break;
            }
            case "getMyPagesJson": pages(pagesOf(me().id)); break;
            case "getPagesByUserIDJson": me(); pages(pagesOf(userParam("userID").id)); break;
            case "getPagesByFollowerJson": {
                User u = me();
                Set<String> owners = new LinkedHashSet<>();
                owners.add(u.id);
                for (Follow f : m.follows) if (f.followerID.equals(u.id)) owners.add(f.followeeID);
                List<Page> all = new ArrayList<>();
                for (String o : owners) all.addAll(pagesOf(o));
                pages(all);
                break;
            }
            case "getNewPagesJson": {
                User u = me();
                List<Page> all = new ArrayList<>();
                for (User o : m.users) {
                    if (o == u) continue;
                    pagesOf(o.id).stream().min(RECENT).ifPresent(all::add); // each user's latest page
                }
                pages(all);
                break;
            }

            // -- tags --
            case "getTagsByTypeJson": {
                me();
                String type = s("tagTypeName"), city = s("cityName");
                List<JSONObject> all = new ArrayList<>();
                for (Tag t : m.tags) if (t.tagTypeName.equals(type)) all.add(tagJson(t, city));
                all.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("premiumCount")).reversed()
                        .thenComparingLong(o -> num(o.optString("id"))));
                r.put("count", all.size()).put("tags", new JSONArray(paged(all)));
                break;
            }
            case "getAssociateBrandTagsJson": {
                me();
                String k = s("keyword") == null ? "" : s("keyword").trim().toLowerCase();
                JSONArray a = new JSONArray();
                for (Tag t : m.tags)
                    if (!k.isEmpty() && t.kind && t.tagName.toLowerCase().contains(k) && a.length() < 20) a.put(tagJson(t, null));
                r.put("count", a.length()).put("tags", a);
                break;
            }
            case "setPremiumTagsJson": {
                me();
                Premium x = premiumParam();
                req("tagTypeNames"); req("tagNames");
                linkTags(x);
                x.updateAt = m.now();
                break;
            }

            // -- system and notify --
            case "getLatestInstallerJson": {
                Installer in = m.installer;
                r.put("installer", new JSONObject().put("phoneName", in.phoneName).put("installerUrl", in.installerUrl)
                        .put("description", in.description).put("versionNumber", in.versionNumber).put("fileSize", in.fileSize));
                break;
            }
            case "getCouponProvincesJson": {
                JSONArray a = new JSONArray();
                for (Province pr : m.provinces) a.put(new JSONObject().put("id", pr.id).put("provinceName", pr.provinceName));
                r.put("provinces", a);
                break;
            }
            case "getCouponCitiesJson": {
                String pid = req("provinceID").trim();
                String pname = null;
                for (Province pr : m.provinces) if (pr.id.equals(pid)) pname = pr.provinceName;
                if (pname == null) throw new Fail("101");
                JSONArray a = new JSONArray();
                for (City c : m.cities)
                    if (c.provinceID.equals(pid)) a.put(new JSONObject().put("id", c.id).put("cityName", c.cityName).put("provinceName", pname));
                r.put("cities", a);
                break;
            }
            case "getNotifyCountJson": {
                User u = me();
                r.put("commentCount", u.unreadCommentCount).put("followCount", u.unreadFollowCount);
                break;
            }
            case "clearNotifyCountJson": {
                User u = me();
                String type = req("messageType").trim();
                if (type.equals("1")) u.unreadCommentCount = 0;
                else if (type.equals("2")) u.unreadFollowCount = 0;
                else throw new Fail("101");
                break;
            }
            default:
                throw new Fail("101");
        }
    }

    private void followees(User of) throws JSONException {
        List<User> list = m.follows.stream().filter(f -> f.followerID.equals(of.id))
                .sorted(Comparator.comparingLong((Follow f) -> f.createdAt).reversed())
                .map(f -> m.user(f.followeeID)).collect(Collectors.toList());
        users(paged(list));
    }
    private void followers(User of) throws JSONException {
        List<User> list = m.follows.stream().filter(f -> f.followeeID.equals(of.id))
                .sorted(Comparator.comparingLong((Follow f) -> f.createdAt).reversed())
                .map(f -> m.user(f.followerID)).collect(Collectors.toList());
        users(paged(list));
    }

    /** Who a comment is addressed to: the post's owner and every user @-mentioned, never its author. */
    private List<User> addressees(Comment c) {
        List<User> to = new ArrayList<>();
        User owner = m.user(m.premium(c.premiumID).ownerID);
        if (!owner.id.equals(c.userID)) to.add(owner);
        for (User u : m.users)
            if (u.userName != null && !u.userName.isEmpty() && !u.id.equals(c.userID) && !to.contains(u)
                    && c.comment.contains("@" + u.userName)) to.add(u);
        return to;
    }
}
