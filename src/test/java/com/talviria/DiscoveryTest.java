/*
 * Exercises the Square tab and PremiumListActivity against the stub server's seeded posts. Most
 * tests go the way a user would: square() builds the Square tab inside MainActivity and a click
 * starts an intent. The test then checks that intent's extras (tagType, keyword, geo, tag), opens
 * PremiumListActivity with it and compares the row ids in order. As the tests use them, tagType 11
 * is a keyword search, 1 nearby, 4 discount, 6 a single tag and 12 a place tag's surroundings. The
 * helpers cover tab setup, waiting for a location, building a place tag and driving the list's
 * scroll listener.
 */
package com.talviria;

import static com.talviria.Phone.ids;
import static com.talviria.Phone.open;
import static com.talviria.Phone.settle;
import static com.talviria.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.talviria.common.obj.Geo;
import com.talviria.mainFrame.SquareActivity;
import com.talviria.premium.Premium;
import com.talviria.premium.PremiumActivity;
import com.talviria.premium.PremiumListActivity;
import com.talviria.premium.SelectTagActivity;
import com.talviria.premium.Tag;
import com.talviria.premium.TagType;
import com.talviria.premium.TwoTags;
import com.talviria.premium.TwoTagsAdapter;
import com.talviria.utils.NetworkLocation;

import stubserver.Model;
import stubserver.StubServer;

