package com.garnelio.qsmem.start;

import com.garnelio.qsmem.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the stand-in server and the app from the launcher and prints the texts that the first
 * screen shows: mvn -B -ntp test -Dtest=FirstScreenTest
 */
@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {

    @Test
    public void printTheFirstScreen() throws Exception {
        StubServer server = AppRun.server();
        AppRun.startProviders();
        AppRun.start(null);
        AppRun.waitForReply("api/ad/adContents.do");
        AppRun.waitForReply("api/ad/adPop.do");
        System.out.println("---- the first screen (server " + server.baseUrl() + ") ----");
        for (String text : AppRun.screenTexts()) {
            System.out.println(text);
        }
        System.out.println("---- requests: " + server.requests());
    }
}
