/*
 * Checks the site card's menu on the site picker without a server. One site is saved locally, and
 * the picker is started on it. A tap on the card's image must show a popup whose list holds "Edit"
 * alone. Tapping that row must close the popup and start the site editor carrying the same site.
 */
package com.ralveto.triplog.module.dispatch.editAdd;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;

import com.ralveto.triplog.domain.LoadSite;
import com.ralveto.triplog.module.base.VBViewHolder;
import com.ralveto.triplog.module.base.SimpleAdapter;
import com.ralveto.triplog.views.popupWindow.SimpleMenuPopupWindow;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The site card's menu on the site picker: it opens under the card, and its Edit entry opens the
 * site editor on the site of the card.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteMenuTest {

    @Test
    public void editFromTheCardMenuOpensTheEditorOnThatSite() {
        Application app = RuntimeEnvironment.getApplication();
        LoadSite site = new LoadSite(app);
        site.setName("North Depot");
        site.setStreet("12 Dock Road");
        site.setCity("Tacoma");
        site.setState("WA");
        // saveWithoutSync keeps the site in the local database and queues no upload, which suits
        // this class because it starts no web service.
        site.saveWithoutSync();

        // The site goes in under the "LoadSite" key. The editor's intent is read back under the
        // same key and checked field by field, so an equal copy passes as well as the same object.
        Intent start = new Intent(app, SelectSiteActivity.class).putExtra("LoadSite", site);
        SelectSiteActivity picker = Robolectric.buildActivity(SelectSiteActivity.class, start).setup().get();
        // setup() has already run create, start and resume, so the card's click handler is in
        // place before the tap.
        picker.getBinding().iSelect.imgSite.performClick();

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        Assert.assertNotNull(popup);
        Assert.assertTrue(popup.isShowing());
        // The cast throws if the latest popup is some other window, so it also checks which menu
        // opened.
        SimpleMenuPopupWindow<?> menu = (SimpleMenuPopupWindow<?>) popup;
        Assert.assertEquals(1, menu.getDataList().size());
        Assert.assertEquals("Edit", menu.getDataList().get(0));

        // The menu's one row, made and bound by its adapter the way its list does, then tapped.
        SimpleAdapter rows = menu.getAdapter();
        // The row is made and bound through the popup's own adapter, so its click listener is
        // wired without waiting for the popup's list to lay out.
        VBViewHolder row = (VBViewHolder) rows.createViewHolder(menu.getRecyclerView(), rows.getItemViewType(0));
        rows.bindViewHolder(row, 0);
        row.itemView.performClick();

        // One tap must do both things: dismiss the popup and start the editor, which is the first
        // activity the picker started after setup.
        Assert.assertFalse(popup.isShowing());
        Intent editor = shadowOf(picker).getNextStartedActivity();
        Assert.assertEquals(EditSiteActivity.class.getName(), editor.getComponent().getClassName());
        LoadSite edited = (LoadSite) editor.getSerializableExtra("LoadSite");
        Assert.assertEquals("North Depot", edited.getName());
        Assert.assertEquals("12 Dock Road", edited.getStreet());
    }
}
