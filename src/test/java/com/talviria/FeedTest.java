/*
 * Drives the app under Robolectric against StubServer's model to check the city picker, the
 * first-run setup, the nearby radius setting, the feed list with its pull-to-refresh and paging
 * footer, and the album grids and album screens. Every test starts from Phone.boot's fresh server
 * and app state and ends by putting the radius back. Lists are read through their adapters by
 * rows, row and click, which find a row by the text one of its views shows. Screens are found with
 * Phone.startedScreen, opened with Phone.open and answered with Phone.answer. The album and entry
 * helpers write straight into StubServer.model, so the app's next request sees the change.
 */
package com.talviria;

import static com.talviria.Phone.answer;
import static com.talviria.Phone.login;
import static com.talviria.Phone.open;
import static com.talviria.Phone.returningUser;
import static com.talviria.Phone.settle;
import static com.talviria.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talviria.common.obj.City;
import com.talviria.mainFrame.CitiesActivity;
import com.talviria.mainFrame.FeedsActivity;
import com.talviria.mainFrame.FullImageActivity;
import com.talviria.mainFrame.SettingActivity;
import com.talviria.methods.SpMethods;
import com.talviria.page.AlbumActivity;
import com.talviria.page.FeedAdapter;
import com.talviria.page.Page;
import com.talviria.page.PageActivity;
import com.talviria.page.PageAdapter;
import com.talviria.premium.Premium;
import com.talviria.system.SystemSetting;
import com.talviria.user.FindFriendsActivity;
import com.talviria.user.UserProfile;
import com.talviria.user.UserProfileActivity;

import stubserver.Model;
import stubserver.StubServer;

