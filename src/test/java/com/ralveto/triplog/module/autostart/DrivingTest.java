package com.ralveto.triplog.module.autostart;

import android.content.Context;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import stubserver.StubServer;

/**
 * What the tests of trips that start by themselves share: the stand-in web service, a driver's
 * phone (see {@link Services#driversPhone()}), and the app's services run as Android runs them.
 */
public abstract class DrivingTest {
    protected final Services services = new Services();
    protected Context app;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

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
