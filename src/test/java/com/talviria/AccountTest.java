/*
 * Drives the account flows end to end under Robolectric against StubServer. Each test opens
 * screens, clicks real views and calls settle after actions that reach the server before it
 * asserts. Checks cover the phone side (UserProfile, SpMethods preferences, toasts, dialogs and
 * started intents) and the server side through StubServer.model and StubServer.requests. A screen
 * that would be started is read back as an intent with Phone.startedScreen, opened by hand with a
 * copy of that intent, and answered with receiveResult. The helpers at the end hold the shared
 * steps.
 */
package com.talviria;

import static com.talviria.Phone.login;
import static com.talviria.Phone.open;
import static com.talviria.Phone.settle;
import static com.talviria.Phone.text;
import static com.talviria.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.talviria.mainFrame.MoreActivity;
import com.talviria.mainFrame.SettingActivity;
import com.talviria.mainFrame.UserCenterActivity;
import com.talviria.methods.SpMethods;
import com.talviria.premium.Premium;
import com.talviria.premium.VisitorPremiumListActivity;
import com.talviria.user.ChangeUserNameActivity;
import com.talviria.user.MyFollowersActivity;
import com.talviria.user.UserProfile;

import stubserver.Model;
import stubserver.StubServer;

/** Jobs of the account: log in, remember, register, the Weibo sign-in and binding, leave. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before every test; no test does any other setup, so every precondition comes from
     * Phone.boot plus the test's own steps.
     */
    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void logInWithEmailAndPassword() throws Exception {
        // A successful login sets the static UserProfile from the server's reply and makes the
        // start screen start MainActivity.
        StartActivity start = Phone.login("ann@example.com", "abc123");
        assertEquals("Ann", UserProfile.getMyProfile().getUserName());
        assertNotNull(Phone.startedScreen(start, MainActivity.class));
        assertTrue("the password goes in the body", StubServer.requests.contains("POST /userLoginJson"));
    }

    @Test
    public void wrongPasswordReturnsToTheForm() throws Exception {
        // A rejected password leaves no profile, keeps the login zone visible and starts nothing.
        StartActivity start = Phone.login("ann@example.com", "wrong1");
        assertNull(UserProfile.getMyProfile());
        assertEquals(start.getString(R.string.toast_password_not_correct), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, start.findViewById(R.id.loginZone).getVisibility());
        assertNull(Phone.startedScreen(start, MainActivity.class));
    }

    // ---- A2 ---------------------------------------------------------------------------------

    @Test
    public void rememberedLoginStartsTheAppOnceWithoutTheServer() throws Exception {
        // The session count is taken after the first login, so the relaunch can be shown to create
        // no new session.
        logInRemembering("ann@example.com", "abc123");
        int sessions = StubServer.model.sessions.size();

        // relaunch clears the statics, so the profile seen afterwards must come from saved
        // preferences.
        StartActivity start = relaunch();
        assertEquals(View.GONE, start.findViewById(R.id.loginZone).getVisibility());
        assertEquals("Ann", UserProfile.getMyProfile().getUserName());
        // Exactly one MainActivity start guards against the automatic login starting the main
        // screen more than once.
        assertEquals(1, count(Phone.started(start), MainActivity.class));
        assertEquals("the cached profile logs in without a request", sessions, StubServer.model.sessions.size());
    }

    @Test
    public void autoLoginNeedsRememberPassword() throws Exception {
        // Ticking auto-login while remember-password is off is refused: the box unticks itself and
        // the preference stays false.
        StartActivity start = open(StartActivity.class, new Intent());
        CheckBox autoLogin = start.findViewById(R.id.autoLogin);
        autoLogin.performClick();
        assertFalse(autoLogin.isChecked());
        assertEquals(start.getString(R.string.toast_save_password_first), ShadowToast.getTextOfLatestToast());
        assertFalse(SpMethods.isAutoLogin(start));

        // "remember password" alone fills the form at the next start but does not log in
        start.findViewById(R.id.rememberPwd).performClick();
        // Only remember-password is ticked for this login.
        login(start, "ann@example.com", "abc123");
        start = relaunch();
        // The form comes back with the saved password filled in, yet no MainActivity is started.
        assertEquals(View.VISIBLE, start.findViewById(R.id.loginZone).getVisibility());
        assertEquals("abc123", text(start, R.id.loginPassword));
        assertTrue(((CheckBox) start.findViewById(R.id.rememberPwd)).isChecked());
        assertNull(Phone.startedScreen(start, MainActivity.class));
    }

    // ---- A1 error paths ---------------------------------------------------------------------

    @Test
    public void loginErrorsReturnToTheFormAtTheWrongField() throws Exception {
        // Each failed login selects the whole field at fault, so the user can retype it: the
        // e-mail for an unknown account, the password for a wrong one.
        StartActivity start = login("nobody@example.com", "abc123");
        assertEquals(start.getString(R.string.toast_email_not_exist), ShadowToast.getTextOfLatestToast());
        assertAllSelected(start.findViewById(R.id.loginName));

        start = login("ann@example.com", "wrong1");
        assertAllSelected(start.findViewById(R.id.loginPassword));

        // With the server stopped, the login shows toast_disconnect and leaves the phone as it was
        // before logging in.
        serverDown();
        start = login("ann@example.com", "abc123");
        assertEquals(start.getString(R.string.toast_disconnect), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, start.findViewById(R.id.loginZone).getVisibility());
        assertNull(Phone.startedScreen(start, MainActivity.class));
        assertNull(UserProfile.getMyProfile());
    }

    // ---- A3 ---------------------------------------------------------------------------------

    @Test
    public void setUserNameForAnAccountWithoutOne() throws Exception {
        // Account 50004 has an empty user name; logging into it opens ChangeUserNameActivity with
        // a prompt as its starting content, instead of the main screen.
        StartActivity start = login("noname@example.com", "abc123");
        assertEquals(start.getString(R.string.toast_no_user_name), ShadowToast.getTextOfLatestToast());
        Intent request = Phone.startedScreen(start, ChangeUserNameActivity.class);
        assertEquals(start.getString(R.string.msg_please_input_user_name), request.getStringExtra("content"));

        // The request intent is copied so the edit screen gets the same extras, including the
        // sessionID that the change uses.
        ChangeUserNameActivity edit = open(ChangeUserNameActivity.class, new Intent(request));
        type(edit, R.id.content, "Nina");
        edit.findViewById(R.id.publish).performClick();
        settle();
        assertEquals(start.getString(R.string.toast_set_username_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The new name is checked in the server model, not only on the phone.
        assertEquals("Nina", StubServer.model.user("50004").userName);

        // back on the form, the account now logs in
        shadowOf(start).receiveResult(request, Activity.RESULT_CANCELED, null);
        // Back on the form the e-mail is still filled in, even though the result is
        // RESULT_CANCELED with no data, and the second login now succeeds because the account has
        // a name.
        assertEquals("noname@example.com", text(start, R.id.loginName));
        login(start, "noname@example.com", "abc123");
        assertEquals("Nina", UserProfile.getMyProfile().getUserName());
        assertNotNull(Phone.startedScreen(start, MainActivity.class));
    }

    // ---- A4 ---------------------------------------------------------------------------------

    @Test
    public void registerANewAccountAndLogIn() throws Exception {
        StartActivity start = open(StartActivity.class, new Intent());
        Phone.started(start); // the registration a fresh install opens by itself
        // The fresh-install intent was drained just before, so the RegisterActivity intent read
        // next is the one the register button starts.
        start.findViewById(R.id.register).performClick();
        Intent request = Phone.startedScreen(start, RegisterActivity.class);
        RegisterActivity register = open(RegisterActivity.class, new Intent(request));
        fillRegistration(register, "dora@example.com", "dora2011", "Dora");
        // The female button makes the server store gender "f", which the profile later reports as
        // not male.
        register.findViewById(R.id.female).performClick();
        register.findViewById(R.id.register).performClick();
        settle();
        assertEquals(start.getString(R.string.toast_register_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        Model.User dora = userByEmail("dora@example.com");
        assertEquals("Dora", dora.userName);
        assertEquals("f", dora.gender);

        // The e-mail is filled into the start form even though the registration screen reports
        // RESULT_CANCELED with no data.
        shadowOf(start).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("dora@example.com", text(start, R.id.loginName));
        login(start, "dora@example.com", "dora2011");
        assertEquals("Dora", UserProfile.getMyProfile().getUserName());
        assertFalse(UserProfile.getMyProfile().getIsMale());
        assertNotNull(Phone.startedScreen(start, MainActivity.class));
    }

    @Test
    public void registrationChecksTheFieldsAndTakenEmail() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        // Each local check stops at its own alert and sends nothing, so the user count taken here
        // must be unchanged after the four checks.
        int users = StubServer.model.users.size();
        fillRegistration(register, "dora@example", "dora2011", "Dora");
        assertAlert(register, R.string.msg_email_format_error);
        // A five-character password fails the length check, while the eight-character one passes;
        // the short one is also wiped from its field.
        fillRegistration(register, "dora@example.com", "dora1", "Dora");
        assertAlert(register, R.string.msg_password_length_error);
        assertEquals("the short password is cleared", "", text(register, R.id.password1));
        // A hyphen fails the format check even at an accepted length.
        fillRegistration(register, "dora@example.com", "dora-2011", "Dora");
        assertAlert(register, R.string.msg_password_format_error);
        // An empty user name is refused locally.
        fillRegistration(register, "dora@example.com", "dora2011", "");
        assertAlert(register, R.string.msg_user_name_error);
        assertEquals("nothing was sent", users, StubServer.model.users.size());

        // A taken e-mail passes every local check and is refused only by the server: the screen
        // stays open and no user is added.
        fillRegistration(register, "ann@example.com", "dora2011", "Dora");
        register.findViewById(R.id.register).performClick();
        settle();
        assertEquals(register.getString(R.string.toast_email_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertEquals(users, StubServer.model.users.size());
    }

    // ---- A5 ---------------------------------------------------------------------------------

    @Test
    public void checkThatAUserNameIsFree() throws Exception {
        // The check-name button asks the server, and a free name is reported with
        // toast_no_user_name_exist.
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.userName, "Dora");
        register.findViewById(R.id.checkUserName).performClick();
        settle();
        assertEquals(register.getString(R.string.toast_no_user_name_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takenUserNameIsRefusedEverywhere() throws Exception {
        // A taken name is refused by the check button, by registration and by the name-change
        // screen alike.
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.userName, "ann");
        register.findViewById(R.id.checkUserName).performClick();
        settle();
        assertEquals(register.getString(R.string.toast_user_name_exist), ShadowToast.getTextOfLatestToast());

        // Resetting the toast record makes the next assertion see only the toast from the
        // registration attempt.
        ShadowToast.reset();
        fillRegistration(register, "dora@example.com", "dora2011", "Ann");
        register.findViewById(R.id.register).performClick();
        settle();
        assertEquals(register.getString(R.string.toast_user_name_exist), ShadowToast.getTextOfLatestToast());
        // The refused registration creates no account.
        assertNull(userByEmail("dora@example.com"));

        // On the name-change screen the refusal keeps the screen open, selects the typed name, and
        // leaves the server-side name of 50004 empty.
        StartActivity start = login("noname@example.com", "abc123");
        ChangeUserNameActivity edit = open(ChangeUserNameActivity.class,
                new Intent(Phone.startedScreen(start, ChangeUserNameActivity.class)));
        type(edit, R.id.content, "Bob");
        edit.findViewById(R.id.publish).performClick();
        settle();
        assertEquals(edit.getString(R.string.toast_user_name_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertAllSelected(edit.findViewById(R.id.content));
        assertEquals("", StubServer.model.user("50004").userName);
    }

    // ---- A6 ---------------------------------------------------------------------------------

    @Test
    public void logInWithWeibo() throws Exception {
        // Binding WEIBO_UID to account 50002 in the model makes the Weibo button log straight into
        // that account.
        StubServer.model.user("50002").sinaID = WEIBO_UID;
        StartActivity start = open(StartActivity.class, new Intent());
        start.findViewById(R.id.weiboLogin).performClick();
        settle();
        assertEquals("Bob", UserProfile.getMyProfile().getUserName());
        assertNotNull(Phone.startedScreen(start, MainActivity.class));
    }

    @Test
    public void unboundWeiboOffersRegistrationOrLinkingByEmailLogin() throws Exception {
        // With no account bound to WEIBO_UID, the Weibo login leaves no profile and offers a
        // dialog: neutral goes to registration, positive goes back to the e-mail form.
        StartActivity start = open(StartActivity.class, new Intent());
        Phone.started(start); // the registration a fresh install opens by itself
        start.findViewById(R.id.weiboLogin).performClick();
        settle();
        assertNull(UserProfile.getMyProfile());
        // The quick-action area is hidden after the Weibo attempt.
        assertEquals(View.GONE, start.findViewById(R.id.quickAction).getVisibility());
        AlertDialog dialog = noBindingDialog(start);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertNotNull(Phone.startedScreen(start, RegisterActivity.class));

        // A second Weibo attempt brings up the same dialog again.
        start.findViewById(R.id.weiboLogin).performClick();
        settle();
        noBindingDialog(start).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(View.VISIBLE, start.findViewById(R.id.loginZone).getVisibility());
        // The e-mail login made right after the positive choice is the step that ties the pending
        // Weibo UID to account 50001.
        login(start, "ann@example.com", "abc123");
        assertNotNull(Phone.startedScreen(start, MainActivity.class));
        assertEquals("the e-mail login binds the Weibo account", WEIBO_UID, StubServer.model.user("50001").sinaID);
    }

    // ---- A7 ---------------------------------------------------------------------------------

    @Test
    public void linkWeiboWhileRegistering() throws Exception {
        StartActivity start = open(StartActivity.class, new Intent());
        Phone.started(start); // the registration a fresh install opens by itself
        start.findViewById(R.id.register).performClick();
        Intent request = Phone.startedScreen(start, RegisterActivity.class);
        RegisterActivity register = open(RegisterActivity.class, new Intent(request));
        // The Weibo button on the registration screen asks the user to fill in the other fields
        // and hides the quick actions.
        register.findViewById(R.id.weiboReg).performClick();
        settle();
        assertEquals(register.getString(R.string.toast_fill_the_rest), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, register.findViewById(R.id.quickAction).getVisibility());
        fillRegistration(register, "dora@example.com", "dora2011", "Dora");
        register.findViewById(R.id.register).performClick();
        settle();
        assertNull("not bound before the first login", userByEmail("dora@example.com").sinaID);

        shadowOf(start).receiveResult(request, Activity.RESULT_CANCELED, null);
        login(start, "dora@example.com", "dora2011");
        assertNotNull(Phone.startedScreen(start, MainActivity.class));
        Model.User dora = userByEmail("dora@example.com");
        // After the first login, both the UID and the access token are saved on the server record.
        assertEquals(WEIBO_UID, dora.sinaID);
        assertEquals("stub-weibo-token", dora.sinaAccessToken);
    }

    // ---- A8 ---------------------------------------------------------------------------------

    @Test
    public void bindWeiboFromTheUserCentre() throws Exception {
        // From the user centre tab, a successful bind shows weibo_info_3, swaps the bind button
        // for the bound state and stores WEIBO_UID on the server.
        UserCenterActivity centre = mainScreen("ann@example.com", "abc123").show(R.id.userCenterRadio,
                UserCenterActivity.class);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.bindWeibo).getVisibility());
        centre.findViewById(R.id.bindWeibo).performClick();
        settle();
        assertEquals(centre.getString(R.string.weibo_info_3), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, centre.findViewById(R.id.bindWeibo).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.bindState).getVisibility());
        assertEquals(WEIBO_UID, StubServer.model.user("50001").sinaID);
    }

    // ---- A9 ---------------------------------------------------------------------------------

    @Test
    public void browseAsAVisitor() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        // The visitor button opens VisitorPremiumListActivity without any login.
        register.findViewById(R.id.visitor).performClick();
        Intent intent = Phone.startedScreen(register, VisitorPremiumListActivity.class);
        VisitorPremiumListActivity visitor = open(VisitorPremiumListActivity.class, new Intent(intent));
        assertEquals(visitor.getString(R.string.button_view_first), text(visitor, R.id.title));
        // The shown contents must equal exactly the set of server premiums that have an original
        // image, so premiums without one stay off the visitor list.
        Set<String> shown = new HashSet<>();
        for (Premium premium : Phone.<Premium>items(visitor.findViewById(R.id.premiums))) {
            shown.add(premium.getContent());
        }
        Set<String> withImage = new HashSet<>();
        for (Model.Premium p : StubServer.model.premiums) {
            if (p.originalImageUrl != null) {
                withImage.add(p.content);
            }
        }
        // A non-empty expected set stops the equality from passing trivially when both sets are
        // empty.
        assertFalse(withImage.isEmpty());
        assertEquals(withImage, shown);
    }

    // ---- A10 --------------------------------------------------------------------------------

    @Test
    public void expiredSessionIsRenewedWithTheStoredLogin() throws Exception {
        login("ann@example.com", "abc123");
        String old = UserProfile.getMyProfile().getSessionID();
        // Removing the session on the server makes the next call fail as expired, and clearing the
        // request log means any login request seen afterwards comes from the renewal.
        StubServer.model.sessions.remove(old);
        StubServer.requests.clear();

        // Opening a screen that uses the session triggers the renewal: a connect_re_login toast, a
        // new login POST, and a new session mapped to 50001.
        MyFollowersActivity followers = open(MyFollowersActivity.class, new Intent());
        assertTrue(ShadowToast.showedToast(followers.getString(R.string.connect_re_login)));
        assertTrue("the password goes in the body", StubServer.requests.contains("POST /userLoginJson"));
        String renewed = UserProfile.getMyProfile().getSessionID();
        assertNotEquals(old, renewed);
        assertEquals("50001", StubServer.model.sessions.get(renewed));
    }

    @Test
    public void expiredSessionOfAnAccountWithoutANameIsNotRenewed() throws Exception {
        Intent request = Phone.startedScreen(login("noname@example.com", "abc123"), ChangeUserNameActivity.class);
        // The nameless account's session is removed before the name change is sent; the change
        // then fails, the screen stays open and the profile stays null, so nothing renews it.
        StubServer.model.sessions.remove(request.getStringExtra("sessionID"));
        ChangeUserNameActivity edit = open(ChangeUserNameActivity.class, new Intent(request));
        type(edit, R.id.content, "Nina");
        edit.findViewById(R.id.publish).performClick();
        settle();
        assertFalse(edit.isFinishing());
        assertNull(UserProfile.getMyProfile());
    }

    @Test
    public void failedRenewalWarnsAndForgetsAutoLogin() throws Exception {
        logInRemembering("ann@example.com", "abc123");
        // With the session gone and the password changed on the server, the stored login is
        // rejected: an account-error dialog appears, and both remember-password and auto-login are
        // switched off.
        StubServer.model.sessions.remove(UserProfile.getMyProfile().getSessionID());
        StubServer.model.user("50001").password = "changed1";

        MyFollowersActivity followers = open(MyFollowersActivity.class, new Intent());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(followers.getString(R.string.dialog_account_error_title), shadowOf(dialog).getTitle().toString());
        assertEquals(followers.getString(R.string.dialog_account_error_msg_2), shadowOf(dialog).getMessage().toString());
        assertFalse(SpMethods.isRememberPwd(followers));
        assertFalse(SpMethods.isAutoLogin(followers));
    }

    // ---- A11 --------------------------------------------------------------------------------

    @Test
    public void changeAccountForgetsTheSavedLogin() throws Exception {
        logInRemembering("ann@example.com", "abc123");
        SettingActivity setting = open(SettingActivity.class, new Intent());
        // Confirming the change-account dialog removes the cached profile, the saved e-mail and
        // auto-login, so the relaunch shows an empty form and starts nothing.
        setting.findViewById(R.id.changeAccount).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(setting.getString(R.string.dialog_login_setting_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull("cached profile", SpMethods.getMyUserProfile(setting));
        assertNull("e-mail", SpMethods.getEmail(setting));
        assertFalse(SpMethods.isAutoLogin(setting));

        StartActivity start = relaunch();
        assertEquals(View.VISIBLE, start.findViewById(R.id.loginZone).getVisibility());
        assertEquals("", text(start, R.id.loginName));
        assertEquals("", text(start, R.id.loginPassword));
        assertNull(UserProfile.getMyProfile());
        assertNull(Phone.startedScreen(start, MainActivity.class));
    }

    // ---- A12 --------------------------------------------------------------------------------

    @Test
    public void exitFromTheMoreTab() throws Exception {
        Phone.Tabs tabs = mainScreen("ann@example.com", "abc123");
        MainActivity main = tabs.main;
        MoreActivity more = tabs.show(R.id.moreRadio, MoreActivity.class);
        // The exit button on the More tab shows the exit dialog; confirming leaves the saved tab
        // index at 4, finishes the main screen and kills the process.
        more.findViewById(R.id.exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_head), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(4, SpMethods.getTabIndex(main));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backOnTheUserCentreAsksBeforeLeaving() throws Exception {
        Phone.Tabs tabs = mainScreen("ann@example.com", "abc123");
        MainActivity main = tabs.main;
        UserCenterActivity centre = tabs.show(R.id.userCenterRadio, UserCenterActivity.class);
        // Back on the user centre asks first: the negative button leaves everything running, while
        // the positive one leaves the saved index at 3, finishes the centre and kills the process.
        centre.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(main.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        centre.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(3, SpMethods.getTabIndex(main));
        assertTrue(centre.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // ---- helpers ----------------------------------------------------------------------------

    static final String WEIBO_UID = "1900000001";

    /** Logs in with "remember password" and "log in automatically" ticked. */
    private static void logInRemembering(String email, String password) throws Exception {
        StartActivity start = open(StartActivity.class, new Intent());
        // Both boxes are ticked before logging in, so the saved preferences let a later relaunch
        // log in without the form.
        start.findViewById(R.id.rememberPwd).performClick();
        start.findViewById(R.id.autoLogin).performClick();
        login(start, email, password);
        assertNotNull(UserProfile.getMyProfile());
    }

    /** The app started again in a new process: statics are gone, saved preferences stay. */
    private static StartActivity relaunch() throws Exception {
        // Drains every intent started so far, so checks after the relaunch see only what the new
        // start screen starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the earlier run started
        }
        // Statics are cleared in these three classes only; any other class keeps its static state
        // across the relaunch.
        Phone.clearStatics(SpMethods.class);
        Phone.clearStatics(UserProfile.class);
        Phone.clearStatics(StartActivity.class);
        return open(StartActivity.class, new Intent());
    }

    /** Logs in and opens the MainActivity the start screen starts. */
    private static Phone.Tabs mainScreen(String email, String password) throws Exception {
        StartActivity start = login(email, password);
        // The MainActivity intent from the start screen is copied so the main screen opens with
        // its extras; Phone.Tabs.show then takes a radio button ID and the screen class to return.
        return new Phone.Tabs(open(MainActivity.class, new Intent(Phone.startedScreen(start, MainActivity.class))));
    }

    /** Stops the stand-in server, as when the phone has no network; the next boot starts it again. */
    private static void serverDown() {
        ((HttpServer) System.getProperties().remove("stubserver.httpserver")).stop(0);
    }

    private static void fillRegistration(RegisterActivity register, String email, String password, String name) {
        // Only types into the three fields and never presses register, so each caller decides when
        // to submit.
        type(register, R.id.email, email);
        type(register, R.id.password1, password);
        type(register, R.id.userName, name);
    }

    private static void assertAlert(RegisterActivity register, int message) throws Exception {
        // Submits, then expects the latest alert to be showing with the given message; dismissing
        // it readies the screen for the next attempt.
        register.findViewById(R.id.register).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(register.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }

    private static AlertDialog noBindingDialog(StartActivity start) {
        // Identifies the no-binding dialog by its title and both button labels, and returns it so
        // the caller can press one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(start.getString(R.string.msg_no_binding), shadowOf(dialog).getTitle().toString());
        assertEquals(start.getString(R.string.button_have_account),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(start.getString(R.string.button_to_register),
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        return dialog;
    }

    private static void assertAllSelected(TextView field) {
        // Passes only when the field is non-empty and the selection spans all of it, which is how
        // the error paths mark the field to retype.
        assertTrue(field.getText().length() > 0);
        assertEquals(0, field.getSelectionStart());
        assertEquals(field.getText().length(), field.getSelectionEnd());
    }

    private static int count(List<Intent> intents, Class<?> screen) {
        int n = 0;
        for (Intent intent : intents) {
            // Intents without a component are skipped; a match compares the full class name.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                n++;
            }
        }
        return n;
    }

    private static Model.User userByEmail(String email) {
        // Linear search over the model's users; it returns null when no user has this e-mail,
        // which tests use to prove that nothing was created.
        for (Model.User user : StubServer.model.users) {
            if (user.email.equals(email)) {
                return user;
            }
        }
        return null;
    }
}
