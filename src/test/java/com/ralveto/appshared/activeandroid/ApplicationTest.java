package com.ralveto.appshared.activeandroid;

import android.content.Context;

import java.util.Date;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Records saved through the ORM base on Android's SQLite: the table is made from the @Column
 * fields, dates go through their serializer, and the cache and the server ids find them again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplicationTest {

	@Test
	public void testSaveLoadDelete() {
		Context context = RuntimeEnvironment.getApplication();
		Trash trash = new Trash(context);
		trash.className = "Trip";
		trash.serverId = 42L;
		trash.syncTime = new Date(1700000000123L);
		trash.saveWithoutSync();
		Assert.assertNotNull(trash.getId());

		Trash loaded = ActiveRecordBase.load(context, Trash.class, trash.getId(), false);
		Assert.assertNotSame(trash, loaded);
		Assert.assertEquals("Trip", loaded.className);
		Assert.assertEquals(Long.valueOf(42), loaded.serverId);
		Assert.assertEquals(trash.syncTime, loaded.syncTime);
		// The cache hands back the instance last read, and the server id finds the same row.
		Assert.assertSame(loaded, ActiveRecordBase.load(context, Trash.class, trash.getId()));
		Assert.assertEquals(trash, Application.getApplication(context).getEntityByServerId(Trash.class, 42L));
		// A record sent to the trash is found there by its class and server id, and taken out.
		Assert.assertFalse(Trash.isInTrash(context, loaded));
		Trash.add(loaded);
		Assert.assertTrue(Trash.isInTrash(context, loaded));
		Trash.remove(context, loaded);
		Assert.assertFalse(Trash.isInTrash(context, loaded));

		trash.className = "Gas";
		trash.saveWithoutSync();
		List<Trash> all = ActiveRecordBase.query(context, Trash.class);
		Assert.assertEquals(1, all.size());
		Assert.assertEquals("Gas", all.get(0).className);

		trash.deleteWithoutSync();
		Assert.assertEquals(0, ActiveRecordBase.queryTotalCount(context, Trash.class));
		Assert.assertNull(Application.getApplication(context).getEntityByServerId(Trash.class, 42L));
	}
}
