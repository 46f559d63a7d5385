/*
 * Runs a nested JettyTestRunner-driven class through JUnitCore and checks which webapp's home page
 * it fetched from port 9080. It also checks that no server is left there afterwards, both when the
 * runner starts its own server and when one is already running.
 */
package com.mysema.commons.jetty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;

public class JettyTestRunnerTest {

    /**
     * A test class as a caller writes one: the runner serves src/main/webapp around it.
     */
    @RunWith(JettyTestRunner.class)
    public static class WebappTest {

        /**
         * Static so the outer test can read the fetched page after JUnitCore has finished the
         * nested class.
         */
        static String page;

        @Test
        public void readsHomePage() throws Exception {
            page = JettyHelperTest.read(new URL("http://localhost:9080/").openConnection());
        }
    }

    @Test
    public void startsAndStopsJettyAroundTheClass() throws Exception {
        assertTrue(JUnitCore.runClasses(WebappTest.class).wasSuccessful());
        assertEquals(JettyHelperTest.fileText("src/main/webapp/index.html"), WebappTest.page);
        assertFalse(JettyHelper.runningAt(9080));
    }

    @Test
    public void reusesAServerAlreadyRunning() throws Exception {
        // The expected page comes from src/test/webapp, so the runner uses this running server
        // instead of starting one, yet port 9080 is free afterwards.
        JettyHelper.startJetty("src/test/webapp", "/", 9080, 9443);
        assertTrue(JUnitCore.runClasses(WebappTest.class).wasSuccessful());
        assertEquals(JettyHelperTest.fileText("src/test/webapp/index.html"), WebappTest.page);
        assertFalse(JettyHelper.runningAt(9080));
    }

}
