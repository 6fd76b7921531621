package com.talviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.talviria.user.UserProfile;

/** Jobs of the account: log in, remember, register, the Weibo sign-in and binding, leave. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void logInWithEmailAndPassword() throws Exception {
        StartActivity start = Phone.login("ann@example.com", "abc123");
        assertEquals("Ann", UserProfile.getMyProfile().getUserName());
        assertNotNull(Phone.startedScreen(start, MainActivity.class));
    }

    @Test
    public void wrongPasswordReturnsToTheForm() throws Exception {
        StartActivity start = Phone.login("ann@example.com", "wrong1");
        assertNull(UserProfile.getMyProfile());
        assertEquals(start.getString(R.string.toast_password_not_correct), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, start.findViewById(R.id.loginZone).getVisibility());
        assertNull(Phone.startedScreen(start, MainActivity.class));
    }
}
