/*
 * Creates the message bundle context at startup. A MessageBundleRecorder receives two new, empty
 * HashMaps, and the context it returns is stored in the StartupContext under "proxykey80".
 */
package io.quarkus.deployment.steps;

import io.quarkus.qute.runtime.MessageBundleRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;

public class MessageBundleProcessor$initBundleContext87446725 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        Object[] values = new Object[5];
        startupContext.setCurrentBuildStepName("MessageBundleProcessor.initBundleContext");
        this.deploy_0(startupContext, values);
    }

    public void deploy_0(StartupContext startupContext, Object[] values) {
        HashMap messageTemplates;
        HashMap bundleInterfaces;
        // Both maps are still empty when createContext receives them, so this step supplies no
        // message templates and no bundle interfaces.
        values[1] = new HashMap();
        values[2] = (HashMap) values[1];
        values[3] = new HashMap();
        values[4] = (HashMap) values[3];
        values[0] = new MessageBundleRecorder();
        messageTemplates = (HashMap) values[2];
        bundleInterfaces = (HashMap) values[4];
        startupContext.putValue("proxykey80", ((MessageBundleRecorder) values[0]).createContext(messageTemplates, bundleInterfaces));
    }
}
