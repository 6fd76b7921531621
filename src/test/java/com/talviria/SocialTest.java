package com.talviria;

import static com.talviria.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.talviria.user.FindFriendsActivity;
import com.talviria.user.FolloweesActivity;
import com.talviria.user.FollowersActivity;
import com.talviria.user.MyFolloweesActivity;
import com.talviria.user.MyFollowersActivity;
import com.talviria.user.SearchUserActivity;
import com.talviria.user.UserProfile;
import com.talviria.user.UserProfileActivity;

import stubserver.Model;
import stubserver.StubServer;

/** Jobs among users: find them, search them, follow them, look at their profiles and follow lists. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Every test starts logged in as Ann, whose ID in the model is 50001, as the follow checks
     * below show.
     */
    @Before
    public void boot() throws Exception {
        Phone.boot();
        Phone.login("ann@example.com", "abc123");
    }

    @Test
    public void findFriendsAmongBigGunsAndNewlyActiveUsers() throws Exception {
        // Find Friends is reached from the tab picked by premiumRadio. The click only records a
        // started intent, so Phone.open builds the activity from that intent.
        Activity feeds = Phone.mainScreen().show(R.id.premiumRadio);
        feeds.findViewById(R.id.findFriends).performClick();
        FindFriendsActivity find = Phone.open(FindFriendsActivity.class,
                Phone.startedScreen(feeds, FindFriendsActivity.class));
        assertEquals("同城达人(广州)", text(find, R.id.radio_button1));
        ListView bigGuns = find.findViewById(R.id.bigGuns);
        // Both rows already show 取消关注 because Ann follows 小编 and Bob in the model.
        assertEquals(List.of("小编|粉丝(4)  关注(1)  日志(2)  专辑(2)|取消关注", "Bob|粉丝(2)  关注(3)  日志(1)  专辑(1)|取消关注"),
                users(bigGuns));

        // The second tab loads the newly active users from the server. Settle lets that load and
        // its toast finish before the checks.
        find.findViewById(R.id.radio_button2).performClick();
        Phone.settle();
        assertEquals(find.getString(R.string.toast_refresh_data_succeed), ShadowToast.getTextOfLatestToast());
        // Switching tabs animates the header with a TranslateAnimation. The big-guns list is only
        // made INVISIBLE, so both lists stay in the layout.
        assertTrue(find.findViewById(R.id.headerRadio).getAnimation() instanceof TranslateAnimation);
        assertEquals(View.INVISIBLE, bigGuns.getVisibility());
        ListView newUsers = find.findViewById(R.id.newUsers);
        assertEquals(View.VISIBLE, newUsers.getVisibility());
        List<String> rows = new ArrayList<>();
        // Newly active rows carry an event text instead of counts, so they are flattened here by
        // hand rather than through users().
        for (View row : rows(newUsers)) {
            rows.add(text(row, R.id.userName) + "|" + text(row, R.id.event) + "|" + text(row, R.id.follow));
        }
        // Only 老陈's row offers 关注, since Ann does not follow him yet.
        assertEquals(List.of("Bob|@Bob 去过这里: 虾饺不错|取消关注", "小编|@小编 发表了新的日志|取消关注",
                "老陈|@老陈 发表了新的日志|关注"), rows);
    }

    @Test
    public void searchUsersByNickname() throws Exception {
        // The screen is opened directly with an empty Intent because it needs no extras.
        FindFriendsActivity find = Phone.open(FindFriendsActivity.class, new Intent());
        find.findViewById(R.id.search).performClick();
        SearchUserActivity search = Phone.open(SearchUserActivity.class,
                Phone.startedScreen(find, SearchUserActivity.class));
        assertEquals("输入用户昵称", text(search, R.id.hint));
        // A partial keyword is enough: "bo" finds exactly one user, and the toast reports the
        // count.
        Phone.type(search, R.id.keyword, "bo");
        search.findViewById(R.id.search).performClick();
        Phone.settle();
        assertEquals("共搜索到1位用户", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Bob|粉丝(2)  关注(3)  日志(1)  专辑(1)|取消关注"), users(search.findViewById(R.id.list)));

        // A keyword with no match gets its own toast. The list is not checked on this path.
        Phone.type(search, R.id.keyword, "nobody");
        search.findViewById(R.id.search).performClick();
        Phone.settle();
        assertEquals("找不到相关的用户哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followAndUnfollowAUser() throws Exception {
        // search() returns only after settling, so the result rows are already in the adapter.
        SearchUserActivity search = search("老陈");
        ListView list = search.findViewById(R.id.list);
        // rows() builds fresh views from the adapter on each call, so reading again after a click
        // shows the adapter's updated state.
        assertEquals("关注", text(rows(list).get(0), R.id.follow));
        rows(list).get(0).findViewById(R.id.follow).performClick();
        Phone.settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消关注", text(rows(list).get(0), R.id.follow));
        // Following writes the relation to the model and raises the followee's unread follow count
        // from 0 to 1.
        assertTrue(StubServer.model.follows("50001", "50003"));
        assertEquals(1, StubServer.model.user("50003").unreadFollowCount);

        // The same button now unfollows. Only the relation is checked afterwards; the unread count
        // is left as it is.
        rows(list).get(0).findViewById(R.id.follow).performClick();
        Phone.settle();
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", text(rows(list).get(0), R.id.follow));
        assertFalse(StubServer.model.follows("50001", "50003"));
    }

    @Test
    public void viewAnotherUsersProfile() throws Exception {
        // bobsProfile goes through the search, so the profile gets the UserProfile extra that the
        // row passes.
        UserProfileActivity bob = bobsProfile();
        assertEquals("Bob", text(bob, R.id.userName));
        // The gender icon is identified by the drawable resource it was created from, which
        // Robolectric's shadow records.
        assertEquals(R.drawable.male_logo,
                shadowOf(((ImageView) bob.findViewById(R.id.gender)).getDrawable()).getCreatedFromResId());
        assertEquals("粉丝(2)", text(bob, R.id.followers));
        assertEquals("关注(3)", text(bob, R.id.followees));
        assertEquals("专辑(1)", text(bob, R.id.pages));
        assertEquals("取消关注", text(bob, R.id.follow));
    }

    @Test
    public void seeAUsersFollowersAndFollowees() throws Exception {
        UserProfileActivity bob = bobsProfile();
        bob.findViewById(R.id.followers).performClick();
        // The followers screen receives the profile owner's UserProfile. Its ID must be Bob's
        // 50002, not the logged-in user's.
        Intent toFollowers = Phone.startedScreen(bob, FollowersActivity.class);
        assertEquals("50002", ((UserProfile) toFollowers.getSerializableExtra("userProfile")).getID());
        FollowersActivity followers = Phone.open(FollowersActivity.class, toFollowers);
        assertEquals("粉丝", text(followers, R.id.title));
        assertEquals(List.of("Ann", "Bob"), names(followers.findViewById(R.id.list)));

        bob.findViewById(R.id.followees).performClick();
        FolloweesActivity followees = Phone.open(FolloweesActivity.class,
                Phone.startedScreen(bob, FolloweesActivity.class));
        assertEquals("关注", text(followees, R.id.title));
        assertEquals(List.of("Ann", "Bob", "小编"), names(followees.findViewById(R.id.list)));
    }

    @Test
    public void seeMyFollowers() throws Exception {
        // Ann starts with one unread follow. Opening her own followers list must reset it to 0 on
        // the server and leave no notification on show.
        assertEquals(1, StubServer.model.user("50001").unreadFollowCount);
        NotificationManager notifications = Phone.notified();
        Activity center = Phone.mainScreen().show(R.id.userCenterRadio);
        center.findViewById(R.id.followers).performClick();
        MyFollowersActivity mine = Phone.open(MyFollowersActivity.class,
                Phone.startedScreen(center, MyFollowersActivity.class));
        assertEquals("我的粉丝", text(mine, R.id.title));
        // The order on her own list is Bob, then Ann.
        assertEquals(List.of("Bob", "Ann"), names(mine.findViewById(R.id.list)));
        assertEquals(0, StubServer.model.user("50001").unreadFollowCount);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void seeWhomIFollow() throws Exception {
        Activity center = Phone.mainScreen().show(R.id.userCenterRadio);
        center.findViewById(R.id.followees).performClick();
        MyFolloweesActivity mine = Phone.open(MyFolloweesActivity.class,
                Phone.startedScreen(center, MyFolloweesActivity.class));
        assertEquals("我关注的人", text(mine, R.id.title));
        List<String> buttons = new ArrayList<>();
        for (View row : rows(mine.findViewById(R.id.list))) {
            buttons.add(text(row, R.id.userName) + "|" + text(row, R.id.follow));
        }
        // Every row on Ann's own followees list shows the unfollow text, because she follows each
        // of them.
        assertEquals(List.of("Bob|取消关注", "Ann|取消关注", "小编|取消关注"), buttons);
    }

    // ---- rules and error paths ----------------------------------------------------------------

    @Test
    public void bigGunsComeFromTheCacheFirstAndPageToTheirEnd() throws Exception {
        // On the first visit the list has one footer, the load-more row.
        FindFriendsActivity find = Phone.open(FindFriendsActivity.class, new Intent());
        ListView bigGuns = find.findViewById(R.id.bigGuns);
        assertEquals(1, bigGuns.getFooterViewsCount());
        // getAdapter returns the header/footer wrapper, so the last position is the footer.
        // Clicking it loads the next page.
        bigGuns.getAdapter().getView(bigGuns.getAdapter().getCount() - 1, null, bigGuns).performClick();
        Phone.settle();
        // Once the last page is in, the footer is removed and the list still holds exactly the two
        // users.
        assertEquals(0, bigGuns.getFooterViewsCount());
        assertEquals(List.of("小编", "Bob"), names(bigGuns));

        // On the next visit the remembered list shows while the refresh, which no longer has Bob,
        // adds only whom it does not show yet.
        StubServer.model.user("50002").cityName = "北京";
        // The new activity first shows the remembered list, Bob included, before any refresh can
        // change it.
        FindFriendsActivity again = Phone.open(FindFriendsActivity.class, new Intent());
        assertEquals(List.of("小编", "Bob"), names(again.findViewById(R.id.bigGuns)));

        again.findViewById(R.id.radio_button2).performClick();
        Phone.settle();
        // Three rows and no footer means the whole set of newly active users fit on one page.
        assertEquals(3, rows(again.findViewById(R.id.newUsers)).size());
        assertEquals(0, ((ListView) again.findViewById(R.id.newUsers)).getFooterViewsCount());
    }

    @Test
    public void searchNeedsAKeyword() throws Exception {
        // An empty keyword is stopped in the app: a toast asks for input and the list stays empty.
        SearchUserActivity search = search("");
        assertEquals(search.getString(R.string.toast_keyword_input), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(search.findViewById(R.id.list)).size());
    }

    @Test
    public void followButtonsFollowTheServerWhenItSaysTwice() throws Exception {
        // Bob was unfollowed elsewhere: unfollowing from his profile answers 130, and the button turns.
        UserProfileActivity bob = bobsProfile();
        // Removing the relation straight from the model leaves the screen showing the unfollow
        // text while the server has no follow.
        StubServer.model.follows.removeIf(f -> f.followerID.equals("50001") && f.followeeID.equals("50002"));
        bob.findViewById(R.id.follow).performClick();
        Phone.settle();
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", text(bob, R.id.follow));
        // Now that the button has turned, the next click follows again and the model records it.
        bob.findViewById(R.id.follow).performClick();
        Phone.settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消关注", text(bob, R.id.follow));
        assertTrue(StubServer.model.follows("50001", "50002"));

        // 老陈 was followed elsewhere: following from his newly-active row answers 130, and the row turns too.
        FindFriendsActivity find = Phone.open(FindFriendsActivity.class, new Intent());
        find.findViewById(R.id.radio_button2).performClick();
        Phone.settle();
        ListView newUsers = find.findViewById(R.id.newUsers);
        assertEquals("老陈", text(rows(newUsers).get(2), R.id.userName));
        // follow() puts the relation into the model behind the screen's back, so the row still
        // offers 关注.
        StubServer.model.follows.add(follow("50001", "50003"));
        rows(newUsers).get(2).findViewById(R.id.follow).performClick();
        Phone.settle();
        assertEquals("已关注过了", ShadowToast.getTextOfLatestToast());
        assertEquals("取消关注", text(rows(newUsers).get(2), R.id.follow));

        // Any other refusal leaves the row as it was.
        SearchUserActivity other = search("新人");
        // Deleting user 50005 makes the follow fail for another reason. The app then shows the
        // disconnect toast and keeps the row as it was.
        StubServer.model.users.remove(StubServer.model.user("50005"));
        rows(other.findViewById(R.id.list)).get(0).findViewById(R.id.follow).performClick();
        Phone.settle();
        assertEquals(other.getString(R.string.toast_disconnect), ShadowToast.getTextOfLatestToast());
        assertEquals("关注", text(rows(other.findViewById(R.id.list)).get(0), R.id.follow));
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static SearchUserActivity search(String keyword) throws Exception {
        // Each call opens a fresh SearchUserActivity. An empty keyword still clicks search, which
        // the keyword test relies on.
        SearchUserActivity search = Phone.open(SearchUserActivity.class, new Intent());
        Phone.type(search, R.id.keyword, keyword);
        search.findViewById(R.id.search).performClick();
        Phone.settle();
        return search;
    }

    /** Bob's profile, opened from his row in the user search. */
    private static UserProfileActivity bobsProfile() throws Exception {
        SearchUserActivity search = search("Bob");
        // The click goes to the row's layout view, not to its follow button, and starts the
        // profile screen.
        rows(search.findViewById(R.id.list)).get(0).findViewById(R.id.layout).performClick();
        Intent toProfile = Phone.startedScreen(search, UserProfileActivity.class);
        assertEquals("50002", ((UserProfile) toProfile.getSerializableExtra("userProfile")).getID());
        return Phone.open(UserProfileActivity.class, toProfile);
    }

    /**
     * Builds a follow record stamped with the model's clock, so the record can be added to the
     * model directly.
     */
    private static Model.Follow follow(String follower, String followee) {
        Model.Follow follow = new Model.Follow();
        follow.followerID = follower;
        follow.followeeID = followee;
        follow.createdAt = StubServer.model.now();
        return follow;
    }

    /** The rows of a list as its adapter draws them, without header and footer rows. */
    static List<View> rows(ListView list) {
        Adapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter in HeaderViewListAdapter.
        // Unwrapping it keeps the load-more footer out of the result.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter create a new view, so the row shows current
            // data and is not one of the list's children on screen.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** User rows as "name|counts|follow button". */
    private static List<String> users(ListView list) {
        List<String> users = new ArrayList<>();
        for (View row : rows(list)) {
            users.add(text(row, R.id.userName) + "|" + text(row, R.id.description) + "|" + text(row, R.id.follow));
        }
        return users;
    }

    /**
     * Only each row's userName text, for checks of order and membership.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(text(row, R.id.userName));
        }
        return names;
    }
}
