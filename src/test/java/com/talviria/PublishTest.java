/*
 * Drives the publishing and post-managing screens under Robolectric. Each test boots a phone,
 * signs a user in and walks from the album tab through the composer, album pages, tag screens and
 * editors. Screens are chained by catching the intent one screen started, opening its target with
 * Phone.open, and handing the result back with answer or receiveResult. Effects of taps that do
 * work in the background are only checked after Phone.settle. Results are checked on the views and
 * on StubServer.model, whose premiums, events, tags and Weibo statuses the helpers at the end read
 * or trim. NetworkLocation's static geo is set by reflection, so no location lookup is needed.
 */
package com.talviria;

import static com.talviria.Phone.answer;
import static com.talviria.Phone.lastStarted;
import static com.talviria.Phone.photo;
import static com.talviria.Phone.pickTag;
import static com.talviria.Phone.takePhoto;
import static com.talviria.Phone.text;
import static com.talviria.Phone.type;
import static com.talviria.Phone.uploadedImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talviria.common.obj.Geo;
import com.talviria.mainFrame.MyAlbumActivity;
import com.talviria.methods.ImageMethods;
import com.talviria.newfolder.EditActivity;
import com.talviria.page.AddBrandTagActivity;
import com.talviria.page.AddTagActivity;
import com.talviria.page.EditPremiumActivity;
import com.talviria.page.Event;
import com.talviria.page.Page;
import com.talviria.page.PageActivity;
import com.talviria.page.PublishActivity;
import com.talviria.premium.SetTagActivity;
import com.talviria.premium.Tag;
import com.talviria.utils.NetworkLocation;

import stubserver.Model;
import stubserver.StubServer;

