package com.ralveto.triplog.module.autostart;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/**
 * What the tests of trips that start by themselves share: the stand-in web service, a driver's
 * phone (see {@link Services#driversPhone()}), and the app's services run as Android runs them.
 */
public abstract class DrivingTest {
    protected final Services services = new Services();
    protected Context app;

    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    @Before
    public void driversPhone() throws Exception {
        app = Services.app();
        Services.driversPhone();
    }

    @After
    public void stopServices() {
        services.stopAll();
    }
}
