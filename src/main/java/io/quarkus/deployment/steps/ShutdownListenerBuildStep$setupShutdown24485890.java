/*
 * Registers shutdown listeners at startup. It builds a list holding a new
 * ShutdownReadinessListener followed by a listener another task stored under "proxykey105". It
 * passes that list and the shutdown configuration from Config to ShutdownRecorder.setListeners,
 * and stores nothing back into the StartupContext.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.smallrye.health.runtime.ShutdownReadinessListener;

import java.util.ArrayList;
import java.util.List;

public class ShutdownListenerBuildStep$setupShutdown24485890 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        Object[] values = new Object[6];
        startupContext.setCurrentBuildStepName("ShutdownListenerBuildStep.setupShutdown");
        this.deploy_0(startupContext, values);
    }

    public void deploy_0(StartupContext startupContext, Object[] values) {
        ShutdownConfig shutdownConfig;
        ShutdownReadinessListener shutdownReadinessListener;
        Object shutdownListener;
        List listeners;
        // A capacity of 2 matches the two listeners added. The readiness listener is added first,
        // so it comes first in list order.
        values[3] = new ArrayList(2);
        values[1] = new ShutdownReadinessListener();
        values[2] = (ShutdownReadinessListener) values[1];
        listeners = (List) values[3];
        shutdownReadinessListener = (ShutdownReadinessListener) values[2];
        listeners.add(shutdownReadinessListener);
        // The listener is added as a plain Object with no cast, so the list takes whatever the
        // earlier task stored under this key.
        shutdownListener = startupContext.getValue("proxykey105");
        listeners.add(shutdownListener);
        values[4] = listeners;
        values[5] = Config.ShutdownConfig;
        // The recorder is created after the list and configuration are ready, and setListeners is
        // its only call in this step.
        values[0] = new ShutdownRecorder();
        listeners = (List) values[4];
        shutdownConfig = (ShutdownConfig) values[5];
        ((ShutdownRecorder) values[0]).setListeners(listeners, shutdownConfig);
    }
}
