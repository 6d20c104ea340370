package com.ralveto.triplog.module.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.Trash;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Trip;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Activity names, the delete that a used activity refuses, and the merge that moves its trips and expenses. */
@RunWith(RobolectricTestRunner.class)
public class CategoryRulesTest {

    private static Category category(Context app, String name, boolean disabled) {
        Category c = new Category(app);
        c.name = name;
        c.disabled = disabled;
        c.saveWithoutSync();
        return c;
    }

    @Test
    public void namesDeleteAndMerge() {
        Context app = RuntimeEnvironment.getApplication();
        Category visits = category(app, "Visits", false);
        Category old = category(app, "Old route", true);
        old.serverId = 77L; // synced once, so the merge queues its delete on the server
        old.saveWithoutSync();
        // a disabled activity's name is taken too; an activity's own name is not a clash
        assertTrue(Category.isNameExist(app, "Old route", visits.getId()));
        assertFalse(Category.isNameExist(app, "Visits", visits.getId()));
        assertTrue(Category.isNameExist(app, "Visits", -1));
        // but a disabled activity is not found by name
        assertNull(Category.findByName(app, "Old route"));
        assertEquals(visits, Category.findByName(app, "Visits"));

        Trip trip = new Trip(app);
        trip.category = old;
        trip.date = new Date();
        trip.saveWithoutSync();
        Expense expense = new Expense(app);
        expense.category = old;
        expense.date = new Date();
        expense.saveWithoutSync();
        old.deleteWithoutSync();
        assertEquals(2, ActiveRecordBase.queryTotalCount(app, Category.class));

        assertTrue(old.mergeAndDelete(visits, false));
        assertEquals(visits, ActiveRecordBase.querySingle(app, Trip.class, null, null).category);
        assertEquals(visits, ActiveRecordBase.querySingle(app, Expense.class, null, null).category);
        assertEquals(1, ActiveRecordBase.queryTotalCount(app, Trash.class));
        assertFalse(visits.mergeAndDelete(visits, false));
    }
}