/** Jobs of publishing and managing my posts: publish, album name and tags, edit, add a tag, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {

    static final String ANN = "ann@example.com";
    /**
     * Typed into the composer, then compared both with the stored post and with the Weibo status
     * text.
     */
    static final String POST = "天河城旁边新开的茶餐厅，菠萝包很好吃";

    /**
     * A fresh phone with an SD card for every test; onSdCard writes its photo file there.
     */
    @Before
    public void boot() throws Exception {
        Phone.boot();
        Phone.sdCard();
    }

    // ---- D1 ----------------------------------------------------------------------------------

    @Test
    public void publishAPhotoWithTextAlbumTagsAndPlaceAlsoToWeibo() throws Exception {
        // NetworkLocation holds the offset position in latitude/longitude, the GPS fix in earth*.
        networkLocationHolds(new Geo(23.1351, 113.3302, 23.1325, 113.3248));
        MyAlbumActivity myAlbum = myAlbum(ANN);
        // pickFromGallery registers the 800×600 photo bytes under a content Uri before delivering
        // the gallery result.
        PublishActivity publish = pickFromGallery(myAlbum, photo(800, 600));
        // The address comes from the geo preset above; no location fix is simulated in this test.
        assertEquals("地址: 中国广东省广州市天河区(点击修改)", text(publish, R.id.address));

        type(publish, R.id.content, POST);
        publish.findViewById(R.id.plusTag).performClick();
        Intent chooseTags = Phone.startedScreen(publish, AddBrandTagActivity.class);
        // Request code 12 and these extras fake what AddBrandTagActivity returns, which the next
        // test checks on the real screen.
        shadowOf(publish).receiveResult(chooseTags, 12, new Intent().putExtra("pageName", "表哥茶餐厅")
                .putExtra("classTag", tag("11", "类别", "美食")).putExtra("tasteTag", tag("21", "口味", "粤菜"))
                .putExtra("moodTag", tag("32", "氛围", "热闹")));
        // The label lists the album name first, then class, taste and mood, in that order.
        assertEquals("标签: 表哥茶餐厅, 美食, 粤菜, 热闹", text(publish, R.id.plusTag));

        publish.findViewById(R.id.address).performClick();
        Intent editAddress = Phone.startedScreen(publish, EditActivity.class);
        EditActivity edit = Phone.open(EditActivity.class, editAddress);
        assertEquals("中国广东省广州市天河区", text(edit, R.id.content));
        type(edit, R.id.content, "广州市天河区天河路100号");
        edit.findViewById(R.id.publish).performClick();
        // answer delivers the edit screen's result for editAddress back to the composer, which
        // then shows the typed address.
        answer(publish, editAddress, edit);
        assertEquals("地址: 广州市天河区天河路100号(点击修改)", text(publish, R.id.address));

        // Tapping weibo before publishing is what makes a Weibo status below; the camera test
        // further down skips the tap, and no status appears.
        publish.findViewById(R.id.weibo).performClick();
        publish.findViewById(R.id.publish).performClick();
        Phone.settle();

        assertTrue(ShadowToast.showedToast("上传信息成功"));
        assertTrue(publish.isFinishing());
        // The composer finishes with result code 13 and a Page extra whose first event wraps the
        // new post.
        assertEquals(13, shadowOf(publish).getResultCode());
        Page page = (Page) shadowOf(publish).getResultIntent().getSerializableExtra("page");
        Model.Premium posted = newestPremium();
        assertEquals("表哥茶餐厅", page.getName());
        assertEquals(posted.id, ((Event) page.getEvents().get(0)).getPremium().getID());
        assertEquals("50001", posted.ownerID);
        assertEquals(POST, posted.content);
        assertEquals("广州市天河区天河路100号", posted.address);
        // earthLatitude and earthLongitude come from the geo's third and fourth values (23.1325,
        // 113.3248), not from the first two.
        assertEquals(23.1325, posted.earthLatitude, 1e-9);
        assertEquals(113.3248, posted.earthLongitude, 1e-9);
        // Tags are stored in the order brand, class, taste, mood, each read back as type:name; the
        // brand tag carries the album name.
        assertEquals(List.of("品牌:表哥茶餐厅", "类别:美食", "口味:粤菜", "氛围:热闹"), tagsOf(posted));
        Bitmap uploaded = uploadedImage(posted.originalImageUrl);
        // Worked number: 800×600 scaled to 500 wide keeps its shape, 600 × 500 / 800 = 375 high.
        assertEquals(500, uploaded.getWidth());
        assertEquals(375, uploaded.getHeight());
        Model.WeiboStatus status = newestWeiboStatus();
        assertEquals(POST, status.text);
        // The Weibo status points at the same uploaded image URL as the post.
        assertEquals(posted.originalImageUrl, status.pic);
    }

    // ---- D2 ----------------------------------------------------------------------------------

    @Test
    public void chooseAnAlbumNameThenCategoryTasteAndMood() throws Exception {
        // Both coordinate pairs are the same here, so it does not matter which one the composer
        // uses.
        networkLocationHolds(new Geo(23.1325, 113.3248, 23.1325, 113.3248));
        PublishActivity publish = pickFromGallery(myAlbum(ANN), photo(400, 300));
        publish.findViewById(R.id.plusTag).performClick();
        Intent chooseTags = Phone.startedScreen(publish, AddBrandTagActivity.class);
        AddBrandTagActivity brand = Phone.open(AddBrandTagActivity.class, chooseTags);

        // Typing "星" and settling fetches suggestions; the list must hold exactly these two, in
        // this order.
        type(brand, R.id.brand, "星");
        Phone.settle();
        ListView suggestions = brand.findViewById(R.id.brandTags);
        assertEquals(List.of("星巴克", "星期五餐厅"), items(suggestions));
        // Position 1 picks the second suggestion, which becomes the album name.
        suggestions.performItemClick(null, 1, 1);

        // Each step is opened from the intent the previous answer started, and tagStep checks its
        // title, so the order class, taste, mood is enforced.
        chooseTag(brand, tagStep(brand, "选择类别"), "美食");
        chooseTag(brand, tagStep(brand, "选择口味"), "西餐");
        chooseTag(brand, tagStep(brand, "选择氛围"), "浪漫");

        assertTrue(brand.isFinishing());
        // The screen finishes with code 12, the same code the first test fakes when handing tags
        // to the composer.
        assertEquals(12, shadowOf(brand).getResultCode());
        Intent chosen = shadowOf(brand).getResultIntent();
        assertEquals("星期五餐厅", chosen.getStringExtra("pageName"));
        assertEquals("美食", ((Tag) chosen.getSerializableExtra("classTag")).getTagName());
        assertEquals("西餐", ((Tag) chosen.getSerializableExtra("tasteTag")).getTagName());
        assertEquals("浪漫", ((Tag) chosen.getSerializableExtra("moodTag")).getTagName());
        answer(publish, chooseTags, brand);
        assertEquals("标签: 星期五餐厅, 美食, 西餐, 浪漫", text(publish, R.id.plusTag));
    }

    // ---- D3 ----------------------------------------------------------------------------------

    @Test
    public void editTheTextOfMyPost() throws Exception {
        PageActivity album = album(myAlbum(ANN), "星巴克");
        row(album, 0).findViewById(R.id.edit).performClick();
        Intent editing = Phone.startedScreen(album, EditPremiumActivity.class);
        EditPremiumActivity edit = Phone.open(EditPremiumActivity.class, editing);
        assertEquals("编辑日志", text(edit, R.id.title));
        // Post 503 behind row 0 of this album opens with this text, which the edit below replaces.
        assertEquals("天河城旁边的星巴克，下午适合坐坐。", text(edit, R.id.content));

        type(edit, R.id.content, "天河城旁边的星巴克，周末人很多。");
        edit.findViewById(R.id.publish).performClick();
        Phone.settle();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // Result code 10; the album row only changes once answer hands this result back.
        assertEquals(10, shadowOf(edit).getResultCode());
        answer(album, editing, edit);
        assertEquals("天河城旁边的星巴克，周末人很多。", text(row(album, 0), R.id.premium));
        assertEquals("天河城旁边的星巴克，周末人很多。", StubServer.model.premium("503").content);
    }

    // ---- D4 ----------------------------------------------------------------------------------

    @Test
    public void addAMoodTagToMyPost() throws Exception {
        // Removing the mood tag on the server leaves one type missing, so the entry offers "add
        // tag".
        untag("503", "氛围");
        PageActivity album = album(myAlbum(ANN), "星巴克");
        assertEquals("(星巴克,美食,西餐,打折)", text(row(album, 0), R.id.tags));

        // addTag asserts the screen asks for 氛围, the only type left out.
        SetTagActivity moods = addTag(album, "氛围");
        pickTag(moods, "安静");
        Phone.settle();

        assertEquals("已添加标签“安静”成功", ShadowToast.getTextOfLatestToast());
        assertEquals(8, shadowOf(moods).getResultCode());
        // The result carries eventID "703" and code 8; answer then redraws the row with the new
        // tag appended.
        assertEquals("703", shadowOf(moods).getResultIntent().getStringExtra("eventID"));
        answer(album, moods.getIntent(), moods);
        assertFalse(album.isFinishing());
        View entry = row(album, 0);
        assertEquals("(星巴克,美食,西餐,打折,安静)", text(entry, R.id.tags));
        // With all four tag types present, the add-tag button is hidden.
        assertEquals(View.GONE, entry.findViewById(R.id.addTag).getVisibility());
        assertTrue(tagsOf(StubServer.model.premium("503")).contains("氛围:安静"));
    }

    // ---- D5 ----------------------------------------------------------------------------------

    @Test
    public void deleteTheLastEntryOfMyAlbum() throws Exception {
        MyAlbumActivity myAlbum = myAlbum(ANN);
        PageActivity album = album(myAlbum, "星巴克");
        row(album, 0).findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认需要删除该记录吗？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle();

        assertEquals("删除记录成功", ShadowToast.getTextOfLatestToast());
        // Deleting the album's only entry closes the album page with code 13, and page 303 itself
        // is gone from the server.
        assertTrue(album.isFinishing());
        assertEquals(13, shadowOf(album).getResultCode());
        assertNull(StubServer.model.page("303"));
        // The album's result is passed to my album by hand; afterwards only the other album is
        // left in the grid.
        shadowOf(myAlbum).receiveResult(album.getIntent(), 13, shadowOf(album).getResultIntent());
        assertEquals(List.of("广州塔"), albumNames(myAlbum));
    }

    // ---- rules and error paths -----------------------------------------------------------------

    /** Publishing from an album's own page: camera photo, rotated, into that album, without Weibo. */
    @Test
    public void publishARotatedCameraPhotoIntoTheAlbumIAmViewing() throws Exception {
        networkLocationHolds(new Geo(23.1290, 113.2668, 23.1290, 113.2668));
        PageActivity album = album(myAlbum(ANN), "星巴克");
        album.findViewById(R.id.publish).performClick();
        // Item 0 is the camera; lastStarted returns the capture intent that takePhoto answers with
        // a 1000×750 photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = lastStarted(album);
        takePhoto(album, capture, photo(1000, 750));
        Intent composing = Phone.startedScreen(album, PublishActivity.class);
        PublishActivity publish = Phone.open(PublishActivity.class, composing);
        // Opened from an album page, the composer is already tagged with that album's name.
        assertEquals("标签: 星巴克", text(publish, R.id.plusTag));

        // Worked number: the 1000×750 capture goes up 375 wide and 500 high, i.e. scaled to
        // 500×375 and turned a quarter.
        publish.findViewById(R.id.rotate).performClick();
        publish.findViewById(R.id.publish).performClick();
        Phone.settle();

        assertEquals(13, shadowOf(publish).getResultCode());
        Model.Premium posted = newestPremium();
        // With nothing typed, the stored content is an empty string.
        assertEquals("", posted.content);
        assertEquals(List.of("品牌:星巴克"), tagsOf(posted));
        Bitmap uploaded = uploadedImage(posted.originalImageUrl);
        assertEquals(375, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());
        // Page 303 held one event before, as the delete test shows, so this post makes two.
        assertEquals(2, eventsIn("303"));
        // weibo was not tapped, so no status uses this post's image.
        assertTrue(StubServer.model.weiboStatuses.stream().noneMatch(s -> posted.originalImageUrl.equals(s.pic)));
        answer(album, composing, publish);
        List<Event> entries = entries(album);
        assertEquals(2, entries.size());
        // The new post is listed as the first entry.
        assertEquals(posted.id, entries.get(0).getPremium().getID());

        // Deleting the older entry leaves one, so unlike the single-entry delete the album page
        // stays open.
        row(album, 1).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle();
        assertFalse(album.isFinishing());
        assertEquals(1, entries(album).size());
    }

    /**
     * Without a place nothing is sent; the first GPS fix brings the address, and the post its
     * place. The photo, picked as a file, is small enough to go up unscaled.
     */
    @Test
    public void publishWaitsForAPlace() throws Exception {
        PublishActivity publish = pickFromGallery(myAlbum(ANN), onSdCard(photo(400, 300)));
        // No geo is preset in this test, so the composer starts without a place.
        int before = StubServer.model.premiums.size();
        publish.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertEquals(publish.getString(R.string.toast_checking_location), ShadowToast.getTextOfLatestToast());
        // The first publish only shows toast_checking_location and adds no post.
        assertEquals(before, StubServer.model.premiums.size());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.1290);
        fix.setLongitude(113.2668);
        fix.setTime(System.currentTimeMillis());
        // Simulates a GPS fix; settling afterwards lets the address lookup for it come back.
        shadowOf(publish.getSystemService(LocationManager.class)).simulateLocation(fix);
        Phone.settle();
        assertEquals("地址: 中国广东省广州市越秀区(点击修改)", text(publish, R.id.address));

        publish.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertEquals(13, shadowOf(publish).getResultCode());
        Model.Premium posted = newestPremium();
        assertEquals("中国广东省广州市越秀区", posted.address);
        assertEquals(23.1290, posted.earthLatitude, 1e-9);
        assertEquals("越秀区", posted.districtName);
        // At 400 wide the photo is under the 500 width and goes up unscaled.
        assertEquals(400, uploadedImage(posted.originalImageUrl).getWidth());
        // Destroying the composer must remove its GPS update listener.
        new Instrumentation().callActivityOnDestroy(publish);
        assertTrue(shadowOf(publish.getSystemService(LocationManager.class))
                .getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** An address typed before the lookup of the first fix returns goes up with that fix's place. */
    @Test
    public void anAddressTypedBeforeTheLookupGoesUpWithTheFix() throws Exception {
        PublishActivity publish = pickFromGallery(myAlbum(ANN), photo(400, 300));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.1290);
        fix.setLongitude(113.2668);
        fix.setTime(System.currentTimeMillis());
        shadowOf(publish.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Only the main looper is idled, not Phone.settle, so the address below is typed before
        // the fix's lookup has been let finish.
        shadowOf(Looper.getMainLooper()).idle();
        publish.findViewById(R.id.address).performClick();
        // Request code 1001 with a "content" extra fakes the result of the address editor.
        shadowOf(publish).receiveResult(Phone.startedScreen(publish, EditActivity.class), 1001,
                new Intent().putExtra("content", "解放北路"));
        publish.findViewById(R.id.publish).performClick();
        Phone.settle();

        assertEquals(13, shadowOf(publish).getResultCode());
        assertEquals("解放北路", newestPremium().address);
        // The typed address is kept, but the coordinates are the fix's.
        assertEquals(23.1290, newestPremium().earthLatitude, 1e-9);
    }

    /** An expired session fails the upload and keeps the composer; a refused Weibo share does not stop the post. */
    @Test
    public void aFailedUploadKeepsTheComposerButARefusedWeiboShareDoesNot() throws Exception {
        networkLocationHolds(new Geo(23.1325, 113.3248, 23.1325, 113.3248));
        PublishActivity publish = pickFromGallery(myAlbum(ANN), photo(400, 300));
        type(publish, R.id.content, POST);
        int before = StubServer.model.premiums.size();
        // Clearing the server's sessions makes the upload fail as if the login had expired.
        StubServer.model.sessions.clear();
        publish.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertTrue(ShadowToast.showedToast(publish.getString(R.string.toast_disconnect)));
        assertFalse(publish.isFinishing());
        assertEquals(before, StubServer.model.premiums.size());

        // The app has logged in again by itself; this time Weibo refuses the share.
        StubServer.model.weiboToken = "revoked";
        // A "revoked" token makes Weibo refuse; the post must still be stored and the composer
        // must close.
        publish.findViewById(R.id.weibo).performClick();
        publish.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertTrue(publish.isFinishing());
        assertEquals(13, shadowOf(publish).getResultCode());
        assertEquals(POST, newestPremium().content);
        assertTrue(StubServer.model.weiboStatuses.stream().noneMatch(s -> POST.equals(s.text)));
    }

    /** In 广州: an empty name is refused; a class other than 美食 ends the chain; so does skip. */
    @Test
    public void theTagChainStopsAfterANonFoodClassOrASkip() throws Exception {
        // Signs in directly and opens the album-name screen with an empty intent, without a
        // composer behind it.
        Phone.login(ANN, "abc123");
        AddBrandTagActivity brand = Phone.open(AddBrandTagActivity.class, new Intent());
        // Next with an empty name shows a toast and starts no tag step.
        brand.findViewById(R.id.next).performClick();
        assertEquals("请先输入所在地方", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.startedScreen(brand, AddTagActivity.class));

        type(brand, R.id.brand, "白云山");
        Phone.settle();
        brand.findViewById(R.id.next).performClick();
        // Choosing 景点 as the class ends the chain: no further step starts, and the result holds
        // only the name and class.
        chooseTag(brand, tagStep(brand, "选择类别"), "景点");
        assertNull(Phone.startedScreen(brand, AddTagActivity.class));
        Intent chosen = shadowOf(brand).getResultIntent();
        assertEquals(12, shadowOf(brand).getResultCode());
        assertEquals("白云山", chosen.getStringExtra("pageName"));
        assertEquals("景点", ((Tag) chosen.getSerializableExtra("classTag")).getTagName());
        assertFalse(chosen.hasExtra("tasteTag"));

        AddBrandTagActivity again = Phone.open(AddBrandTagActivity.class, new Intent());
        ListView recent = again.findViewById(R.id.brandTags);
        // Reopening the screen lists the name just used as the only recent entry.
        assertEquals(List.of("白云山"), items(recent));
        recent.performItemClick(null, 0, 0);
        AddTagActivity classes = tagStep(again, "选择类别");
        // skip on the class step ends the chain with just the name and no classTag.
        classes.findViewById(R.id.skip).performClick();
        answer(again, classes.getIntent(), classes);
        assertEquals(12, shadowOf(again).getResultCode());
        assertEquals("白云山", shadowOf(again).getResultIntent().getStringExtra("pageName"));
        assertFalse(shadowOf(again).getResultIntent().hasExtra("classTag"));
    }

    /** Outside 广州 only the album name is asked for. */
    @Test
    public void outsideGuangzhouOnlyTheAlbumNameIsChosen() throws Exception {
        Phone.login("chen@example.com", "abc123");
        AddBrandTagActivity brand = Phone.open(AddBrandTagActivity.class, new Intent());
        // This user is outside 广州, so Next returns the name at once without any tag step.
        type(brand, R.id.brand, "南锣鼓巷");
        Phone.settle();
        brand.findViewById(R.id.next).performClick();
        assertNull(Phone.startedScreen(brand, AddTagActivity.class));
        assertEquals(12, shadowOf(brand).getResultCode());
        assertEquals("南锣鼓巷", shadowOf(brand).getResultIntent().getStringExtra("pageName"));
        assertFalse(shadowOf(brand).getResultIntent().hasExtra("classTag"));
    }

    /** A post without tags is asked its category first, then, for 美食, its taste, then its mood. */
    @Test
    public void addTagAsksForCategoryThenTasteThenMood() throws Exception {
        // Only the brand and 打折 tags remain on post 503, so the first missing type asked for is
        // 类别.
        untag("503", "类别", "口味", "氛围");
        PageActivity album = album(myAlbum(ANN), "星巴克");
        SetTagActivity classes = addTag(album, "类别");
        pickTag(classes, "美食");
        Phone.settle();
        answer(album, classes.getIntent(), classes);
        // The new tag is appended after the existing ones.
        assertEquals("(星巴克,打折,美食)", text(row(album, 0), R.id.tags));

        SetTagActivity tastes = addTag(album, "口味");
        pickTag(tastes, "西餐");
        Phone.settle();
        answer(album, tastes.getIntent(), tastes);
        // After 美食 and 西餐, addTag checks that the mood step opens, but nothing is picked there, so
        // the server holds four tags.
        addTag(album, "氛围");
        assertEquals(List.of("品牌:星巴克", "优惠:打折", "类别:美食", "口味:西餐"), tagsOf(StubServer.model.premium("503")));
    }

    /** A post deleted elsewhere meanwhile: editing its text or adding a tag fails and the screen stays. */
    @Test
    public void aRefusedChangeKeepsTheEditorOpen() throws Exception {
        untag("503", "氛围");
        PageActivity album = album(myAlbum(ANN), "星巴克");
        row(album, 0).findViewById(R.id.edit).performClick();
        EditPremiumActivity edit = Phone.open(EditPremiumActivity.class, Phone.startedScreen(album, EditPremiumActivity.class));
        SetTagActivity moods = addTag(album, "氛围");
        // The post is removed on the server only after both screens are open, so each learns of it
        // only when it submits.
        StubServer.model.premiums.remove(StubServer.model.premium("503"));

        type(edit, R.id.content, "周末人很多。");
        edit.findViewById(R.id.publish).performClick();
        Phone.settle();
        assertFalse(edit.isFinishing());
        // The text edit fails quietly: no success toast, and the editor stays open.
        assertFalse(ShadowToast.showedToast("修改成功"));

        pickTag(moods, "安静");
        Phone.settle();
        assertEquals(moods.getString(R.string.toast_disconnect), ShadowToast.getTextOfLatestToast());
        assertFalse(moods.isFinishing());
    }

    /** Deleting one of several entries keeps the album open; an entry already gone changes nothing. */
    @Test
    public void deletingOneOfSeveralEntriesKeepsTheAlbumOpen() throws Exception {
        // The 收藏夹 album of this user holds two entries on page 304.
        PageActivity album = album(myAlbum("bob@example.com"), "收藏夹");
        assertEquals("@Bob 去过这里: 虾饺不错", text(row(album, 0), R.id.event));
        row(album, 0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle();
        assertEquals("删除记录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());
        // One entry was deleted, so one event is left on page 304 and the album stays open.
        assertEquals(1, eventsIn("304"));
        assertEquals("@Bob 发表了新的日志", text(row(album, 0), R.id.event));

        // Clears recorded toasts, so a null latest toast below proves that no toast was shown.
        ShadowToast.reset();
        // Event 704 is dropped on the server while its row still shows; deleting it then yields no
        // toast and changes nothing.
        StubServer.model.events.removeIf(e -> e.id.equals("704"));
        row(album, 0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());
        assertEquals("@Bob 发表了新的日志", text(row(album, 0), R.id.event));
    }

    /** Enhancing a photo with saturation 0 turns it grey, whatever the contrast and brightness. */
    @Test
    public void enhancingAPhotoAppliesItsSaturation() throws Exception {
        Phone.loggedIn(ANN, "abc123");
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The three channels start different, so equal channels afterwards can only come from
        // enhanceBitmap.
        photo.eraseColor(Color.rgb(200, 120, 40));
        // Reads pixel (90, 10) of the result; equal red, green and blue means grey.
        int pixel = ImageMethods.enhanceBitmap(photo, 0, 0, 1).getPixel(90, 10);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    static MyAlbumActivity myAlbum(String email) throws Exception {
        return Phone.returningUser(email).show(R.id.albumRadio, MyAlbumActivity.class);
    }

    static List<String> albumNames(MyAlbumActivity myAlbum) {
        List<String> names = new ArrayList<>();
        // Phone.items reads the grid's adapter items as Page objects, in grid order.
        for (Page page : Phone.<Page>items(myAlbum.findViewById(R.id.albumGrid))) {
            names.add(page.getName());
        }
        return names;
    }

    /** Taps an album in my album grid and opens it. */
    static PageActivity album(MyAlbumActivity myAlbum, String name) throws Exception {
        // indexOf gives -1 for a missing name, which the assertion reports with that name.
        int position = albumNames(myAlbum).indexOf(name);
        assertTrue("no album " + name, position >= 0);
        GridView grid = myAlbum.findViewById(R.id.albumGrid);
        // The position is passed both as the position and as the id of the clicked item.
        grid.performItemClick(null, position, position);
        return Phone.open(PageActivity.class, Phone.startedScreen(myAlbum, PageActivity.class));
    }

    /** The entries an album page lists. */
    static List<Event> entries(PageActivity album) {
        return Phone.items(album.findViewById(R.id.pageEvents));
    }

    /** The view of an album entry, as the list draws it. */
    static View row(PageActivity album, int entry) {
        ListView list = album.findViewById(R.id.pageEvents);
        // The list draws header views before its entries, so entry 0 is at position
        // getHeaderViewsCount().
        return Phone.row(list, list.getHeaderViewsCount() + entry);
    }

    /** Taps "add tag" on the first entry and opens the tag screen, which must ask for that tag type. */
    static SetTagActivity addTag(PageActivity album, String tagType) throws Exception {
        View addTag = row(album, 0).findViewById(R.id.addTag);
        // Fails while the button is hidden, which happens once all tag types are set.
        assertEquals(View.VISIBLE, addTag.getVisibility());
        addTag.performClick();
        Intent intent = Phone.startedScreen(album, SetTagActivity.class);
        assertNotNull("no tag screen opened", intent);
        SetTagActivity screen = Phone.open(SetTagActivity.class, intent);
        assertEquals(tagType, text(screen, R.id.title));
        return screen;
    }

    /** Gallery pick from the publish button of my album or an album page; opens the composer. */
    static PublishActivity pickFromGallery(Activity launcher, byte[] photo) throws Exception {
        Uri picked = Uri.parse("content://media/external/images/media/1042");
        // Registers the photo bytes under a fixed content Uri, so the composer can read them back
        // through the resolver.
        shadowOf(launcher.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        return pickFromGallery(launcher, picked);
    }

    /** Gallery pick of the photo behind that Uri (content:// from the gallery, file:// from a file manager). */
    static PublishActivity pickFromGallery(Activity launcher, Uri picked) throws Exception {
        launcher.findViewById(R.id.publish).performClick();
        // Item 1 of the publish dialog is the gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = lastStarted(launcher);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the pick with RESULT_OK and the Uri as data, as a gallery would.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        return Phone.open(PublishActivity.class, Phone.startedScreen(launcher, PublishActivity.class));
    }

    /** A photo file on the SD card. */
    static Uri onSdCard(byte[] photo) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_0042.jpg");
        // Creates DCIM first, since Files.write does not create parent folders.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), photo);
        return Uri.fromFile(file);
    }

    /** Opens the tag step the album-name screen started, checking its title. */
    static AddTagActivity tagStep(AddBrandTagActivity brand, String title) throws Exception {
        Intent step = Phone.startedScreen(brand, AddTagActivity.class);
        assertNotNull("no tag step started", step);
        AddTagActivity screen = Phone.open(AddTagActivity.class, step);
        assertEquals(title, text(screen, R.id.title));
        return screen;
    }

    /** Taps a tag on a tag step and hands the step's result back to the album-name screen. */
    static void chooseTag(AddBrandTagActivity brand, AddTagActivity step, String name) throws Exception {
        pickTag(step, name);
        // answer hands the step's result back to the album-name screen, which starts the next step
        // or finishes.
        answer(brand, step.getIntent(), step);
    }

    static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (Object item : Phone.items(list)) {
            // String.valueOf gives the items' toString, or "null" for a null item.
            items.add(String.valueOf(item));
        }
        return items;
    }

    static Tag tag(String id, String type, String name) {
        // The second and last constructor arguments are fixed at 0 and false for every tag built
        // here.
        return new Tag(id, 0, type, name, false);
    }

    /** What NetworkLocation would hold after its lookup: offset latitude/longitude, GPS earth*. */
    static void networkLocationHolds(Geo geo) throws Exception {
        Field field = NetworkLocation.class.getDeclaredField("geo");
        field.setAccessible(true);
        // geo is static, so set is given a null instance; the value then applies to every
        // NetworkLocation reader.
        field.set(null, geo);
    }

    // ---- the stand-in server's state -------------------------------------------------------------

    static Model.Premium newestPremium() {
        List<Model.Premium> premiums = StubServer.model.premiums;
        // The newest post is the last one in the list; an empty list throws.
        return premiums.get(premiums.size() - 1);
    }

    static Model.WeiboStatus newestWeiboStatus() {
        List<Model.WeiboStatus> statuses = StubServer.model.weiboStatuses;
        return statuses.get(statuses.size() - 1);
    }

    static List<String> tagsOf(Model.Premium premium) {
        List<String> tags = new ArrayList<>();
        for (String id : premium.tagIDs) {
            Model.Tag tag = StubServer.model.tag(id);
            // Tags are rendered as type:name, the form the tests compare against.
            tags.add(tag.tagTypeName + ":" + tag.tagName);
        }
        return tags;
    }

    /** Takes tags of these types off a post on the server. */
    static void untag(String premiumID, String... types) {
        List<String> drop = List.of(types);
        // Removes a tag id from the post when that tag's tagTypeName is one of the given types.
        StubServer.model.premium(premiumID).tagIDs.removeIf(id -> drop.contains(StubServer.model.tag(id).tagTypeName));
    }

    static int eventsIn(String pageID) {
        // Counts the server's events on that page, whatever post they belong to.
        return (int) StubServer.model.events.stream().filter(e -> e.pageID.equals(pageID)).count();
    }
}
