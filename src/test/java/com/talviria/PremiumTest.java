/*
 * Robolectric tests that drive a single post screen (PremiumActivity) against a stub server and
 * check both what the user sees and what the server model records. Before each test the phone
 * harness is booted and a user is logged in. Each test then opens a post through a keyword search,
 * clicks views or menu items, and calls settle() before reading toasts or model records. Some
 * tests edit StubServer.model before opening the post so that the screen loads the changed data.
 * The editIntent field carries the editor's intent from editAddress into answer.
 */
package com.talviria;

import static com.talviria.Phone.answer;
import static com.talviria.Phone.ids;
import static com.talviria.Phone.lastStarted;
import static com.talviria.Phone.open;
import static com.talviria.Phone.settle;
import static com.talviria.Phone.text;
import static com.talviria.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talviria.mainFrame.FullImageActivity;
import com.talviria.newfolder.EditActivity;
import com.talviria.page.VisitedPremiumActivity;
import com.talviria.premium.Premium;
import com.talviria.premium.PremiumActivity;
import com.talviria.premium.PremiumListActivity;
import com.talviria.premium.ReportActivity;
import com.talviria.premium.RepostPremiumActivity;
import com.talviria.premium.Tag;
import com.talviria.user.UserProfile;
import com.talviria.user.UserProfileActivity;

import stubserver.Model;
import stubserver.StubServer;

