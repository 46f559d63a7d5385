package com.mysema.commons.jetty;

import org.junit.Test;

public class JettyHelperTest {

    @Test
    public void testStartJettyStringStringIntInt() throws Exception {
        JettyHelper.startJetty("/", "src/test/webapp", 9080, 9443);
        // Gives the server a second to run before it is stopped again.
        Thread.sleep(1000);
        JettyHelper.stopJettyAtPort(9080);
    }

}
