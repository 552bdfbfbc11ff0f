/*
 * Creates a ResteasyInjectorFactoryRecorder at startup and stores what its setup method returns in
 * the StartupContext under "proxykey99", where later tasks can fetch it by that key.
 */
package io.quarkus.deployment.steps;

import io.quarkus.resteasy.common.runtime.ResteasyInjectorFactoryRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class ResteasyCommonProcessor$setupResteasyInjection131820800 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        // One slot, holding the recorder.
        Object[] values = new Object[1];
        startupContext.setCurrentBuildStepName("ResteasyCommonProcessor.setupResteasyInjection");
        this.deploy_0(startupContext, values);
    }

    public void deploy_0(StartupContext startupContext, Object[] values) {
        values[0] = new ResteasyInjectorFactoryRecorder();
        startupContext.putValue("proxykey99", ((ResteasyInjectorFactoryRecorder) values[0]).setup());
    }
}
