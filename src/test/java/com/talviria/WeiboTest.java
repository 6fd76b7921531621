/*
 * Drives the app's Weibo screens under Robolectric against the in-process stub server, and checks
 * both what the screens show and what ended up in StubServer.model. Every screen after the first
 * is opened from the exact Intent the previous screen started, so a broken hand-off fails at the
 * startedScreen step. Phone.settle() follows every click that starts network work and comes before
 * any toast or model assertion is read. The comment tests reach the list through weiboComments(),
 * which logs in, opens post 504 and follows its comment button.
 */
package com.talviria;

import static com.talviria.Phone.messages;
import static com.talviria.Phone.text;
import static com.talviria.Phone.typeAtCursor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.talviria.dev.SetWeiboPremiumActivity;
import com.talviria.dev.WeiboFavoritesActivity;
import com.talviria.premium.Premium;
import com.talviria.premium.PremiumActivity;
import com.talviria.weibo.CommentWeiboActivity;
import com.talviria.weibo.ReplyWeiboCommentActivity;
import com.talviria.weibo.WeiboComment;
import com.talviria.weibo.WeiboCommentListActivity;
import com.talviria.weibo.WeiboStatus;
import com.talviria.weibo.connect.GetWeiboCommentsJson;

import stubserver.Model;
import stubserver.StubServer;