/** Jobs of the first run, my city, the nearby radius, the feed and the albums. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Runs before every test: Phone.boot restarts and reseeds the server and clears the app's
     * static fields, so each test begins logged out and with no cached feed.
     */
    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    /**
     * Radius tests change SystemSetting's nearby radius, and 1000 is what the square tab shows
     * before any change (附近 (1000米内) in setTheNearbyRadius), so every test leaves it at that
     * value.
     */
    @After
    public void defaultRadius() {
        SystemSetting.setNearbyRadius(1000);
    }

    // ---- jobs ----

    @Test
    public void firstRunPicksTheCityFollowsAndOpensFindFriends() throws Exception {
        // A user on first run: opening MainActivity starts CitiesActivity at once and, as the
        // asserts show, the server then has user 50005 following itself and 50371, with its unread
        // follow count cleared.
        login("newbie@example.com", "abc123");
        // Set to a nonzero count so that the reset to 0 after MainActivity opens can be seen.
        StubServer.model.user("50005").unreadFollowCount = 2;
        MainActivity main = open(MainActivity.class, new Intent());
        // startedScreen drains Robolectric's list of started screens, so the later lookup for
        // FindFriendsActivity sees only screens started after this point.
        Intent picker = Phone.startedScreen(main, CitiesActivity.class);
        assertNotNull(picker);
        Model model = StubServer.model;
        assertTrue(model.follows("50005", "50005"));
        assertTrue(model.follows("50005", "50371"));
        assertEquals(0, model.user("50005").unreadFollowCount);

        CitiesActivity cities = open(CitiesActivity.class, picker);
        // Picking a province fills cityList with that province's cities; the city click then
        // finishes the picker with its result.
        click(list(cities, R.id.provinceList), R.id.placeName, "广东");
        click(list(cities, R.id.cityList), R.id.placeName, "广州");
        // FindFriendsActivity is started only once the picker's result reaches MainActivity; a
        // cancelled picker starts nothing (see
        // firstRunSetupRunsOnceAndOnlyAPickedCityOpensFindFriends).
        answer(main, picker, cities);
        assertNotNull(Phone.startedScreen(main, FindFriendsActivity.class));
    }

    @Test
    public void changeMyCityFromTheUserCentre() throws Exception {
        // returningUser marks the first run as done, so this MainActivity opens no picker of its
        // own.
        Phone.Tabs tabs = returningUser("ann@example.com");
        Activity centre = tabs.show(R.id.userCenterRadio);
        centre.findViewById(R.id.changeCity).performClick();
        Intent picker = Phone.startedScreen(centre, CitiesActivity.class);
        CitiesActivity cities = open(CitiesActivity.class, picker);
        // rows keeps only rows that have a placeName view, so this is the exact province order the
        // picker draws.
        assertEquals(Arrays.asList("广东", "北京", "上海"), rows(list(cities, R.id.provinceList), R.id.placeName));
        click(list(cities, R.id.provinceList), R.id.placeName, "广东");
        assertEquals(Arrays.asList("广州", "深圳"), rows(list(cities, R.id.cityList), R.id.placeName));
        click(list(cities, R.id.cityList), R.id.placeName, "深圳");

        // A city picked here is both saved on the server as user 50001's cityName and returned:
        // the picker finishes with result code 9 and the City as the serializable "city" extra.
        assertTrue(cities.isFinishing());
        assertEquals(9, shadowOf(cities).getResultCode());
        City city = (City) shadowOf(cities).getResultIntent().getSerializableExtra("city");
        assertEquals("深圳", city.getName());
        assertEquals("广东", city.getProvinceName());
        // The toast is the toast_current_city string with the city name appended.
        assertEquals(cities.getString(R.string.toast_current_city) + "深圳", ShadowToast.getTextOfLatestToast());
        assertEquals("深圳", StubServer.model.user("50001").cityName);
        // The user centre's changeCity label changes only after the picker's result is handed back
        // to it.
        answer(centre, picker, cities);
        assertEquals("所在地(深圳)", text(centre, R.id.changeCity));
    }

    @Test
    public void aCityAskedForAPostIsHandedBackAndNotSaved() throws Exception {
        login("ann@example.com", "abc123");
        // With enter_path APPLY_PREMIUM_CITY the picker titles itself msg_ask_4_your_city and
        // returns the City without saving it, so user 50001 keeps 广州 as its city.
        CitiesActivity cities = open(CitiesActivity.class,
                new Intent().putExtra("enter_path", CitiesActivity.APPLY_PREMIUM_CITY));
        assertEquals(cities.getString(R.string.msg_ask_4_your_city), text(cities, R.id.title));
        click(list(cities, R.id.provinceList), R.id.placeName, "广东");
        click(list(cities, R.id.cityList), R.id.placeName, "深圳");

        assertTrue(cities.isFinishing());
        City city = (City) shadowOf(cities).getResultIntent().getSerializableExtra("city");
        assertEquals(Arrays.asList(9, "广东", "深圳"),
                Arrays.asList(shadowOf(cities).getResultCode(), city.getProvinceName(), city.getName()));
        assertEquals("广州", StubServer.model.user("50001").cityName);
    }

    @Test
    public void setTheNearbyRadius() throws Exception {
        Phone.Tabs tabs = returningUser("ann@example.com");
        // The square tab's nearby label shows the radius in metres.
        assertEquals("附近 (1000米内)", text(tabs.show(R.id.squareRadio), R.id.nearby));
        Activity more = tabs.show(R.id.moreRadio);
        more.findViewById(R.id.setting).performClick();
        SettingActivity setting = open(SettingActivity.class, Phone.startedScreen(more, SettingActivity.class));
        setting.findViewById(R.id.nearbyRadius).performClick();
        // Item 0 of the radius dialog sets 500 metres; the square tab shows the new value when it
        // is shown again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertEquals("附近的搜索半径(500米)", text(setting, R.id.nearbyRadius));
        assertEquals("设置搜索半径为500米", ShadowToast.getTextOfLatestToast());
        assertEquals("附近 (500米内)", text(tabs.show(R.id.squareRadio), R.id.nearby));
    }

    @Test
    public void feedShowsFollowedAlbumsAndPullDownRefreshes() throws Exception {
        // The feed opens with five rows and announces them in a toast with the count, here 新增5条信息.
        FeedsActivity feed = returningUser("ann@example.com").show(R.id.premiumRadio, FeedsActivity.class);
        ListView pages = list(feed, R.id.pageList);
        assertEquals(Arrays.asList("广州塔", "收藏夹", "星巴克", "广州塔", "陶陶居"), rows(pages, R.id.pageName));
        assertEquals(Arrays.asList("Ann", "Bob", "Ann", "小编", "小编"), rows(pages, R.id.userName));
        assertEquals("新增5条信息", ShadowToast.getTextOfLatestToast());

        // album adds one entry as the album's latest update, so after the pull only that album is
        // new and it goes first.
        album("50002", "早茶", 1);
        // Ten header heights are well past what starts a refresh; a pull of one height starts none
        // (see aShortPullOrNothingNewLeavesTheFeedAsItWas).
        pull(pages, 10);
        assertEquals("新增1条信息", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("早茶", "广州塔", "收藏夹", "星巴克", "广州塔", "陶陶居"), rows(pages, R.id.pageName));

        // A row handed back for an album without entries shows that album's name and nothing of the last one.
        FeedAdapter adapter = (FeedAdapter) feed.getAdapter();
        // getView with a convertView draws into that same view, so the assert below reads the row
        // first filled with a full album and then redrawn.
        View row = adapter.getView(0, null, pages);
        adapter.add(new Page("999", "空专辑", 0, null));
        // The new Page was added last, so getCount() - 1 is its position.
        adapter.getView(adapter.getCount() - 1, row, pages);
        assertEquals(Arrays.asList("空专辑", "", ""), Arrays.asList(text(row, R.id.pageName), text(row, R.id.userName),
                text(row, R.id.event)));
    }

    @Test
    public void feedThumbnailPopsTheMiddleImageAndOpensTheFullImage() throws Exception {
        FeedsActivity feed = returningUser("ann@example.com").show(R.id.premiumRadio, FeedsActivity.class);
        // The row is found by its album name; its premiumImage opens a dialog, which Robolectric
        // reports as the latest one.
        row(list(feed, R.id.pageList), R.id.pageName, "星巴克").findViewById(R.id.premiumImage).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // viewOriginalImage closes the popup and starts FullImageActivity with post 503 as the
        // "premium" extra; that screen's WebView loads the post's image from Model.MEDIA.
        popup.findViewById(R.id.viewOriginalImage).performClick();

        assertFalse(popup.isShowing());
        Intent full = Phone.startedScreen(feed, FullImageActivity.class);
        assertEquals("503", ((Premium) full.getSerializableExtra("premium")).getID());
        FullImageActivity image = open(FullImageActivity.class, full);
        assertEquals(Model.MEDIA + "p503.png", shadowOf((WebView) image.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void myAlbumsGridOpensAnAlbum() throws Exception {
        Activity albums = returningUser("ann@example.com").show(R.id.albumRadio);
        GridView grid = albums.findViewById(R.id.albumGrid);
        // Each cell shows the album name with its entry count in parentheses.
        assertEquals(Arrays.asList("广州塔(1)", "星巴克(1)"), rows(grid, R.id.pageName));
        click(grid, R.id.pageName, "星巴克(1)");
        Intent page = Phone.startedScreen(albums, PageActivity.class);
        assertEquals("星巴克", ((Page) page.getSerializableExtra("page")).getName());

        // The same reuse check as in the feed: a cell redrawn for an album with 0 entries shows
        // (0), not the count of the album drawn there before.
        PageAdapter adapter = (PageAdapter) grid.getAdapter();
        View cell = adapter.getView(0, null, grid);
        adapter.add(new Page("999", "空专辑", 0, null));
        adapter.getView(adapter.getCount() - 1, cell, grid);
        assertEquals("空专辑(0)", text(cell, R.id.pageName));
    }

    @Test
    public void openAnAlbumAndPageThroughItsEntries() throws Exception {
        // Three entries on album 304 by user 50002 about post 502, each added as the newest, so
        // they list in the order 3, 2, 1.
        for (int i = 1; i <= 3; i++) {
            entry(StubServer.model.page("304"), "50002", "502", "@Bob 想去这里 " + i);
        }
        FeedsActivity feed = returningUser("ann@example.com").show(R.id.premiumRadio, FeedsActivity.class);
        // Album rows open PageActivity through their layout view, not through an item click on the
        // list.
        row(list(feed, R.id.pageList), R.id.pageName, "收藏夹").findViewById(R.id.layout).performClick();
        PageActivity album = open(PageActivity.class, Phone.startedScreen(feed, PageActivity.class));

        assertEquals("收藏夹", text(album, R.id.title));
        ListView entries = list(album, R.id.pageEvents);
        // Position 0 of the entries list is a header with the album owner's name and profile
        // counts.
        View header = entries.getAdapter().getView(0, null, entries);
        assertEquals("Bob", text(header, R.id.userName));
        assertEquals("粉丝(2)  关注(3)  日志(1)  专辑(1)", text(header, R.id.description));
        // rows skips the header, which has no event view; the first load ends after these three
        // rows with a footer.
        assertEquals(Arrays.asList("@Bob 想去这里 3", "@Bob 想去这里 2", "@Bob 想去这里 1"), rows(entries, R.id.event));

        // A footer tap appends the next entries; once nothing more remains the footer is removed,
        // so getFooterViewsCount drops to 0.
        footer(entries).performClick();
        settle();
        assertEquals(Arrays.asList("@Bob 想去这里 3", "@Bob 想去这里 2", "@Bob 想去这里 1", "@Bob 去过这里: 虾饺不错",
                "@Bob 发表了新的日志"), rows(entries, R.id.event));
        assertEquals(0, entries.getFooterViewsCount());
    }

    @Test
    public void browseMyAlbumsAsAGridFromTheUserCentre() throws Exception {
        Activity centre = returningUser("ann@example.com").show(R.id.userCenterRadio);
        // The album button hands the logged-in user's own UserProfile, ID 50001, to AlbumActivity
        // as "userProfile".
        centre.findViewById(R.id.album).performClick();
        Intent intent = Phone.startedScreen(centre, AlbumActivity.class);
        assertEquals("50001", ((UserProfile) intent.getSerializableExtra("userProfile")).getID());
        AlbumActivity albums = open(AlbumActivity.class, intent);
        GridView grid = albums.findViewById(R.id.albumGrid);
        assertEquals(Arrays.asList("广州塔(1)", "星巴克(1)"), rows(grid, R.id.pageName));
        click(grid, R.id.pageName, "广州塔(1)");
        // Tapping a cell starts PageActivity with that album's Page; 306 is the ID of the 广州塔
        // album in the seed data.
        assertEquals("306", ((Page) Phone.startedScreen(albums, PageActivity.class).getSerializableExtra("page")).getID());
    }

    // ---- rules and error paths ----

    @Test
    public void firstRunSetupRunsOnceAndOnlyAPickedCityOpensFindFriends() throws Exception {
        login("newbie@example.com", "abc123");
        MainActivity main = open(MainActivity.class, new Intent());
        Intent picker = Phone.startedScreen(main, CitiesActivity.class);
        // RESULT_CANCELED with no data means the picker returned without a city, and no
        // FindFriendsActivity is started.
        shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(Phone.startedScreen(main, FindFriendsActivity.class));

        // A second MainActivity opens no picker, so the first-run setup does not run again even
        // though it was cancelled.
        MainActivity again = open(MainActivity.class, new Intent());
        assertNull(Phone.startedScreen(again, CitiesActivity.class));
    }

    @Test
    public void cachedProvincesAndCitiesShowEachNameOnce() throws Exception {
        login("ann@example.com", "abc123");
        CitiesActivity first = open(CitiesActivity.class, new Intent());
        // The first picker has already loaded the provinces and the cities of 广东; the second
        // picker must still list each name exactly once.
        click(list(first, R.id.provinceList), R.id.placeName, "广东");

        CitiesActivity again = open(CitiesActivity.class, new Intent());
        assertEquals(Arrays.asList("广东", "北京", "上海"), rows(list(again, R.id.provinceList), R.id.placeName));
        click(list(again, R.id.provinceList), R.id.placeName, "广东");
        assertEquals(Arrays.asList("广州", "深圳"), rows(list(again, R.id.cityList), R.id.placeName));
    }

    @Test
    public void aCityTheServerRefusesKeepsThePickerOpen() throws Exception {
        login("ann@example.com", "abc123");
        CitiesActivity cities = open(CitiesActivity.class, new Intent());
        click(list(cities, R.id.provinceList), R.id.placeName, "北京");
        // Clearing the server's sessions makes the next request fail; the picker then shows
        // toast_disconnect, stays open, and the saved city stays 广州.
        StubServer.model.sessions.clear();
        click(list(cities, R.id.cityList), R.id.placeName, "北京");

        assertTrue(ShadowToast.showedToast(cities.getString(R.string.toast_disconnect)));
        assertFalse(cities.isFinishing());
        assertEquals("广州", StubServer.model.user("50001").cityName);
    }

    @Test
    public void theRadiusIsKeptForTheNextLogin() throws Exception {
        login("ann@example.com", "abc123");
        SettingActivity setting = open(SettingActivity.class, new Intent());
        setting.findViewById(R.id.nearbyRadius).performClick();
        // Item 2 of the radius dialog sets 2000 metres.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        // Resetting the in-memory radius first shows that the 2000 read after the next login comes
        // from the stored setting and not from the value left over.
        SystemSetting.setNearbyRadius(1000);
        login("ann@example.com", "abc123");
        assertEquals(2000, SystemSetting.getNearbyRadius());
    }

    @Test
    public void aShortPullOrNothingNewLeavesTheFeedAsItWas() throws Exception {
        FeedsActivity feed = returningUser("ann@example.com").show(R.id.premiumRadio, FeedsActivity.class);
        ListView pages = list(feed, R.id.pageList);
        // Clear earlier toasts so that a null latest toast proves the short pull showed none.
        ShadowToast.reset();
        // One header height plus 20 pixels is not enough pull to start a refresh.
        pull(pages, 1);
        assertNull(ShadowToast.getTextOfLatestToast());

        // A refresh with nothing new toasts 暂无新信息哦, keeps the five rows and shows the refresh
        // button again.
        feed.findViewById(R.id.refresh).performClick();
        settle();
        assertEquals("暂无新信息哦", ShadowToast.getTextOfLatestToast());
        assertEquals(5, rows(pages, R.id.pageName).size());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void feedPagesThroughTheFooterAndALoadCanBeStopped() throws Exception {
        // 17 added albums plus the 5 seeded rows make 22, more than the first load's 20 rows.
        for (int i = 1; i <= 17; i++) {
            album("50002", "专辑" + i, 1);
        }
        FeedsActivity feed = returningUser("ann@example.com").show(R.id.premiumRadio, FeedsActivity.class);
        ListView pages = list(feed, R.id.pageList);
        assertEquals(20, rows(pages, R.id.pageName).size());

        // A second tap while the first load is still running stops it: toast_download_stop, and
        // the list stays at 20 rows.
        footer(pages).performClick();
        footer(pages).performClick();
        settle();
        assertEquals(feed.getString(R.string.toast_download_stop), ShadowToast.getTextOfLatestToast());
        assertEquals(20, rows(pages, R.id.pageName).size());

        // The next tap loads the last two rows; the oldest, 陶陶居, ends at index 21 and the footer
        // is removed.
        footer(pages).performClick();
        settle();
        assertEquals(22, rows(pages, R.id.pageName).size());
        assertEquals("陶陶居", rows(pages, R.id.pageName).get(21));
        assertEquals(0, pages.getFooterViewsCount());
    }

    @Test
    public void theFeedComesFromTheCacheAndAFailedReplyErasesIt() throws Exception {
        // The first showing stores the feed; the album added afterwards is missing from the second
        // showing, so that one draws from the stored copy.
        returningUser("ann@example.com").show(R.id.premiumRadio);
        album("50002", "早茶", 1);
        FeedsActivity feed = Phone.mainScreen().show(R.id.premiumRadio, FeedsActivity.class);
        ListView pages = list(feed, R.id.pageList);
        assertEquals(Arrays.asList("广州塔", "收藏夹", "星巴克", "广州塔", "陶陶居"), rows(pages, R.id.pageName));

        // With sessions cleared the refresh fails: toast 暂无信息哦, SpMethods.getMagazine returns
        // null, and the five rows already drawn remain.
        StubServer.model.sessions.clear();
        feed.findViewById(R.id.refresh).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("暂无信息哦"));
        assertNull(SpMethods.getMagazine(feed));
        assertEquals(5, rows(pages, R.id.pageName).size());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void anEntryWithAnUnreadableDateLeavesTheRestOfTheFeed() throws Exception {
        Activity first = returningUser("ann@example.com").show(R.id.premiumRadio);
        // The stored feed is JSON under the key "magazine" in the "page" preferences; its "pages"
        // array holds each album with its "events".
        JSONObject magazine = new JSONObject(first.getSharedPreferences("page", 0).getString("magazine", null));
        // The first event of the second page, the 收藏夹 album, gets a create_at value that is not a
        // date; the feed must still list all five rows and an event for that album.
        magazine.getJSONArray("pages").getJSONObject(1).getJSONArray("events").getJSONObject(0).put("create_at", "昨天");
        SpMethods.setMagazine(first, magazine.toString());
        FeedsActivity feed = Phone.mainScreen().show(R.id.premiumRadio, FeedsActivity.class);
        assertEquals(Arrays.asList("广州塔", "收藏夹", "星巴克", "广州塔", "陶陶居"), rows(list(feed, R.id.pageList), R.id.pageName));
        assertEquals("@Bob 发表了新的日志", text(row(list(feed, R.id.pageList), R.id.pageName, "收藏夹"), R.id.event));
    }

    @Test
    public void anEmptyFeedOffersToFindFriends() throws Exception {
        // A user with no feed rows gets toast_no_premiums and the message view, whose findFriends2
        // button starts FindFriendsActivity.
        FeedsActivity feed = returningUser("newbie@example.com").show(R.id.premiumRadio, FeedsActivity.class);
        assertEquals(feed.getString(R.string.toast_no_premiums), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.message).getVisibility());
        feed.findViewById(R.id.findFriends2).performClick();
        assertNotNull(Phone.startedScreen(feed, FindFriendsActivity.class));
    }

    @Test
    public void myAlbumDropsAnEmptiedAlbumAndLoadsMoreAtTheBottom() throws Exception {
        // 22 added albums plus the user's two seeded ones make 24, and the grid shows 21 of them
        // at first.
        for (int i = 1; i <= 22; i++) {
            album("50001", "专辑" + i, 1);
        }
        Activity albums = returningUser("ann@example.com").show(R.id.albumRadio);
        GridView grid = albums.findViewById(R.id.albumGrid);
        assertEquals(21, grid.getAdapter().getCount());

        // Scrolling to the last cell, position 20, loads the rest: toast 加载成功 and 24 cells.
        grid.setSelection(20);
        settle();
        assertEquals("加载成功", ShadowToast.getTextOfLatestToast());
        assertEquals(24, grid.getAdapter().getCount());

        click(grid, R.id.pageName, "星巴克(1)");
        Intent intent = Phone.startedScreen(albums, PageActivity.class);
        // Result code 13 with the album's Page handed back removes that album from the grid, which
        // leaves 23.
        shadowOf(albums).receiveResult(intent, 13, new Intent().putExtra("page", intent.getSerializableExtra("page")));
        assertEquals(23, grid.getAdapter().getCount());
        assertFalse(rows(grid, R.id.pageName).contains("星巴克(1)"));
    }

    @Test
    public void theOwnerOfAnAlbumMayPublishAndOthersSeeWhoseItIs() throws Exception {
        FeedsActivity feed = returningUser("ann@example.com").show(R.id.premiumRadio, FeedsActivity.class);
        ListView pages = list(feed, R.id.pageList);
        // 星巴克 belongs to the logged-in user, so the album screen shows publish and its header
        // hides userName.
        row(pages, R.id.pageName, "星巴克").findViewById(R.id.layout).performClick();
        PageActivity mine = open(PageActivity.class, Phone.startedScreen(feed, PageActivity.class));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.publish).getVisibility());
        // A null parent is enough here, since only the header's view visibility is read.
        assertEquals(View.INVISIBLE, list(mine, R.id.pageEvents).getAdapter().getView(0, null, null)
                .findViewById(R.id.userName).getVisibility());

        // 陶陶居 belongs to user 50371, so publish is hidden and the header's userZone opens that
        // user's profile.
        row(pages, R.id.pageName, "陶陶居").findViewById(R.id.layout).performClick();
        PageActivity theirs = open(PageActivity.class, Phone.startedScreen(feed, PageActivity.class));
        assertEquals(View.INVISIBLE, theirs.findViewById(R.id.publish).getVisibility());
        View header = list(theirs, R.id.pageEvents).getAdapter().getView(0, null, null);
        header.findViewById(R.id.userZone).performClick();
        Intent profile = Phone.startedScreen(theirs, UserProfileActivity.class);
        assertEquals("50371", ((UserProfile) profile.getSerializableExtra("userProfile")).getID());
    }

    // ---- helpers ----

    /** Adds an album with one entry to a user on the stand-in server, as if just updated. */
    private static Model.Page album(String owner, String name, int entries) {
        // Each album gets a fresh newId. Its entries are all posts by the owner about post 501,
        // with the text "@" + userName + " 发表了新的日志". With entries 0 no entry is written, and
        // updatedAt stays unset.
        Model model = StubServer.model;
        Model.Page page = new Model.Page();
        page.id = model.newId();
        page.ownerID = owner;
        page.pageName = name;
        model.pages.add(page);
        for (int i = 0; i < entries; i++) {
            entry(page, owner, "501", "@" + model.user(owner).userName + " 发表了新的日志");
        }
        return page;
    }

    /** Adds an entry to an album on the stand-in server, as the newest. */
    private static void entry(Model.Page page, String user, String premium, String text) {
        // An entry's status is 0 when its user owns the post and 1 otherwise; for example, with
        // user 50002 and post 502 it is 0 only if model.premium("502").ownerID is 50002.
        Model model = StubServer.model;
        Model.Event event = new Model.Event();
        event.id = model.newId();
        event.pageID = page.id;
        event.premiumID = premium;
        event.status = user.equals(model.premium(premium).ownerID) ? 0 : 1;
        event.event = text;
        // One model.now() value goes to both the entry's createAt and the album's updatedAt, so
        // the album's update time is the time of this entry.
        event.createAt = page.updatedAt = model.now();
        model.events.add(event);
    }

    /**
     * Pulls a list down with a finger by this many heights of the pull-to-refresh header, in small moves, and
     * lets go. The first moves go to the touched row until the list takes the gesture over.
     */
    private static void pull(ListView list, int headers) throws InterruptedException {
        // The head layout is inflated only to measure its height; it is never added to the list.
        View head = LayoutInflater.from(list.getContext()).inflate(R.layout.head, null);
        head.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The extra 20 pixels cover the first moves that go to the touched row; for example a
        // 60-pixel head with headers 10 gives 620, pulled in 124 moves of 5 pixels.
        int distance = 20 + headers * head.getMeasuredHeight();
        long time = SystemClock.uptimeMillis();
        // All events share one downTime, and eventTime grows by the pixels moved so the moves stay
        // in order; x stays at 100 while y starts at 50.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 5; y <= distance; y += 5) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, 50 + y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + distance + 5, MotionEvent.ACTION_UP, 100,
                50 + distance, 0));
        // settle lets the refresh request started by the release finish before the caller reads
        // the list.
        settle();
    }

    /**
     * The generic findViewById is cast to ListView on return, so a view of another type fails with
     * a ClassCastException here.
     */
    static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The last footer row of a list. */
    private static View footer(ListView list) {
        // The footer is the adapter's last position, so this returns the footer only while one is
        // present; otherwise it returns the last item row.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** The texts of view id in the rows of a list, as the list's adapter draws them (header and footer have none). */
    static List<String> rows(AdapterView<?> list, int id) {
        // Every position is drawn anew with a null convertView, off-screen rows included, so the
        // list need not be laid out; rows without the view, such as header and footer, add
        // nothing.
        List<String> texts = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView text = adapter.getView(i, null, list).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row of a list whose view id shows this text. */
    static View row(AdapterView<?> list, int id, String text) {
        // position returns the first match, so a name shown twice, such as 广州塔 in the feed,
        // resolves to its upper row.
        return Phone.row(list, position(list, id, text));
    }

    /** Taps the row of a list whose view id shows this text, and lets the app's requests finish. */
    static void click(AdapterView<?> list, int id, String text) throws InterruptedException {
        // settle runs after the tap so the requests the click starts have finished before the
        // caller asserts.
        Phone.clickRow(list, position(list, id, text));
        settle();
    }

    /**
     * Positions count header rows, as the adapter does; a row matches only when the view's text
     * equals the given text exactly.
     */
    private static int position(AdapterView<?> list, int id, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView view = adapter.getView(i, null, list).findViewById(id);
            if (view != null && view.getText().toString().equals(text)) {
                return i;
            }
        }
        // A missing text fails the test with the text named in the message.
        throw new AssertionError(text + " is not in the list");
    }
}
