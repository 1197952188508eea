package com.dalvavik.sahabat;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

import contentserver.ContentServer;

/**
 * Starts the stand-in content server once for the test run, where the JVM's proxy properties
 * point (see the surefire argLine in pom.xml).
 */
public class ContentServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        // Port and trust store come from JVM properties. http.proxyPort and
        // javax.net.ssl.trustStore must both be set.
        new ContentServer(new File("stubs/contentserver/data"), new File(System.getProperty("javax.net.ssl.trustStore")),
                Integer.getInteger("http.proxyPort"));
    }
}