/** Jobs that go through Sina Weibo: its comments on a linked post, recommending the app, linking a favourite. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

    /**
     * Runs before every test method, and the exact counts asserted below, such as two comments and
     * two favourites, assume the state that exists at that point.
     */
    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void readAndWriteWeiboCommentsOnALinkedPost() throws Exception {
        // Once the list has loaded it reports the total as a toast, and that total must agree with
        // the two rows read next.
        WeiboCommentListActivity list = weiboComments();
        assertEquals("共2条评论信息", ShadowToast.getTextOfLatestToast());
        List<String> rows = messages(list);
        assertEquals(2, rows.size());
        // Row 0 is a reply, so only its author with the @-quoted name at the start and its ending
        // are fixed. The text between them is not checked.
        assertTrue(rows.get(0), rows.get(0).startsWith("广州吃货|回复@本地测试微博") && rows.get(0).endsWith("去南信，老字号"));
        assertEquals("本地测试微博|看着就想吃", rows.get(1));
        // A second list screen is opened without extras so that its page request can be driven by
        // hand. With 3500000000000001 as the first parameter, which is the id of the comment in
        // row 1 (see the removeIf in the refused test), only that comment may come back. The newer
        // reply with id …0002 must be left out.
        WeiboCommentListActivity older = Phone.open(WeiboCommentListActivity.class, new Intent());
        GetWeiboCommentsJson page = new GetWeiboCommentsJson(older, older, "3400000000000001");
        page.setParams("3500000000000001", 1);
        page.execute();
        // Lets the request started by execute() finish and fill the list before messages reads it.
        Phone.settle();
        assertEquals(List.of("本地测试微博|看着就想吃"), messages(older));

        list.findViewById(R.id.comment).performClick();
        // The list's comment button must start CommentWeiboActivity, and that Intent is what opens
        // the screen.
        CommentWeiboActivity write = Phone.open(CommentWeiboActivity.class,
                Phone.startedScreen(list, CommentWeiboActivity.class));
        assertEquals(write.getString(R.string.msg_comment_weibo), text(write, R.id.title));
        typeAtCursor(write.findViewById(R.id.content), "排队要多久？");
        // A successful publish must both show the success toast and finish the screen. The refused
        // test checks that a failed publish does neither.
        write.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertEquals(write.getString(R.string.toast_comment_weibo_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());
        // Two records must appear: the comment on the Weibo status, and a copy on post 504 in the
        // app's own comments, flattened by mirror() to premiumID|userID|text for the logged-in
        // user.
        Model.WeiboComment onWeibo = last(StubServer.model.weiboComments);
        assertEquals("3400000000000001", onWeibo.statusID);
        assertEquals("排队要多久？", onWeibo.text);
        assertEquals("504|50001|排队要多久？", mirror(last(StubServer.model.comments)));

        // Tapping row 0 must pass that comment itself, id …0002, to the reply screen in the
        // "comment" extra.
        Phone.clickRow(list.findViewById(R.id.commentList), 0);
        Intent toReply = Phone.startedScreen(list, ReplyWeiboCommentActivity.class);
        assertEquals("3500000000000002", ((WeiboComment) toReply.getSerializableExtra("comment")).getID());
        ReplyWeiboCommentActivity reply = Phone.open(ReplyWeiboCommentActivity.class, toReply);
        typeAtCursor(reply.findViewById(R.id.content), "谢谢推荐");
        reply.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertEquals(reply.getString(R.string.toast_comment_weibo_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isFinishing());
        // A reply is stored with replyToID set to the answered comment's id and is mirrored onto
        // post 504 the same way as a new comment.
        Model.WeiboComment answer = last(StubServer.model.weiboComments);
        assertEquals("3500000000000002", answer.replyToID);
        assertEquals("谢谢推荐", answer.text);
        assertEquals("504|50001|谢谢推荐", mirror(last(StubServer.model.comments)));
    }

    @Test
    public void recommendTheAppToFriends() throws Exception {
        Phone.login("ann@example.com", "abc123");
        Activity more = Phone.mainScreen().show(R.id.moreRadio);
        // One click on share posts a fixed recommendation with no text entry. The test then checks
        // the user id and the exact text of the newest stored status.
        more.findViewById(R.id.share).performClick();
        Phone.settle();
        assertEquals(more.getString(R.string.toast_share_weibo_succeed), ShadowToast.getTextOfLatestToast());
        Model.WeiboStatus posted = last(StubServer.model.weiboStatuses);
        assertEquals("1900000001", posted.userID);
        assertEquals("@示例街app 是您吃喝玩乐的行动指南，下载地址：http://www.app.example/getLatestAndroid", posted.text);
    }

    @Test
    public void linkAWeiboFavouriteToAPost() throws Exception {
        Phone.login("official@premium-app.example", "official2011");
        Activity more = Phone.mainScreen().show(R.id.moreRadio);
        // The favourites button must start WeiboFavoritesActivity, and its list shows each status
        // as author|text, two of them here, in the order asserted.
        more.findViewById(R.id.weiboFavorite).performClick();
        Phone.settle();
        WeiboFavoritesActivity favourites = Phone.open(WeiboFavoritesActivity.class,
                Phone.startedScreen(more, WeiboFavoritesActivity.class));
        ListView list = favourites.findViewById(R.id.favoriteList);
        assertEquals(List.of("广州吃货|上下九步行街，双皮奶还是那个味道。", "广州吃货|珠江夜游，两岸灯光很美。"), messages(list));

        // Row 1 is the second favourite, and its status with id …0002 must reach
        // SetWeiboPremiumActivity in the "status" extra.
        Phone.clickRow(list, 1);
        Intent toSet = Phone.startedScreen(favourites, SetWeiboPremiumActivity.class);
        assertEquals("3400000000000002", ((WeiboStatus) toSet.getSerializableExtra("status")).getID());
        SetWeiboPremiumActivity set = Phone.open(SetWeiboPremiumActivity.class, toSet);
        assertEquals("设置微博id", text(set, R.id.title));
        // The text typed here is the id of the post to link, not a message.
        typeAtCursor(set.findViewById(R.id.content), "502");
        set.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        // After the upload, post 502 must carry the status id, the status author's screen name and
        // Weibo user id, and a middle image URL under Model.MEDIA.
        Model.Premium linked = StubServer.model.premium("502");
        assertEquals("3400000000000002", linked.weiboID);
        assertEquals("广州吃货", linked.weiboScreenName);
        assertEquals("1900000002", linked.weiboUserID);
        assertEquals(Model.MEDIA + "p502.png", linked.middleImageUrl);
    }

    // ---- rules and error paths ----------------------------------------------------------------

    @Test
    public void refusedWeiboCommentsKeepTheirScreens() throws Exception {
        WeiboCommentListActivity list = weiboComments();
        // Counted before either attempt so the last assertion can prove that neither refusal added
        // a mirrored comment.
        int mirrored = StubServer.model.comments.size();

        list.findViewById(R.id.comment).performClick();
        CommentWeiboActivity write = Phone.open(CommentWeiboActivity.class,
                Phone.startedScreen(list, CommentWeiboActivity.class));
        // Publishing with nothing typed must be refused: the fail toast is shown and the screen
        // stays open with its input.
        write.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertTrue(ShadowToast.showedToast(write.getString(R.string.toast_comment_weibo_fail)));
        assertFalse(write.isFinishing());

        // The comment answered was deleted on Weibo meanwhile.
        Phone.clickRow(list.findViewById(R.id.commentList), 1);
        ReplyWeiboCommentActivity reply = Phone.open(ReplyWeiboCommentActivity.class,
                Phone.startedScreen(list, ReplyWeiboCommentActivity.class));
        // The answered comment is deleted from the stub after the reply screen has opened, so the
        // publish targets a comment that no longer exists. The id is the one carried by row 1.
        StubServer.model.weiboComments.removeIf(c -> c.id.equals("3500000000000001"));
        typeAtCursor(reply.findViewById(R.id.content), "还在吗");
        // Clears the earlier fail toast. Without this, showedToast could pass on the first
        // attempt's toast alone.
        ShadowToast.reset();
        reply.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertTrue(ShadowToast.showedToast(reply.getString(R.string.toast_comment_weibo_fail)));
        assertFalse(reply.isFinishing());
        assertEquals(mirrored, StubServer.model.comments.size());
    }

    @Test
    public void aRevokedWeiboTokenPostsNothing() throws Exception {
        Phone.login("official@premium-app.example", "official2011");
        // Changed only after the login, so the Weibo calls that follow meet a token the stub no
        // longer holds.
        StubServer.model.weiboToken = "revoked";
        int statuses = StubServer.model.weiboStatuses.size();
        Activity more = Phone.mainScreen().show(R.id.moreRadio);
        more.findViewById(R.id.share).performClick();
        Phone.settle();
        // The share must fail with the send_failed toast and add no status.
        assertEquals(more.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(statuses, StubServer.model.weiboStatuses.size());

        more.findViewById(R.id.weiboFavorite).performClick();
        WeiboFavoritesActivity favourites = Phone.open(WeiboFavoritesActivity.class,
                Phone.startedScreen(more, WeiboFavoritesActivity.class));
        // With the token refused, the favourites screen still opens but must show no rows.
        assertEquals(0, messages(favourites.findViewById(R.id.favoriteList)).size());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Ann's way to the Weibo comments of post 504: its comment button, then Weibo's sign-in. */
    private static WeiboCommentListActivity weiboComments() throws Exception {
        // Each call logs in again before opening the post.
        Phone.login("ann@example.com", "abc123");
        // The post screen is opened directly, with post 504 as its serializable "premium" extra.
        PremiumActivity post = Phone.open(PremiumActivity.class,
                new Intent().putExtra("premium", Phone.premium("504")));
        post.findViewById(R.id.comment).performClick();
        Phone.settle();
        Intent toList = Phone.startedScreen(post, WeiboCommentListActivity.class);
        // The list must receive the same post, id 504, in its "premium" extra.
        assertEquals("504", ((Premium) toList.getSerializableExtra("premium")).getID());
        return Phone.open(WeiboCommentListActivity.class, toList);
    }

    private static <T> T last(List<T> list) {
        // On an empty list get(-1) throws IndexOutOfBoundsException. The callers use this right
        // after an action that should have appended, so an empty list fails the test either way.
        return list.get(list.size() - 1);
    }

    private static String mirror(Model.Comment comment) {
        // Flattens a stored comment so one assertEquals checks all three fields. A null field
        // appears as the text "null".
        return comment.premiumID + "|" + comment.userID + "|" + comment.comment;
    }
}
