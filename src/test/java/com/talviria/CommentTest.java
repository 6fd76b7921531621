package com.talviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.talviria.common.obj.SimpleObj;
import com.talviria.newfolder.CommentActivity;
import com.talviria.newfolder.CommentListActivity;
import com.talviria.newfolder.ReplyCommentActivity;
import com.talviria.methods.SpMethods;
import com.talviria.network.MyHttpGet;
import com.talviria.network.MyURL;
import com.talviria.premium.MyReplyListActivity;
import com.talviria.premium.Premium;
import com.talviria.premium.PremiumActivity;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;

import stubserver.StubServer;

/** Jobs of the comments on a post: read and write them, reply to one, read the replies to me. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void readAndWriteCommentsOnAPost() throws Exception {
        Phone.login("ann@example.com", "abc123");
        PremiumActivity post = Phone.open(PremiumActivity.class, new Intent().putExtra("premium", premium("501")));
        post.findViewById(R.id.comment).performClick();
        Intent toList = Phone.startedScreen(post, CommentListActivity.class);
        assertEquals("501", ((Premium) toList.getSerializableExtra("premium")).getID());

        CommentListActivity list = Phone.open(CommentListActivity.class, toList);
        assertEquals(List.of("Ann|回复@小编 看起来很好吃！"), rows(list));

        list.findViewById(R.id.comment).performClick();
        CommentActivity write = Phone.open(CommentActivity.class, Phone.startedScreen(list, CommentActivity.class));
        EditText content = write.findViewById(R.id.content);
        assertEquals("回复@小编  ", content.getText().toString());
        type(content, "周末去");
        write.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertEquals(write.getString(R.string.toast_comment_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());

        CommentListActivity again = Phone.open(CommentListActivity.class, toList);
        assertEquals(List.of("Ann|回复@小编 周末去", "Ann|回复@小编 看起来很好吃！"), rows(again));
    }

    @Test
    public void replyToAComment() throws Exception {
        Phone.login("bob@example.com", "abc123");
        CommentListActivity list = Phone.open(CommentListActivity.class, new Intent().putExtra("premium", premium("501")));
        clickRow(list, 0);
        Intent toReply = Phone.startedScreen(list, ReplyCommentActivity.class);
        ReplyCommentActivity reply = Phone.open(ReplyCommentActivity.class, toReply);
        assertEquals("回复评论", ((TextView) reply.findViewById(R.id.title)).getText().toString());
        EditText content = reply.findViewById(R.id.content);
        assertEquals("回复@Ann  ", content.getText().toString());
        type(content, "早上人少");
        reply.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertEquals(reply.getString(R.string.toast_comment_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isFinishing());

        // Ann, whose comment Bob answered on somebody else's post, finds the reply among hers.
        Phone.login("ann@example.com", "abc123");
        MyReplyListActivity mine = Phone.open(MyReplyListActivity.class, new Intent());
        assertEquals("Bob|回复@Ann 早上人少", rows(mine).get(0));
        assertEquals("@小编: 陶陶居的虾饺皇，皮薄馅大，早茶首选。",
                ((TextView) row(mine, 0).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void readMyMessages() throws Exception {
        Phone.login("ann@example.com", "abc123");
        assertEquals(1, StubServer.model.user("50001").unreadCommentCount);
        NotificationManager notifications = notified();
        Activity center = tab(R.id.userCenterRadio);
        center.findViewById(R.id.atMe).performClick();
        MyReplyListActivity mine = Phone.open(MyReplyListActivity.class,
                Phone.startedScreen(center, MyReplyListActivity.class));
        assertEquals("我的消息", ((TextView) mine.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.comment).getVisibility());
        assertEquals(List.of("Bob|回复@Ann 这家人多吗？"), rows(mine));
        assertEquals(0, StubServer.model.user("50001").unreadCommentCount);
        assertEquals(0, shadowOf(notifications).size());

        View row = row(mine, 0);
        assertEquals("@Ann: 天河城旁边的星巴克，下午适合坐坐。",
                ((TextView) row.findViewById(R.id.content)).getText().toString());
        row.findViewById(R.id.content).performClick();
        assertEquals("503", ((Premium) Phone.startedScreen(mine, PremiumActivity.class)
                .getSerializableExtra("premium")).getID());
        row.findViewById(R.id.short_bg_layout).performClick();
        Intent toReply = Phone.startedScreen(mine, ReplyCommentActivity.class);
        assertEquals("902", ((SimpleObj) toReply.getSerializableExtra("comment")).getID());
        assertEquals("503", ((Premium) toReply.getSerializableExtra("premium")).getID());
    }

    // ---- rules and error paths ----------------------------------------------------------------

    @Test
    public void aRefusedCommentKeepsItsScreen() throws Exception {
        Phone.login("ann@example.com", "abc123");
        CommentActivity write = Phone.open(CommentActivity.class, new Intent().putExtra("premium", premium("501")));
        int comments = StubServer.model.comments.size();
        ((EditText) write.findViewById(R.id.content)).setText("");
        write.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertEquals(write.getString(R.string.toast_comment_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        assertEquals(comments, StubServer.model.comments.size());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** A post as the lists hand it on: read by the app's reader from the server's reply. */
    static Premium premium(String id) throws Exception {
        MyHttpGet get = new MyHttpGet();
        get.put("sessionID", UserProfile.getMyProfile().getSessionID());
        get.put("userID", StubServer.model.premium(id).ownerID);
        for (SimpleObj p : JsonHandler.readPremiums(get.doGet(MyURL.GET_PREMIUMS_BY_USER_ID_JSON())).getList()) {
            if (p.getID().equals(id)) {
                return (Premium) p;
            }
        }
        throw new AssertionError("no post " + id);
    }

    /**
     * A tab screen of MainActivity, opened as the user does by its radio button. Robolectric's TabHost
     * starts no tab screens, so this does the LocalActivityManager's part: the tab's Intent, embedded in
     * MainActivity (its getParent()).
     */
    static Activity tab(int radio) throws Exception {
        SpMethods.setFirstTime(RuntimeEnvironment.getApplication(), false);
        MainActivity main = Phone.open(MainActivity.class, new Intent());
        ((RadioGroup) main.findViewById(R.id.mainRadioGroup)).check(radio);
        TabHost host = main.getTabHost();
        Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        ReflectionHelpers.setField(Activity.class, screen.get(), "mParent", main);
        ReflectionHelpers.setField(Activity.class, screen.get(), "mEmbeddedID", host.getCurrentTabTag());
        screen.setup();
        Phone.settle();
        return screen.get();
    }

    static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.commentList);
        return list.getAdapter().getView(position, null, list);
    }

    /** A notification of the app on show, as the notify services post them. */
    static NotificationManager notified() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(R.drawable.icon, new Notification.Builder(app).setSmallIcon(R.drawable.icon).build());
        assertEquals(1, shadowOf(manager).size());
        return manager;
    }

    static List<String> rows(Activity screen) {
        return rows((ListView) screen.findViewById(R.id.commentList));
    }

    /** The rows of a message list (comments, Weibo comments, Weibo favourites) as "name|text". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.weiboName)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.comment)).getText());
        }
        return rows;
    }

    /** Types as the user does: the text replaces the selection. */
    static void type(EditText edit, String text) {
        int a = Math.max(0, edit.getSelectionStart()), b = Math.max(0, edit.getSelectionEnd());
        edit.getText().replace(Math.min(a, b), Math.max(a, b), text);
    }

    static void clickRow(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.commentList);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }
}
