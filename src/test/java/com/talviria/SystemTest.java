/*
 * Covers the app's system-level behaviour: notifications from the services it asks to start, the
 * once-a-day update offer and the manual update check, the feedback form, the About screen,
 * location requests tied to the main screen's lifecycle, and a service started without an intent.
 * Every test boots the phone, then chooses its own login path through Phone. The helpers replay
 * the service starts the app queued, the way the system would, and index the notifications on show
 * by ticker text so that each notification's tap target can be checked.
 */
package com.talviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import com.talviria.mainFrame.AboutActivity;
import com.talviria.methods.SpMethods;
import com.talviria.newfolder.UserComplainActivity;
import com.talviria.premium.MyReplyListActivity;
import com.talviria.user.MyFollowersActivity;

import stubserver.Model;
import stubserver.StubServer;

/** Jobs of the system: notifications, the update check, feedback and About. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    // ---- jobs ----

    @Test
    public void newCommentsAndFollowersAreNotified() throws Exception {
        // Launching as a returning user only queues service starts. Nothing runs them until
        // runStartedServices does.
        Phone.returningUser("ann@example.com");
        runStartedServices();
        Map<String, Notification> shown = notifications();

        // One unread comment and one unread follower give two separate notifications, and each one
        // opens its own screen when tapped.
        assertEquals(2, shown.size());
        assertEquals(MyReplyListActivity.class.getName(), target(shown.get("收到1条来自四方街的评论")));
        assertEquals(MyFollowersActivity.class.getName(), target(shown.get("新增1粉丝")));
    }

    @Test
    public void checkForAnUpdateSaysThisIsTheLatest() throws Exception {
        Activity more = Phone.returningUser("ann@example.com").show(R.id.moreRadio);
        more.findViewById(R.id.update).performClick();
        Phone.settle();
        assertEquals(more.getString(R.string.toast_is_the_latest), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendFeedback() throws Exception {
        Activity more = Phone.returningUser("ann@example.com").show(R.id.moreRadio);
        more.findViewById(R.id.suggestion).performClick();
        UserComplainActivity complain = Phone.open(UserComplainActivity.class,
                Phone.startedScreen(more, UserComplainActivity.class));
        assertEquals(complain.getString(R.string.button_leave_msg), Phone.text(complain, R.id.title));
        Phone.type(complain, R.id.content, "希望能按距离排序");
        complain.findViewById(R.id.publish).performClick();
        Phone.settle();

        assertEquals(complain.getString(R.string.toast_upload_suggestion_succeed), ShadowToast.getTextOfLatestToast());
        // After a successful send the form finishes itself. The complaint is the last one in the
        // model and carries Ann's ID 50001.
        assertTrue(complain.isFinishing());
        Model.Complaint sent = StubServer.model.complaints.get(StubServer.model.complaints.size() - 1);
        assertEquals("50001", sent.userID);
        assertEquals("希望能按距离排序", sent.context);
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        Activity more = Phone.returningUser("ann@example.com").show(R.id.moreRadio);
        more.findViewById(R.id.about).performClick();
        AboutActivity about = Phone.open(AboutActivity.class, Phone.startedScreen(more, AboutActivity.class));
        assertEquals(about.getString(R.string.msg_version) + "2.0", Phone.text(about, R.id.text1));
    }

    // ---- rules and error paths ----

    @Test
    public void nothingUnreadNotifiesNothing() throws Exception {
        Phone.returningUser("chen@example.com");
        // For this user no service start is queued at all, so the helper has nothing to run.
        assertEquals(0, runStartedServices().size());
    }

    @Test
    public void aNewVersionIsOfferedOnceADayAndUpdateNowOpensTheDownload() throws Exception {
        // Raising the installer version in the model above the app's 2.0 makes the launch-time
        // check offer an update.
        StubServer.model.installer.versionNumber = "2.1";
        StubServer.model.installer.description = "修正了若干问题";
        Phone.Tabs tabs = Phone.returningUser("ann@example.com");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tabs.main.getString(R.string.catch_new_version_found) + "(共1M)",
                shadowOf(offer).getTitle().toString());
        assertEquals("修正了若干问题", shadowOf(offer).getMessage().toString());
        // Declining the offer must stop it from showing again on the same day.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.settle();

        Phone.open(MainActivity.class, new Intent());
        // Opening MainActivity again creates no new dialog, so the latest dialog is still the
        // declined one.
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());

        Activity more = tabs.show(R.id.moreRadio);
        // The manual check from the more tab offers the update even after it was declined. Its
        // positive button starts an ACTION_VIEW intent for the installer URL.
        more.findViewById(R.id.update).performClick();
        Phone.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle();
        Intent download = Phone.lastStarted(more);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(StubServer.model.installer.installerUrl, download.getDataString());
    }

    @Test
    public void theMainScreenLocatesOnlyWhileShownAndStopsPollingWhenGone() throws Exception {
        Phone.loggedIn("ann@example.com", "abc123");
        SpMethods.setFirstTime(RuntimeEnvironment.getApplication(), false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLocationManager locations = shadowOf((LocationManager) main.get().getSystemService(Context.LOCATION_SERVICE));
        // A single network location request exists while the screen is resumed. It is removed on
        // pause and made again on resume.
        assertEquals(1, locations.getLocationRequests("network").size());
        main.pause();
        assertEquals(0, locations.getLocationRequests("network").size());
        main.resume();
        assertEquals(1, locations.getLocationRequests("network").size());

        // The polling threads are collected while the activity is alive. After destroy each must
        // end within five seconds.
        List<Thread> polls = Phone.mainActivityPolling();
        assertFalse(polls.isEmpty());
        main.pause().stop().destroy();
        for (Thread poll : polls) {
            poll.join(5000);
            assertFalse(poll.isAlive());
        }
    }

    @Test
    public void theDownloadServiceRestartedWithoutItsIntentDoesNothing() throws Exception {
        // A null intent is what Android passes when it restarts a sticky service. The service must
        // then post no notification.
        Robolectric.buildService(MyService.class).create().get().onStartCommand(null, 0, 1);
        assertTrue(notifications().isEmpty());
    }

    // ---- helpers ----

    /** Starts the services the app asked for, as the system does: found by their intent filters. */
    private static List<Intent> runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        // getNextStartedService removes each intent as it returns it, so the loop ends once the
        // queue is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
            // The service class is found the way the system finds it, through the package
            // manager's matching of the intent.
            String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
            started.add(intent);
        }
        return started;
    }

    /** The app's notifications on show, by their text. */
    private static Map<String, Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, Notification> shown = new HashMap<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Notifications with the same ticker text overwrite each other in the map. A
            // notification without ticker text throws here.
            shown.put(notification.tickerText.toString(), notification);
        }
        return shown;
    }

    /** The screen a notification opens when tapped. */
    private static String target(Notification notification) {
        assertNotNull(notification);
        // contentIntent is a PendingIntent. Its shadow keeps the Intent it was made from, and that
        // Intent's component names the screen.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }
}
