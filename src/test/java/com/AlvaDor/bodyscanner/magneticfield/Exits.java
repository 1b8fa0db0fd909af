/*
 * Turns System.exit into an exception by installing a SecurityManager whose checkExit throws
 * ExitCalled, and restores the previous manager in finally. The action must exit: returning
 * normally fails, and a RuntimeException with no ExitCalled in its cause chain is rethrown.
 */
package com.AlvaDor.bodyscanner.magneticfield;

import java.security.Permission;

import static org.junit.Assert.fail;

/** Catches the app's System.exit so that the test's JVM goes on. */
public class Exits {

    static class ExitCalled extends SecurityException {
    }

    public static void expect(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }

            // The empty permission check lets every other request through, so the temporary
            // manager blocks exits and nothing else.
            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            action.run();
            fail("no exit");
        } catch (RuntimeException e) {
            Throwable cause = e;
            // A click handler may wrap the exit, so the cause chain is searched at any depth.
            while (cause != null && !(cause instanceof ExitCalled)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
