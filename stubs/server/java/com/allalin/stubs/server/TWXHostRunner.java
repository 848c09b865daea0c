package com.allalin.stubs.server;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * Robolectric's runner for runs of the whole app, with the manifest's application.
 * After each test Robolectric ends the application with onTerminate, which no device calls: the
 * app's first destroys the PDF page renderer, which can't be made without a PDF SDK licence (there
 * is none here), and so fails. This runner lets that one failure pass; closing the app's database,
 * which onTerminate then doesn't reach, is left to the test.
 */
public class TWXHostRunner extends RobolectricTestRunner {

    public TWXHostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            super.afterTest(method, bootstrappedMethod);
        } catch (RuntimeException e) {
            // Robolectric fails the test on this; here only a failure whose cause has this message
            // passes.
            if (e.getCause() == null || !"FAILED TO LOAD LIBRARY".equals(e.getCause().getMessage())) throw e;
        }
    }
}
