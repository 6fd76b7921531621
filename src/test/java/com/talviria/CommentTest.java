/*
 * Drives the comment screens under Robolectric against the stub server. Each test logs in through
 * Phone, opens a screen from an intent and clicks its views. It then reads back the intent that
 * click started and opens the next screen from it, so every hop between screens is checked.
 * Phone.settle() runs pending work so the server's answer and the resulting toast exist before
 * asserting. StubServer.model is read directly for server-side state such as the comment list and
 * a user's unread counter.
 */
package com.talviria;

import static com.talviria.Phone.messages;
import static com.talviria.Phone.premium;
import static com.talviria.Phone.text;
import static com.talviria.Phone.typeAtCursor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.talviria.common.obj.SimpleObj;
import com.talviria.newfolder.CommentActivity;
import com.talviria.newfolder.CommentListActivity;
import com.talviria.newfolder.ReplyCommentActivity;
import com.talviria.premium.MyReplyListActivity;
import com.talviria.premium.Premium;
import com.talviria.premium.PremiumActivity;

import stubserver.StubServer;

/** Jobs of the comments on a post: read and write them, reply to one, read the replies to me. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Before
    public void boot() throws Exception {
        // Runs before every test. The expected lists below assume only the seeded data, such as
        // one comment on post 501 and one unread reply for user 50001, and nothing an earlier test
        // wrote.
        Phone.boot();
    }

    @Test
    public void readAndWriteCommentsOnAPost() throws Exception {
        Phone.login("ann@example.com", "abc123");
        // The post is opened directly with a Premium extra; the comment button must pass that same
        // post on, which the id check on the started intent confirms.
        PremiumActivity post = Phone.open(PremiumActivity.class, new Intent().putExtra("premium", premium("501")));
        post.findViewById(R.id.comment).performClick();
        // startedScreen returns the intent the screen fired for that class instead of letting it
        // launch, so the test can inspect extras and open the next screen itself.
        Intent toList = Phone.startedScreen(post, CommentListActivity.class);
        assertEquals("501", ((Premium) toList.getSerializableExtra("premium")).getID());

        CommentListActivity list = Phone.open(CommentListActivity.class, toList);
        // messages renders each row as "author|text", so the whole list, order included, is
        // compared in one assert.
        assertEquals(List.of("Ann|回复@小编 看起来很好吃！"), messages(list));

        list.findViewById(R.id.comment).performClick();
        CommentActivity write = Phone.open(CommentActivity.class, Phone.startedScreen(list, CommentActivity.class));
        EditText content = write.findViewById(R.id.content);
        // The write screen pre-fills a reply prefix ending in two spaces; typeAtCursor inserts
        // after it, so the published text keeps the prefix.
        assertEquals("回复@小编  ", content.getText().toString());
        typeAtCursor(content, "周末去");
        write.findViewById(R.id.publish).performClick();
        // Without settling, the publish request is still pending and the latest toast would not be
        // the result toast yet.
        Phone.settle();
        assertEquals(write.getString(R.string.toast_comment_succeed), ShadowToast.getTextOfLatestToast());
        // On success the screen finishes itself; the refused-comment test checks that a failure
        // leaves it open.
        assertTrue(write.isFinishing());

        // Reopening with the same intent fetches again; the new comment is listed before the older
        // one.
        CommentListActivity again = Phone.open(CommentListActivity.class, toList);
        assertEquals(List.of("Ann|回复@小编 周末去", "Ann|回复@小编 看起来很好吃！"), messages(again));
    }

    @Test
    public void replyToAComment() throws Exception {
        Phone.login("bob@example.com", "abc123");
        CommentListActivity list = Phone.open(CommentListActivity.class, new Intent().putExtra("premium", premium("501")));
        // Tapping row 0 of the list opens the reply screen for that row's comment rather than the
        // plain write screen.
        Phone.clickRow(list.findViewById(R.id.commentList), 0);
        Intent toReply = Phone.startedScreen(list, ReplyCommentActivity.class);
        ReplyCommentActivity reply = Phone.open(ReplyCommentActivity.class, toReply);
        assertEquals("回复评论", text(reply, R.id.title));
        EditText content = reply.findViewById(R.id.content);
        // Here the prefix names the author of the tapped comment, not the post's author.
        assertEquals("回复@Ann  ", content.getText().toString());
        typeAtCursor(content, "早上人少");
        reply.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertEquals(reply.getString(R.string.toast_comment_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isFinishing());

        // Ann, whose comment Bob answered on somebody else's post, finds the reply among hers.
        Phone.login("ann@example.com", "abc123");
        // An empty intent suffices: this list shows replies to whoever is logged in, which is now
        // the comment's author.
        MyReplyListActivity mine = Phone.open(MyReplyListActivity.class, new Intent());
        assertEquals("Bob|回复@Ann 早上人少", messages(mine).get(0));
        // Each row's content view quotes the post the reply sits under, as "@author: text".
        assertEquals("@小编: 陶陶居的虾饺皇，皮薄馅大，早茶首选。", text(row(mine, 0), R.id.content));
    }

    @Test
    public void readMyMessages() throws Exception {
        Phone.login("ann@example.com", "abc123");
        // User 50001 starts with one unread comment; opening the list below must bring it to zero.
        assertEquals(1, StubServer.model.user("50001").unreadCommentCount);
        // The notification manager is captured first so its count can be checked after the list
        // has been read.
        NotificationManager notifications = Phone.notified();
        Activity center = Phone.mainScreen().show(R.id.userCenterRadio);
        center.findViewById(R.id.atMe).performClick();
        MyReplyListActivity mine = Phone.open(MyReplyListActivity.class,
                Phone.startedScreen(center, MyReplyListActivity.class));
        assertEquals("我的消息", text(mine, R.id.title));
        // Unlike the comment list, this list hides its comment button.
        assertEquals(View.GONE, mine.findViewById(R.id.comment).getVisibility());
        assertEquals(List.of("Bob|回复@Ann 这家人多吗？"), messages(mine));
        assertEquals(0, StubServer.model.user("50001").unreadCommentCount);
        // Reading the messages clears both the server's unread counter and any posted
        // notifications.
        assertEquals(0, shadowOf(notifications).size());

        View row = row(mine, 0);
        assertEquals("@Ann: 天河城旁边的星巴克，下午适合坐坐。", text(row, R.id.content));
        // Tapping the quoted content opens the post the reply belongs to (503).
        row.findViewById(R.id.content).performClick();
        assertEquals("503", ((Premium) Phone.startedScreen(mine, PremiumActivity.class)
                .getSerializableExtra("premium")).getID());
        // Tapping the row's background opens a reply to that comment, carrying both the comment
        // (902) and its post (503).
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
        // The comment count is taken before publishing, so the refusal can be shown to store
        // nothing.
        int comments = StubServer.model.comments.size();
        // Empty content is what makes the server refuse this comment.
        Phone.type(write, R.id.content, "");
        write.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertEquals(write.getString(R.string.toast_comment_fail), ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open, so the user keeps what they were writing.
        assertFalse(write.isFinishing());
        assertEquals(comments, StubServer.model.comments.size());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static View row(Activity screen, int position) {
        // Both comment lists use the same list view id, so one helper serves either screen.
        return Phone.row(screen.findViewById(R.id.commentList), position);
    }
}
