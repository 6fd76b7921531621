/*
 * Drives the profile screens end to end under Robolectric. Each test boots the phone, signs in a
 * returning user and opens the user centre tab, then checks both what the screens show and what
 * StubServer.model holds afterwards. Server values are set on StubServer.model before a screen is
 * shown, so that screen picks them up when it loads. openEditor follows the intent the centre
 * started. editText makes one round trip through EditActivity and hands its result back to the
 * profile editor. preview and drawable read images off views.
 */
package com.talviria;

import static com.talviria.Phone.answer;
import static com.talviria.Phone.text;
import static com.talviria.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talviria.mainFrame.UserCenterActivity;
import com.talviria.methods.SpMethods;
import com.talviria.newfolder.EditActivity;
import com.talviria.user.EditProfileActivity;
import com.talviria.user.UserProfile;

import stubserver.Model;
import stubserver.StubServer;

/** Jobs of my profile: view my user centre, edit my profile and avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Every test starts from a freshly booted Phone with an SD card, so no user, screen or toast
     * carries over from another test.
     */
    @Before
    public void boot() throws Exception {
        Phone.boot();
        Phone.sdCard();
    }

    @Test
    public void viewMyUserCentre() throws Exception {
        Phone.Tabs tabs = Phone.returningUser("ann@example.com");
        // The description is written on the server model before the tab is shown, so the value the
        // centre displays, and caches as checked at the end, can only have come from the server.
        StubServer.model.user("50001").description = "周末去爬白云山";
        UserCenterActivity centre = tabs.show(R.id.userCenterRadio, UserCenterActivity.class);

        assertEquals("Ann", text(centre, R.id.userName));
        assertEquals("周末去爬白云山", text(centre, R.id.description));
        assertEquals("ann@example.com", text(centre, R.id.email));
        // drawable() compares resource ids, so the gender image has to have been set from a
        // drawable resource.
        assertEquals(R.drawable.female_logo, drawable(centre, R.id.gender));
        assertEquals("所在地(广州)", text(centre, R.id.changeCity));
        // The counts in brackets come from the data the server already holds for this user;
        // nothing in this test sets them.
        assertEquals("粉丝(2)", text(centre, R.id.followers));
        assertEquals("关注(3)", text(centre, R.id.followees));
        assertEquals("专辑(2)", text(centre, R.id.album));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.bindWeibo).getVisibility());
        // Besides showing the description, the centre must also have stored the fetched profile
        // locally, where SpMethods reads it.
        assertEquals("周末去爬白云山", SpMethods.getUserProfile(centre).getDescription());
    }

    @Test
    public void editMyProfileAndAvatar() throws Exception {
        Phone.Tabs tabs = Phone.returningUser("ann@example.com");
        UserCenterActivity centre = tabs.show(R.id.userCenterRadio, UserCenterActivity.class);
        EditProfileActivity edit = openEditor(centre);
        assertEquals("Ann", text(edit, R.id.changeUserName));

        // editText first asserts the current value, so "Ann" and "爱吃爱逛" are what the editors open
        // with.
        editText(edit, R.id.changeUserName, "Ann", "安妮");
        editText(edit, R.id.changeDescription, "爱吃爱逛", "周末去爬白云山");
        assertEquals("安妮", text(edit, R.id.changeUserName));
        assertEquals("周末去爬白云山", text(edit, R.id.changeDescription));
        edit.findViewById(R.id.maleRadio).performClick();
        edit.findViewById(R.id.chooseAvatar).performClick();
        // Item 0 of the avatar dialog leads to the camera capture that takePhoto answers; item 1,
        // used in the next test, starts an ACTION_GET_CONTENT pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Phone.takePhoto(edit, Phone.lastStarted(edit), Phone.photo(640, 480));
        // The preview keeps the full 640-pixel width; only the upload checked further down is
        // scaled.
        assertEquals(640, preview(edit).getWidth());

        edit.findViewById(R.id.save).performClick();
        // Lets the save's network work and callbacks finish before the toast, the finishing state
        // and the server are checked.
        Phone.settle();

        assertEquals(edit.getString(R.string.toast_save_profile_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        Model.User ann = StubServer.model.user("50001");
        assertEquals("安妮", ann.userName);
        assertEquals("周末去爬白云山", ann.description);
        assertEquals("m", ann.gender);
        // Worked number: the 640×480 photo goes up 500 wide, scaled by 500/640, while the preview
        // kept 640.
        assertEquals(500, Phone.uploadedImage(ann.originalImageUrl).getWidth());
        // After a successful save, the locally held profile must be marked as needing an update.
        assertTrue(UserProfile.getMyProfile().NeedUpdate());

        // Back in the user centre, which reloads the changed profile.
        tabs.back();
        // The centre object kept from before the edit now shows the saved name and gender, without
        // being reopened.
        assertEquals("安妮", text(centre, R.id.userName));
        assertEquals(R.drawable.male_logo, drawable(centre, R.id.gender));
    }

    /** A name someone else has is refused: nothing is saved, not even the avatar, until it is changed. */
    @Test
    public void aTakenNameKeepsTheProfileEditorOpen() throws Exception {
        // The tabs are not kept, because this test never goes back to the centre.
        EditProfileActivity edit = openEditor(
                Phone.returningUser("ann@example.com").show(R.id.userCenterRadio, UserCenterActivity.class));
        // "Bob" is a name the server already holds for another user, so the save below must be
        // refused.
        editText(edit, R.id.changeUserName, "Ann", "Bob");
        edit.findViewById(R.id.chooseAvatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = Phone.lastStarted(edit);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The gallery path answers with the cropped bitmap itself in the "data" extra, so no
        // content Uri needs to be registered.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(200, preview(edit).getWidth());
        // The avatar URL is recorded before saving, to show that the refusal leaves it unchanged.
        String avatar = StubServer.model.user("50001").originalImageUrl;

        edit.findViewById(R.id.save).performClick();
        Phone.settle();
        // A taken name is reported with the same toast_disconnect text as a lost connection.
        assertEquals(edit.getString(R.string.toast_disconnect), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("Ann", StubServer.model.user("50001").userName);
        assertEquals(avatar, StubServer.model.user("50001").originalImageUrl);

        // Renaming and saving again in the same editor sends the avatar still held from before the
        // refusal.
        editText(edit, R.id.changeUserName, "Bob", "安妮");
        edit.findViewById(R.id.save).performClick();
        Phone.settle();
        assertTrue(edit.isFinishing());
        assertEquals("安妮", StubServer.model.user("50001").userName);
        // At 200 pixels wide, the picked avatar goes up unscaled.
        assertEquals(200, Phone.uploadedImage(StubServer.model.user("50001").originalImageUrl).getWidth());
    }

    static EditProfileActivity openEditor(UserCenterActivity centre) throws Exception {
        centre.findViewById(R.id.editProfile).performClick();
        // Phone.startedScreen must find an intent for EditProfileActivity among those the tap
        // started; Phone.open then builds the editor from it.
        return Phone.open(EditProfileActivity.class, Phone.startedScreen(centre, EditProfileActivity.class));
    }

    /** Taps a text button of the profile editor, changes the text in the editor it opens and saves it. */
    static void editText(EditProfileActivity edit, int button, String before, String after) throws Exception {
        edit.findViewById(button).performClick();
        // The tapped button must have started EditActivity; answer below delivers that editor's
        // result to the profile editor, which then shows the new text.
        Intent editing = Phone.startedScreen(edit, EditActivity.class);
        EditActivity editor = Phone.open(EditActivity.class, editing);
        assertEquals(before, text(editor, R.id.content));
        type(editor, R.id.content, after);
        editor.findViewById(R.id.publish).performClick();
        answer(edit, editing, editor);
    }

    static Bitmap preview(EditProfileActivity edit) {
        // The cast assumes profileImage holds a BitmapDrawable, which it does once a photo has
        // been chosen.
        return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.profileImage)).getDrawable()).getBitmap();
    }

    static int drawable(Activity screen, int id) {
        // Returns the resource id that Robolectric's shadow recorded when the ImageView's drawable
        // was created.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