/** Jobs on a single post (PremiumActivity): details, want to go, visited, map, link, image, Weibo, reports. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * The address the stub model holds for post 501; tests compare it with the address line, the
     * encoded route destination, the editor's prefilled text, and the stored value after a report.
     */
    static final String ADDRESS_501 = "广州市越秀区第十甫路20号";
    /**
     * Expected twice: once as the URL the full-image WebView loads, and once as the picture
     * attached to the uploaded Weibo status.
     */
    static final String IMAGE_501 = "http://www.premium-app.example/site_media/p501.png";

    /**
     * Runs before every test, so each post is opened by a signed-in session; the events and
     * reports checked under user 50001 are filed by that session's actions.
     */
    @Before
    public void boot() throws Exception {
        Phone.boot();
        Phone.loggedIn("ann@example.com", "abc123");
    }

    @Test
    public void viewPostDetails() throws Exception {
        // Every test opens its post through the search path in post(), so the details asserted
        // here come from the stub model's record for post 501.
        PremiumActivity post = post("虾饺");
        assertEquals("小编", text(post, R.id.userName));
        assertEquals("官方账号，每天推荐好去处", text(post, R.id.description));
        assertEquals("陶陶居的虾饺皇，皮薄馅大，早茶首选。", text(post, R.id.content));
        assertEquals("地址:" + ADDRESS_501, text(post, R.id.address));
        assertEquals("来自:安卓客户端", text(post, R.id.platform));
        // The four tags must appear in order and be visible. With four names the fifth slot stays
        // GONE, and the link button stays GONE while the post has no originalUrl, which
        // openThePostsWebLink contrasts with.
        int[] buttons = {R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4};
        String[] names = {"陶陶居", "美食", "粤菜", "热闹"};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(names[i], text(post, buttons[i]));
            assertEquals(View.VISIBLE, post.findViewById(buttons[i]).getVisibility());
        }
        assertEquals(View.GONE, post.findViewById(R.id.tag5).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.viewOriginalUrl).getVisibility());

        // The author area starts UserProfileActivity with a serializable UserProfile extra, and
        // its ID is the author's rather than the post's.
        post.findViewById(R.id.userZone).performClick();
        Intent author = Phone.startedScreen(post, UserProfileActivity.class);
        assertEquals("50371", ((UserProfile) author.getSerializableExtra("userProfile")).getID());
    }

    @Test
    public void wantToGoSavesThePostIntoMyAlbum() throws Exception {
        PremiumActivity post = post("虾饺");
        // settle() must come before the toast and model checks, because the saved event is only
        // read after it. The album named in the toast and searched by lastEventOf matches the
        // first tag, and the screen stays open.
        post.findViewById(R.id.collect).performClick();
        settle();

        assertEquals("你想去“陶陶居”，已保存到专辑里", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        // A want-to-go entry is stored with status 1; the visited test expects status 2 in the
        // same album, and the two differ only by that field and the event text.
        Model.Event want = lastEventOf("50001", "陶陶居");
        assertEquals("501", want.premiumID);
        assertEquals(1, want.status);
        assertEquals("@Ann 想去这里", want.event);
    }

    @Test
    public void markPlaceVisitedWithANote() throws Exception {
        PremiumActivity post = post("虾饺");
        // The visited button passes the album name as pageName. The typed note is appended to the
        // event text after a colon, while an empty note leaves the bare text, as
        // visitedWithoutNoteAndTwice shows.
        post.findViewById(R.id.visited).performClick();
        Intent intent = Phone.startedScreen(post, VisitedPremiumActivity.class);
        assertEquals("陶陶居", intent.getStringExtra("pageName"));

        VisitedPremiumActivity visited = open(VisitedPremiumActivity.class, intent);
        assertEquals("我去过", text(visited, R.id.title));
        type(visited, R.id.content, "虾饺不错");
        visited.findViewById(R.id.publish).performClick();
        settle();

        // On success the screen returns result code 15 and finishes; the repeat-visit test checks
        // that this code is not set when the server refuses.
        assertEquals(15, shadowOf(visited).getResultCode());
        assertTrue(visited.isFinishing());
        assertEquals("你去过了“陶陶居”，已保存到专辑里", ShadowToast.getTextOfLatestToast());
        Model.Event been = lastEventOf("50001", "陶陶居");
        assertEquals(2, been.status);
        assertEquals("@Ann 去过这里: 虾饺不错", been.event);
    }

    @Test
    public void showPostOnTheMapAndGetARoute() throws Exception {
        PremiumActivity post = post("虾饺");

        // The map button first shows a chooser dialog, and item 1 opens a VIEW intent whose query
        // holds the latitude and longitude joined by a comma.
        post.findViewById(R.id.map).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择查看地图方式", shadowOf(choice).getTitle().toString());
        shadowOf(choice).clickOnItem(1);
        Intent map = lastStarted(post);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.cn/maps?hl=zh&mrt=loc&q=23.1262,113.254", map.getDataString());

        // Route item 0 builds a directions URL with an empty start and the Uri.encode'd address as
        // destination, so a non-ASCII address becomes percent-escaped.
        post.findViewById(R.id.route).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent route = lastStarted(post);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("http://maps.google.cn/maps?f=d&saddr=&daddr=" + Uri.encode(ADDRESS_501) + "&hl=en",
                route.getDataString());
    }

    @Test
    public void openThePostsWebLink() throws Exception {
        // The model is changed before post() opens the screen; setting originalUrl afterwards
        // would not reach the already loaded post, so the button would stay hidden.
        StubServer.model.premium("501").originalUrl = "http://www.town-guide.example/place/501";
        PremiumActivity post = post("虾饺");
        assertEquals(View.VISIBLE, post.findViewById(R.id.viewOriginalUrl).getVisibility());

        post.findViewById(R.id.viewOriginalUrl).performClick();
        Intent browser = lastStarted(post);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.town-guide.example/place/501", browser.getDataString());
    }

    @Test
    public void viewTheFullSizeImage() throws Exception {
        PremiumActivity post = post("虾饺");
        // Tapping the image passes the whole Premium as a serializable extra. Opening
        // FullImageActivity with that intent loads the post's image URL into its WebView.
        post.findViewById(R.id.middleImage).performClick();
        Intent intent = Phone.startedScreen(post, FullImageActivity.class);
        assertEquals("501", ((Premium) intent.getSerializableExtra("premium")).getID());

        FullImageActivity image = open(FullImageActivity.class, intent);
        WebView web = image.findViewById(R.id.webView);
        assertEquals(IMAGE_501, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sharePostToWeibo() throws Exception {
        PremiumActivity post = post("虾饺");
        post.findViewById(R.id.share).performClick();
        // With no linked Weibo status, the repost text is prefilled from the author name, the
        // content and a fixed suffix. Publishing uploads a new status carrying the post's image
        // and latitude.
        RepostPremiumActivity repost = open(RepostPremiumActivity.class,
                Phone.startedScreen(post, RepostPremiumActivity.class));
        String text = "//@小编 ：陶陶居的虾饺皇，皮薄馅大，早茶首选。(更多信息尽在@示例小站 http://www.town-guide.example/ )";
        assertEquals(text, text(repost, R.id.content));

        // The size is taken before publishing, so the new status is expected exactly at index
        // before and nothing else is appended.
        int before = StubServer.model.weiboStatuses.size();
        repost.findViewById(R.id.publish).performClick();
        settle();

        assertEquals(repost.getString(R.string.toast_repost_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(repost.isFinishing());
        assertEquals(before + 1, StubServer.model.weiboStatuses.size());
        Model.WeiboStatus status = StubServer.model.weiboStatuses.get(before);
        assertEquals(text, status.text);
        assertEquals(IMAGE_501, status.pic);
        assertEquals("23.1262", status.lat);
    }

    @Test
    public void reportAPost() throws Exception {
        PremiumActivity post = post("虾饺");
        // Item 0 of the freshly built options menu is the report entry. Selecting it through
        // onMenuItemSelected with FEATURE_OPTIONS_PANEL mirrors how the framework dispatches a
        // menu tap.
        MenuItem report = optionsMenu(post).getItem(0);
        assertEquals(post.getString(R.string.button_report), report.getTitle().toString());
        post.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, report);

        ReportActivity screen = open(ReportActivity.class, Phone.startedScreen(post, ReportActivity.class));
        type(screen, R.id.content, "照片不是这家店");
        screen.findViewById(R.id.publish).performClick();
        settle();

        assertEquals(screen.getString(R.string.toast_report_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Reports are appended, so the last element is the one this test sent.
        Model.Report sent = StubServer.model.reports.get(StubServer.model.reports.size() - 1);
        assertEquals("501", sent.premiumID);
        assertEquals("50001", sent.userID);
        assertEquals("照片不是这家店", sent.content);
    }

    @Test
    public void correctThePostsAddress() throws Exception {
        PremiumActivity post = post("虾饺");
        // Text starting with "set" is a correction: the expected stored address is the typed text
        // minus those three letters. The editor returns code 1001 either way; the post decides
        // between correction and report only when answer() delivers the result.
        EditActivity edit = editAddress(post, "set广州市越秀区第十甫路22号");
        assertEquals(1001, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());

        // answer() hands the editor's result back to the post through the intent saved by
        // editAddress. After that the toast, the model address and the displayed address all carry
        // the new value, and the post stays open.
        answer(post, editIntent, edit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("广州市越秀区第十甫路22号", StubServer.model.premium("501").address);
        assertEquals("地址:广州市越秀区第十甫路22号", text(post, R.id.address));
        assertFalse(post.isFinishing());
    }

    /** Slip 1: the post's category menu (group 1) lists its category by name, a String extra. */
    @Test
    public void categoryMenuListsThePostsCategory() throws Exception {
        PremiumActivity post = post("虾饺");
        // Only group ID 1 is set on this item, and per the assertions that is enough for the post
        // to start the category list from a context-menu selection.
        RoboMenuItem category = new RoboMenuItem(post);
        category.setGroupId(1);
        post.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, category);

        Intent intent = Phone.startedScreen(post, PremiumListActivity.class);
        // The list receives tagType 4 and the category name as a String extra; it shows that name
        // as its title and lists posts 503, 502 and 501 in that order.
        assertEquals(4, intent.getIntExtra("tagType", 0));
        assertEquals("品牌", intent.getStringExtra("tagTypeName"));
        PremiumListActivity list = open(PremiumListActivity.class, intent);
        assertEquals("品牌", text(list, R.id.title));
        assertEquals(List.of("503", "502", "501"), ids(list));
    }

    /** Slip 2: the second tag's long-press menu searches that tag or, for a place, its surroundings. */
    @Test
    public void secondTagsMenuSearchesTheTagOrItsSurroundings() throws Exception {
        // placeTag() must run before post() so that the second tag loads as a place; the tag text
        // check confirms it took effect.
        Phone.placeTag();
        PremiumActivity post = post("虾饺");
        assertEquals("第十甫路", text(post, R.id.tag2));

        // The menu lists search, search around and follow for the tag. Item 0 starts the list with
        // tagType 6 and the Tag object.
        AlertDialog menu = longPress(post.findViewById(R.id.tag2));
        assertEquals("标签", shadowOf(menu).getTitle().toString());
        assertEquals(List.of("搜索\"第十甫路\"", "搜索\"第十甫路\"周边", "关注\"第十甫路\""), titles(menu));
        shadowOf(menu).clickOnItem(0);
        Intent search = Phone.startedScreen(post, PremiumListActivity.class);
        assertEquals(6, search.getIntExtra("tagType", 0));
        assertEquals("第十甫路", ((Tag) search.getSerializableExtra("tag")).getTagName());

        // A fresh long-press reopens the menu. Item 1 starts tagType 12 with a Tag whose geo
        // latitude matches the map coordinate 23.1262, compared to within 1e-9.
        shadowOf(longPress(post.findViewById(R.id.tag2))).clickOnItem(1);
        Intent around = Phone.startedScreen(post, PremiumListActivity.class);
        assertEquals(12, around.getIntExtra("tagType", 0));
        Tag tag = (Tag) around.getSerializableExtra("tag");
        assertEquals("第十甫路", tag.getTagName());
        assertEquals(23.1262, tag.getGeo().getLatitude(), 1e-9);
    }

    // ---- faults -----------------------------------------------------------------------------

    /** Without a 品牌 tag a post goes to 收藏夹; wanting it twice is refused (130). */
    @Test
    public void wantToGoWithoutBrandAndTwice() throws Exception {
        // This post has no brand tag, so its entry lands in the 收藏夹 album as post 504. A second
        // collect is refused with a toast, and the event count proves no record was added.
        PremiumActivity post = post("双皮奶");
        post.findViewById(R.id.collect).performClick();
        settle();
        assertEquals("你想去“收藏夹”，已保存到专辑里", ShadowToast.getTextOfLatestToast());
        assertEquals("504", lastEventOf("50001", "收藏夹").premiumID);

        int events = StubServer.model.events.size();
        post.findViewById(R.id.collect).performClick();
        settle();
        assertEquals("你已经表达“想去”了", ShadowToast.getTextOfLatestToast());
        assertEquals(events, StubServer.model.events.size());
    }

    /** An empty note sends the bare event; a second visit is refused (130) and the screen stays. */
    @Test
    public void visitedWithoutNoteAndTwice() throws Exception {
        // Publishing with no note stores the event text without the colon suffix. A second screen
        // opened from the same intent is refused, stays open and never sets result code 15.
        PremiumActivity post = post("双皮奶");
        post.findViewById(R.id.visited).performClick();
        Intent intent = Phone.startedScreen(post, VisitedPremiumActivity.class);
        VisitedPremiumActivity first = open(VisitedPremiumActivity.class, intent);
        first.findViewById(R.id.publish).performClick();
        settle();
        assertEquals("@Ann 去过这里", lastEventOf("50001", "收藏夹").event);

        VisitedPremiumActivity again = open(VisitedPremiumActivity.class, intent);
        again.findViewById(R.id.publish).performClick();
        settle();
        assertEquals("你已经表达“去过”了", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertFalse(shadowOf(again).getResultCode() == 15);
    }

    /** No place at all: toasts and no map; coordinates without an address: the map by coordinates at once. */
    @Test
    public void mapAndRouteWithoutAPlace() throws Exception {
        // Post 502 loses its address and all four coordinate fields, so both map and route only
        // toast and start nothing. Post 503 keeps its coordinates but loses its address.
        Model.Premium tower = StubServer.model.premium("502");
        tower.address = "";
        tower.latitude = tower.longitude = tower.earthLatitude = tower.earthLongitude = 0;
        StubServer.model.premium("503").address = "";

        PremiumActivity nowhere = post("广州塔夜景");
        nowhere.findViewById(R.id.map).performClick();
        assertEquals("暂无位置信息哦", ShadowToast.getTextOfLatestToast());
        nowhere.findViewById(R.id.route).performClick();
        assertEquals("暂无路线信息哦", ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.started(nowhere).isEmpty());

        // With coordinates but no address, the map click starts the coordinate URL directly, with
        // no chooser dialog in between.
        PremiumActivity coordinates = post("天河城");
        coordinates.findViewById(R.id.map).performClick();
        assertEquals("http://maps.google.cn/maps?hl=zh&mrt=loc&q=23.1325,113.323",
                lastStarted(coordinates).getDataString());
    }

    /** A coupons:// link is not opened in the browser. */
    @Test
    public void couponLinkIsNotOpened() throws Exception {
        StubServer.model.premium("501").originalUrl = "coupons://501";
        PremiumActivity post = post("虾饺");
        post.findViewById(R.id.viewOriginalUrl).performClick();
        assertTrue(Phone.started(post).isEmpty());
    }

    /** A Weibo-linked post is reposted (with a comment), not uploaded; a failed repost keeps the screen. */
    @Test
    public void repostOfAWeiboPostAndItsFailure() throws Exception {
        // This post is linked to Weibo status 3400000000000001, so the repost text starts empty
        // and publishing reposts instead of uploading. That raises repostsCount by one, appends a
        // status with retweetedID set, and adds one comment for the typed text.
        PremiumActivity post = post("双皮奶");
        post.findViewById(R.id.share).performClick();
        Intent intent = Phone.startedScreen(post, RepostPremiumActivity.class);
        RepostPremiumActivity repost = open(RepostPremiumActivity.class, intent);
        assertEquals("", text(repost, R.id.content));
        type(repost, R.id.content, "一起去吃");
        Model.WeiboStatus original = StubServer.model.weiboStatus("3400000000000001");
        int reposts = original.repostsCount, comments = StubServer.model.weiboComments.size();
        repost.findViewById(R.id.publish).performClick();
        settle();

        assertEquals(repost.getString(R.string.toast_repost_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(repost.isFinishing());
        assertEquals(reposts + 1, original.repostsCount);
        Model.WeiboStatus mine = StubServer.model.weiboStatuses.get(StubServer.model.weiboStatuses.size() - 1);
        assertEquals("3400000000000001", mine.retweetedID);
        assertEquals("一起去吃", mine.text);
        assertEquals(comments + 1, StubServer.model.weiboComments.size());

        // Removing the original status from the model makes the next repost fail. A new screen
        // from the same intent then shows the failure toast and stays open.
        StubServer.model.weiboStatuses.remove(original);
        RepostPremiumActivity failing = open(RepostPremiumActivity.class, intent);
        failing.findViewById(R.id.publish).performClick();
        settle();
        assertEquals(failing.getString(R.string.toast_repost_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(failing.isFinishing());
    }

    /** Address text without "set" is sent as a report, which closes the post. */
    @Test
    public void addressTextWithoutSetIsReported() throws Exception {
        // Without the "set" prefix the typed text is sent as a report on post 501. The post
        // finishes, and the stored address stays unchanged.
        PremiumActivity post = post("虾饺");
        EditActivity edit = editAddress(post, "门牌号是22号");
        assertEquals(1001, shadowOf(edit).getResultCode());
        answer(post, editIntent, edit);

        assertEquals(post.getString(R.string.toast_report_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(post.isFinishing());
        Model.Report sent = StubServer.model.reports.get(StubServer.model.reports.size() - 1);
        assertEquals("501", sent.premiumID);
        assertEquals("门牌号是22号", sent.content);
        assertEquals(ADDRESS_501, StubServer.model.premium("501").address);
    }

    /** A post without content or address: the content line is hidden and the address reads 暂无. */
    @Test
    public void postWithoutContentOrAddress() throws Exception {
        // Content and address are cleared before opening. The post is then found by 陶陶居 instead of
        // 虾饺, whose text has just been removed from the content.
        Model.Premium x = StubServer.model.premium("501");
        x.content = "";
        x.address = "";
        PremiumActivity post = post("陶陶居");
        assertEquals(View.GONE, post.findViewById(R.id.content).getVisibility());
        assertEquals("地址:暂无", text(post, R.id.address));
    }

    /** Markup another user writes in a post is shown as written. */
    @Test
    public void markupInAPostIsShownAsWritten() throws Exception {
        // Tags, an ampersand and a link must appear verbatim in the content view, not rendered or
        // stripped.
        String written = "@Ann 说<b>好吃</b> & <a href='http://x.example/'>点这里</a>";
        StubServer.model.premium("501").content = written;
        assertEquals(written, text(post("陶陶居"), R.id.content));
    }

    // ---- helpers ----------------------------------------------------------------------------

    private Intent editIntent;

    /** Opens a post as a search list row does: search for the keyword, tap the first row. */
    private PremiumActivity post(String keyword) throws Exception {
        // Searching by keyword and tapping the first row means the keyword must match the intended
        // post first; the tests pick 虾饺, 双皮奶, 陶陶居, 广州塔夜景 and 天河城 for that.
        return open(PremiumActivity.class, Phone.postFromSearch(keyword));
    }

    /** The options menu as the app builds it. */
    private static RoboMenu optionsMenu(PremiumActivity post) {
        // A new RoboMenu is built on every call, so item indices are fixed: 0 is report and 1 is
        // the address entry.
        RoboMenu menu = new RoboMenu(post);
        post.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Picks "地址报错" in the options menu, then types the text into the editor and saves it. */
    private EditActivity editAddress(PremiumActivity post, String text) throws Exception {
        // The title is checked so that a change in menu order fails here and not as a confusing
        // later assertion.
        MenuItem item = optionsMenu(post).getItem(1);
        assertEquals("地址报错", item.getTitle().toString());
        post.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        // Stored in the field because answer() needs this same intent after the method returns.
        // The editor must open prefilled with the current address.
        editIntent = Phone.startedScreen(post, EditActivity.class);
        EditActivity edit = open(EditActivity.class, editIntent);
        assertEquals(ADDRESS_501, text(edit, R.id.content));
        type(edit, R.id.content, text);
        // Returns right after publish, without settle(); the result reaches the post only when the
        // caller calls answer().
        edit.findViewById(R.id.publish).performClick();
        return edit;
    }

    /** Long-presses a view and returns the context menu dialog it shows. */
    private static AlertDialog longPress(View view) {
        // Resetting first guarantees that the latest dialog is the one this press showed, not one
        // left by an earlier click.
        ShadowAlertDialog.reset();
        view.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no context menu", menu);
        return menu;
    }

    /**
     * Reads the menu entries from the dialog's ListView adapter in display order, so the
     * comparison checks both the labels and their order.
     */
    private static List<String> titles(AlertDialog menu) {
        List<String> titles = new ArrayList<>();
        for (MenuItem item : Phone.<MenuItem>items(menu.getListView())) {
            titles.add(item.getTitle().toString());
        }
        return titles;
    }

    /** The newest entry in that user's album of that name. */
    private static Model.Event lastEventOf(String userID, String pageName) {
        // Scans every page owned by the user with that name, and within each one every event in
        // list order. The last match wins, so "newest" means last appended. If nothing matches,
        // the test fails with a message naming the album.
        Model.Event last = null;
        for (Model.Page page : StubServer.model.pages) {
            if (page.ownerID.equals(userID) && page.pageName.equals(pageName)) {
                for (Model.Event event : StubServer.model.events) {
                    if (event.pageID.equals(page.id)) {
                        last = event;
                    }
                }
            }
        }
        assertNotNull("no entry in " + pageName, last);
        return last;
    }
}
