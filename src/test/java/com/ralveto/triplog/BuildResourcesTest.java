package com.ralveto.triplog;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.brinedex.triplog.R;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The resource package that aapt builds is the one the app runs with. The plain Application
 * stands in until VelApplication joins the build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildResourcesTest {
    @Test
    public void appRunsWithItsOwnPackageAndResources() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Assert.assertEquals("com.brinedex.triplog", app.getPackageName());
        Assert.assertEquals("TripLog", app.getString(R.string.app_name));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        Assert.assertEquals("5.11.3", info.versionName);
    }
}