/** Jobs of the Square tab and the post lists: keyword search, nearby, categories and tags. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    /** Where premium 501 (陶陶居) is; premium 504 is about 900 m away, the others several km. */
    private static final double LAT = 23.1262, LON = 113.254;

    @Before
    public void boot() throws Exception {
        // Runs before each test. The location test relies on it, as does the no-location test that
        // expects no geo.
        Phone.boot();
    }

    @Test
    public void searchPostsByKeyword() throws Exception {
        SquareActivity square = square();

        // Searching with an empty keyword only shows a toast and starts no list, which the null
        // result of startedScreen proves.
        square.findViewById(R.id.search).performClick();
        assertEquals(square.getString(R.string.toast_keyword_input), ShadowToast.getTextOfLatestToast());
        assertNull(Phone.startedScreen(square, PremiumListActivity.class));

        Phone.type(square, R.id.keyword, "虾饺");
        square.findViewById(R.id.search).performClick();
        Intent search = Phone.startedScreen(square, PremiumListActivity.class);
        // Keyword search is sent as tagType 11 with the keyword as its own extra.
        assertEquals(11, search.getIntExtra("tagType", 0));
        assertEquals("虾饺", search.getStringExtra("keyword"));

        PremiumListActivity list = open(PremiumListActivity.class, search);
        assertEquals("搜索:虾饺", text(list, R.id.title));
        // Only post 501 matches this keyword.
        assertEquals(List.of("501"), ids(list));
    }

    @Test
    public void seePostsNearMe() throws Exception {
        // The fake location is placed at post 501's coordinates, which makes its distance 0 m.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LON);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // This must happen before square() opens MainActivity, whose poll reads the last known
        // location.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        SquareActivity square = square();
        // The location reaches NetworkLocation asynchronously; the nearby label only shows its
        // radius once it has.
        awaitLocation();
        assertEquals("附近 (1000米内)", text(square, R.id.nearby));

        square.findViewById(R.id.nearby).performClick();
        Intent nearby = Phone.startedScreen(square, PremiumListActivity.class);
        assertEquals(1, nearby.getIntExtra("tagType", 0));
        Geo geo = (Geo) nearby.getSerializableExtra("geo");
        // The geo must carry the exact coordinates, hence the 1e-9 tolerance.
        assertEquals(LAT, geo.getLatitude(), 1e-9);
        assertEquals(LON, geo.getLongitude(), 1e-9);

        PremiumListActivity list = open(PremiumListActivity.class, nearby);
        assertEquals("附近", text(list, R.id.title));
        // With a 1000 m radius, 501 (0 m) and 504 (about 900 m) are in, while posts several km
        // away are not; the nearest row reads 0 m.
        assertEquals(List.of("501", "504"), ids(list));
        assertEquals("距离:0米", text(rows(list).getChildAt(0), R.id.distance));
    }

    @Test
    public void browsePostsByCategoryTasteOrDiscount() throws Exception {
        SquareActivity square = square();

        // A category button starts the list directly, with no picker in between.
        square.findViewById(R.id.eatting).performClick();
        PremiumListActivity food = open(PremiumListActivity.class,
                Phone.startedScreen(square, PremiumListActivity.class));
        assertEquals("美食", text(food, R.id.title));
        // ids compares the full list, so the order the server returns is part of the check.
        assertEquals(List.of("503", "501"), ids(food));

        square.findViewById(R.id.taste).performClick();
        // The taste button opens a tag picker for that tag type instead of a list.
        Intent pick = Phone.startedScreen(square, SelectTagActivity.class);
        assertEquals("口味", ((TagType) pick.getSerializableExtra("tagType")).getTagTypeName());
        SelectTagActivity tags = open(SelectTagActivity.class, pick);
        Phone.pickTag(tags, "粤菜");
        // After a tag is picked, the picker reports result code 8.
        assertEquals(8, shadowOf(tags).getResultCode());
        // The picker's result must be handed back to the square explicitly; only then does the
        // square start the list for the picked tag.
        Phone.answer(square, pick, tags);
        PremiumListActivity taste = open(PremiumListActivity.class,
                Phone.startedScreen(square, PremiumListActivity.class));
        assertEquals("粤菜", text(taste, R.id.title));
        assertEquals(List.of("501"), ids(taste));

        square.findViewById(R.id.discount).performClick();
        Intent discount = Phone.startedScreen(square, PremiumListActivity.class);
        // Discounts go as tagType 4 with no tag or keyword.
        assertEquals(4, discount.getIntExtra("tagType", 0));
        PremiumListActivity deals = open(PremiumListActivity.class, discount);
        assertEquals("优惠", text(deals, R.id.title));
        assertEquals(List.of("503", "502"), ids(deals));
    }

    @Test
    public void browsePostsSharingATag() throws Exception {
        Phone.loggedIn("ann@example.com", "abc123");
        // postFromSearch gives the intent for the post found by this keyword, here 501.
        PremiumActivity post = open(PremiumActivity.class, Phone.postFromSearch("虾饺"));

        post.findViewById(R.id.tag1).performClick();
        Intent byTag = Phone.startedScreen(post, PremiumListActivity.class);
        // A tag on a post's screen opens a list of tagType 6, titled with the tag's name.
        assertEquals(6, byTag.getIntExtra("tagType", 0));
        PremiumListActivity list = open(PremiumListActivity.class, byTag);
        assertEquals("陶陶居", text(list, R.id.title));
        assertEquals(List.of("501"), ids(list));

        // In a list row, the tag buttons show the last tags; tag1 is the third from the end (美食).
        Button rowTag = rows(list).getChildAt(0).findViewById(R.id.tag1);
        assertEquals("美食", rowTag.getText().toString());
        // In a list row the tag button reloads the same list instead of starting a screen: the
        // title and ids change, and nothing is started.
        rowTag.performClick();
        settle();
        assertEquals("美食", text(list, R.id.title));
        assertEquals(List.of("503", "501"), ids(list));
        assertTrue(Phone.started(list).isEmpty());
    }

    /** Slip 3: the "周边" list of a place tag asks for the ring around the tag and widens it by 500 m on request. */
    @Test
    public void tagSurroundingsWidenByFiveHundredMetres() throws Exception {
        Phone.loggedIn("ann@example.com", "abc123");
        Tag place = placeTag();
        // tagType 12 with a place tag lists posts around that tag's spot, titled with the tag's
        // name and the surroundings suffix.
        Intent intent = new Intent().putExtra("tagType", 12).putExtra("tag", place);
        PremiumListActivity list = open(PremiumListActivity.class, intent);
        assertEquals("第十甫路周边", text(list, R.id.title));
        // The first ring is 500 m, so only 501 at the tag's own spot is listed.
        assertEquals(List.of("501"), ids(list));

        // Coming to rest at the bottom of a list that has no more rows raises the dialog offering
        // to search further.
        scrollToBottom(list);
        AlertDialog radar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("周边500米内已没有信息了，需要查找更远一点的吗？", shadowOf(radar).getTitle().toString());
        // Accepting widens the ring by 500 m to 1000 m, which brings in 504 at about 900 m.
        radar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(List.of("501", "504"), ids(list));
    }

    // ---- faults -----------------------------------------------------------------------------

    /** Without a location the nearby list opens without a geo and asks for nothing. */
    @Test
    public void nearbyWithoutLocationSendsNothing() throws Exception {
        SquareActivity square = square();
        // This test sets no location, so no geo is known when the nearby button is tapped.
        assertNull(NetworkLocation.getGeo());

        square.findViewById(R.id.nearby).performClick();
        Intent nearby = Phone.startedScreen(square, PremiumListActivity.class);
        // Without a geo the intent carries no "geo" extra.
        assertFalse(nearby.hasExtra("geo"));
        PremiumListActivity list = open(PremiumListActivity.class, nearby);
        assertEquals(List.of(), ids(list));
        // An empty nearby list keeps the empty message hidden; a search that finds nothing shows
        // it.
        assertEquals(View.GONE, list.findViewById(R.id.message).getVisibility());
    }

    /** Lists are scoped to my city; an empty result shows the message. */
    @Test
    public void searchOutsideMyCityShowsTheEmptyMessage() throws Exception {
        Phone.loggedIn("ann@example.com", "abc123");
        // This keyword only matches posts outside the logged-in user's city, so the city-scoped
        // search returns nothing.
        PremiumListActivity list = open(PremiumListActivity.class,
                new Intent().putExtra("tagType", 11).putExtra("keyword", "南锣鼓巷"));
        assertEquals(List.of(), ids(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.message).getVisibility());
    }

    /** Twenty rows a page; the "more" footer loads the rest and goes once all are in. */
    @Test
    public void listPagesTwentyAtATime() throws Exception {
        // Twenty-three copies of post 503, each with its tags, are added, so the discount list
        // grows from 503 and 502 to 25 posts.
        Model.Premium seed = StubServer.model.premium("503");
        for (int i = 0; i < 23; i++) {
            Model.Premium copy = new Model.Premium();
            copy.id = String.valueOf(9000 + i);
            copy.ownerID = seed.ownerID;
            copy.content = "第" + i + "家";
            copy.provinceName = seed.provinceName;
            copy.cityName = seed.cityName;
            // Each copy is 1000 ms older than the one before, so all timestamps differ and every
            // copy is older than the seed.
            copy.createAt = copy.updateAt = seed.createAt - 1000 * (i + 1);
            copy.tagIDs.addAll(seed.tagIDs);
            StubServer.model.premiums.add(copy);
        }
        Phone.loggedIn("ann@example.com", "abc123");
        PremiumListActivity list = open(PremiumListActivity.class,
                new Intent().putExtra("tagType", 4).putExtra("tagTypeName", "优惠"));
        // The first page holds 20 of the 25 posts and adds a single "more" footer.
        assertEquals(20, ids(list).size());
        ListView rows = rows(list);
        assertEquals(1, rows.getFooterViewsCount());

        // The footer is the adapter's last item; getView builds it so its click handler can be
        // triggered.
        View more = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        more.performClick();
        settle();
        // The second page adds the remaining 5 (20 + 5 = 25), and the footer is removed once all
        // are loaded.
        assertEquals(25, ids(list).size());
        assertEquals(0, rows.getFooterViewsCount());
    }

    /** In delete mode a recycled tag row shows the checks of its own tags. */
    @Test
    public void aRecycledTagRowShowsItsOwnChecks() throws Exception {
        ArrayList<TwoTags> pairs = new ArrayList<>();
        pairs.add(new TwoTags(new Tag("11", 0, "类别", "美食", true), new Tag("12", 0, "类别", "景点", true)));
        pairs.add(new TwoTags(new Tag("21", 0, "口味", "粤菜", false), new Tag("22", 0, "口味", "西餐", false)));
        TwoTagsAdapter adapter = new TwoTagsAdapter(Robolectric.setupActivity(Activity.class), pairs);
        adapter.setDeleteMode(true);
        // Row 0 is built fresh, and then its first delete box is checked as a user would.
        View row = adapter.getView(0, null, null);
        ((CheckBox) row.findViewById(R.id.delete1)).setChecked(true);

        // Reusing that view for row 1 must clear the check; passing it back for row 0 must restore
        // it. This shows the adapter keeps check state per tag, not per view.
        assertFalse(((CheckBox) adapter.getView(1, row, null).findViewById(R.id.delete1)).isChecked());
        assertTrue(((CheckBox) adapter.getView(0, row, null).findViewById(R.id.delete1)).isChecked());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /**
     * Logs in and opens MainActivity, taps the Square tab and builds the tab's screen from the tab's
     * own intent with MainActivity as its parent (Robolectric's TabHost starts no tab activities).
     * The official account has nothing unread, so MainActivity's poll starts no notify service.
     */
    private static SquareActivity square() throws Exception {
        // This account has nothing unread, so MainActivity's poll starts no notify service that
        // would add started intents.
        Phone.loggedIn("official@premium-app.example", "official2011");
        Phone.Tabs tabs = new Phone.Tabs(open(MainActivity.class, new Intent()));
        // Robolectric's TabHost starts no tab activities, so Tabs.show builds the Square screen
        // from the tab's own intent.
        SquareActivity square = tabs.show(R.id.squareRadio, SquareActivity.class);
        Phone.started(tabs.main);
        return square;
    }

    /** Waits for MainActivity's poll to turn the last known location into NetworkLocation's geo. */
    private static void awaitLocation() throws InterruptedException {
        // Polls for up to 10 s, settling each turn; the assert after the loop turns a timeout into
        // a failure instead of a hang.
        long deadline = System.currentTimeMillis() + 10000;
        while (NetworkLocation.getGeo() == null && System.currentTimeMillis() < deadline) {
            settle();
        }
        assertNotNull(NetworkLocation.getGeo());
    }

    /** A place tag on premium 501 at its own spot, and that tag as a post's screen has it. */
    private static Tag placeTag() throws Exception {
        Phone.placeTag();
        Premium post = (Premium) Phone.postFromSearch("虾饺").getSerializableExtra("premium");
        // Index 1 is where Phone.placeTag's place tag sits in post 501's tag list as the post
        // screen receives it.
        return post.getTags().get(1);
    }

    private static ListView rows(PremiumListActivity list) {
        return list.findViewById(R.id.premiums);
    }

    /** The list comes to rest at its bottom, as after a fling. */
    private static void scrollToBottom(PremiumListActivity list) {
        ListView rows = rows(list);
        // ListView has no public getter for its scroll listener, so the list's own listener is
        // read from the private field and called directly.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(rows, "mOnScrollListener");
        // Sending SCROLL_STATE_IDLE stands for the list coming to rest, which is when the list
        // checks whether it has reached its end.
        listener.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
