package com.allalin.stubs.server;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

/**
 * Robolectric's runner for runs of the whole app, with the manifest's application.
 * Its tests get a sandbox (class loader) of their own, apart from the other test classes': the app
 * keeps state for its process (startup tasks done, the download manager, the analytics service),
 * which a whole-app run must not leave to tests of single parts, nor find left by them.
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
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage(TWXHostRunner.class.getPackage().getName())
                .build();
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            super.afterTest(method, bootstrappedMethod);
        } catch (RuntimeException e) {
            if (e.getCause() == null || !"FAILED TO LOAD LIBRARY".equals(e.getCause().getMessage())) throw e;
        }
    }
}
