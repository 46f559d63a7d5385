/*
 * Keeps a Jetty server serving src/main/webapp at the root context up on ports 9080 and 9443 while
 * a JUnit 4 test class runs, then stops the server at port 9080 afterwards.
 */
package com.mysema.commons.jetty;

import org.junit.internal.runners.InitializationError;
import org.junit.internal.runners.JUnit4ClassRunner;
import org.junit.runner.notification.RunNotifier;

public class JettyTestRunner extends JUnit4ClassRunner {

    private static final int PORT = 9080;
    private static final int SSL_PORT = 9443;

    public JettyTestRunner(Class<?> klass) throws InitializationError {
        super(klass);
    }

    @Override
    public void run(RunNotifier notifier) {
        try{
            beforeTests();
            super.run(notifier);    
        }finally{
            // Sits in finally so the stop step runs even when startup or a test throws.
            afterTests();    
        }        
    }

    private void beforeTests() {
        // An already running server at 9080 is reused rather than started again.
        if (!JettyHelper.runningAt(PORT)) {
            try {
                JettyHelper.startJetty("src/main/webapp", "/",
                        PORT, SSL_PORT);
            } catch (Exception e) {
                // Wrapped unchecked because run cannot declare checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    private void afterTests(){
        try {
            JettyHelper.stopJettyAtPort(PORT);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
