package com.raldeto.maiysdk;

import org.junit.After;

/** Base of the tests that start the demo: the demo is closed after each test, as the app would be. */
public abstract class DemoTest {
    /**
     * Closing here too means a test's activity never outlives it.
     */
    @After
    public void closeDemo() {
        TestSupport.closeDemo();
    }
}
