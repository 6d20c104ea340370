/*
 * Covers picking trip tags through the trip editor's tag button in two screens. TagsActivity
 * searches the company's tags, and TagsListActivity shows them as a checklist when the
 * organization's settings ask for one. Each test signs in, syncs an earlier trip carrying the tags
 * so each tag shows as used once, and opens a new trip's editor. It then starts the tag screen for
 * a result, drives it, hands the result back to main and saves the trip. The helpers share the
 * field main, so editorWithCompanyTags must run before any of them.
 */
package com.ralveto.triplog.module.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.setup2.AccountRun;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tags of a trip from the editor's tag button: the company's tags found by a search in
 * TagsActivity, or checked in TagsListActivity when the organization keeps tags as a checklist;
 * the trip is saved with them.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {
    /**
     * A stub server shared by all tests in the class through JUnit's class rule.
     */
    @ClassRule
    public static final ExternalResource server = AccountRun.stubServer();
    private MainActivity main;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in with the organization's tag settings, with a synced trip that carries the tags, then opens a new trip's editor. */
    private void editorWithCompanyTags(String email, Map<String, Object> orgSettings, String tags) throws Exception {
        // The org settings map decides the screen: customTags alone leads to TagsActivity, and
        // adding customTagsAsChecklist leads to TagsListActivity, as the tests below assert.
        TeamSession.signIn(email, orgSettings);
        // The earlier trip's tags are the single use counted in rows such as "Harbor - Used 1
        // time".
        Trip earlier = AccountRun.savedTrip("Van", 100, 110);
        earlier.tags = tags;
        earlier.saveWithoutSync();
        Sync.sync(AccountRun.app());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        // The centre menu's add option opens a new trip's editor instead of starting tracking.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_add).performClick();
        idle();
        ((TextView) main.findViewById(R.id.txt_trip_distance)).setText("5");
    }

    private <A extends Activity> A opened(Class<A> type, ShadowActivity.IntentForResult started) {
        // Fails at once if the tag button started a screen other than the one the test expects.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        A screen = Robolectric.buildActivity(type, started.intent).setup().get();
        idle();
        return screen;
    }

    private void answer(ShadowActivity.IntentForResult started, Activity screen) {
        assertTrue(screen.isFinishing());
        // Passes the finished screen's result code and data to main by hand, answering the
        // editor's request.
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /**
     * Reads only the rows currently laid out as children, in screen order, not every item in the
     * adapter.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_tag_name)).getText().toString());
        return out;
    }

    private Trip saveTrip() {
        // The action button saves the editor's trip, which then becomes the newest trip and is
        // read back.
        main.findViewById(R.id.tv_action).performClick();
        idle();
        return Trip.lastTrip(AccountRun.app());
    }

    @Test
    public void companyTagFoundBySearchIsAddedToTheTypedOne() throws Exception {
        editorWithCompanyTags("hal@fleet.example", Map.of("customTags", true), "Harbor");
        ((TextView) main.findViewById(R.id.txt_trip_tags)).setText("Client A");

        main.findViewById(R.id.ib_trip_addtag).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        TagsActivity tags = opened(TagsActivity.class, started);
        RecyclerView list = tags.findViewById(R.id.rv_tag_list);
        TextView search = tags.findViewById(R.id.et_tag_search);
        search.setText("harb");
        // Search results arrive after typing, so the test waits for the company row. The list then
        // holds the recent-tags header, the matching recent tag, the company header and the
        // company tag with its use count.
        AccountRun.waitFor(() -> rows(list).contains("Harbor - Used 1 time"));
        assertEquals(List.of(tags.getString(R.string.recently_used_tag), "Harbor", "COMPANY CUSTOM TAGS", "Harbor - Used 1 time"), rows(list));
        ViewFinder.clickText(list, "Harbor - Used 1 time");
        answer(started, tags);
        // The picked tag is appended to the typed one after a comma, with no space.
        assertEquals("Client A,Harbor", ((TextView) main.findViewById(R.id.txt_trip_tags)).getText().toString());

        assertEquals("Client A,Harbor", saveTrip().tags);
    }

    /** A search that the company has no tag for clears the company's rows that an earlier search showed. */
    @Test
    public void companySearchWithNoMatchClearsTheRows() throws Exception {
        editorWithCompanyTags("kim@fleet.example", Map.of("customTags", true), "R&D,Harbor");
        main.findViewById(R.id.ib_trip_addtag).performClick();
        TagsActivity tags = opened(TagsActivity.class, shadowOf(main).getNextStartedActivityForResult());
        RecyclerView list = tags.findViewById(R.id.rv_tag_list);
        TextView search = tags.findViewById(R.id.et_tag_search);
        search.setText("harb");
        AccountRun.waitFor(() -> rows(list).contains("COMPANY CUSTOM TAGS"));
        assertEquals(List.of(tags.getString(R.string.recently_used_tag), "Harbor", "COMPANY CUSTOM TAGS", "Harbor - Used 1 time"), rows(list));
        // One more letter matches nothing, so the rows drop to the recent-tags header alone.
        search.setText("harbx");
        AccountRun.waitFor(() -> rows(list).size() == 1);
        assertEquals(List.of(tags.getString(R.string.recently_used_tag)), rows(list));
    }

    /** A tag the field held, unchecked in the checklist, stays unchecked when a search redraws the list. */
    @Test
    public void checklistTagUncheckedStaysUncheckedThroughASearch() throws Exception {
        editorWithCompanyTags("lee@fleet.example", Map.of("customTags", true, "customTagsAsChecklist", true), "Yard,Dock");
        ((TextView) main.findViewById(R.id.txt_trip_tags)).setText("Yard");
        main.findViewById(R.id.ib_trip_addtag).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        TagsListActivity checklist = opened(TagsListActivity.class, started);
        RecyclerView list = checklist.findViewById(R.id.rv_tag_list);
        AccountRun.waitFor(() -> rows(list).size() == 2);
        // Row 0, Yard, starts checked from the field and this tap unchecks it; the next tap checks
        // row 1, Dock.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        TextView search = checklist.findViewById(R.id.et_tag_search);
        // Typing and then clearing the search redraws the list, and the redrawn list must keep
        // Yard unchecked.
        search.setText("y");
        search.setText("");
        idle();
        assertEquals(List.of("Yard - Used 1 time", "Dock - Used 1 time"), rows(list));
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.chk_tag_select)).isChecked());
        // The right action button closes the checklist with the checked tags, which here is only
        // Dock.
        MoreMenuTest.tap(checklist, checklist.findViewById(R.id.tv_action_right));
        answer(started, checklist);
        assertEquals("Dock", saveTrip().tags);
    }

    @Test
    public void checklistTagsCheckedInTheListAreSavedSorted() throws Exception {
        editorWithCompanyTags("ida@fleet.example", Map.of("customTags", true, "customTagsAsChecklist", true), "Yard,Dock");
        ((TextView) main.findViewById(R.id.txt_trip_tags)).setText("Yard");

        main.findViewById(R.id.ib_trip_addtag).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        TagsListActivity checklist = opened(TagsListActivity.class, started);
        RecyclerView list = checklist.findViewById(R.id.rv_tag_list);
        AccountRun.waitFor(() -> rows(list).size() == 2);
        assertEquals(List.of("Yard - Used 1 time", "Dock - Used 1 time"), rows(list));
        // the field's tag comes checked; a tap on a row checks it
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.chk_tag_select)).isChecked());
        list.getChildAt(1).performClick();
        MoreMenuTest.tap(checklist, checklist.findViewById(R.id.tv_action_right));
        answer(started, checklist);
        // Yard came from the field and Dock from the tap; the result is sorted, so Dock comes
        // before Yard.
        assertEquals("Dock,Yard", ((TextView) main.findViewById(R.id.txt_trip_tags)).getText().toString());

        assertEquals("Dock,Yard", saveTrip().tags);
    }

    /** The tag screen holding more recent tags than its page: its search field takes the row, and View all stays on the page and lists the company's tags. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tagScreenKeepsItsSearchFieldAndViewAllOnThePage() throws Exception {
        List<String> recent = new ArrayList<>();
        // Twenty recent tags, Tag 0 to Tag 19, more than the small screen set by the qualifiers
        // can show.
        for (int i = 0; i < 20; i++) recent.add("Tag " + i);
        editorWithCompanyTags("jo@fleet.example", Map.of("customTags", true), String.join(",", recent));
        main.findViewById(R.id.ib_trip_addtag).performClick();
        TagsActivity tags = opened(TagsActivity.class, shadowOf(main).getNextStartedActivityForResult());
        // The search field must keep more than half the window's width despite the long list.
        assertTrue(tags.findViewById(R.id.et_tag_search).getWidth() > tags.getWindow().getDecorView().getWidth() / 2);
        // Tapping through the window shows that View all is on screen, and the tap must load the
        // company's tags.
        MoreMenuTest.tap(tags, tags.findViewById(R.id.tv_view_all));
        RecyclerView list = tags.findViewById(R.id.rv_tag_list);
        AccountRun.waitFor(() -> rows(list).contains("COMPANY CUSTOM TAGS"));
        assertTrue(rows(list).contains("COMPANY CUSTOM TAGS"));
    }
}
