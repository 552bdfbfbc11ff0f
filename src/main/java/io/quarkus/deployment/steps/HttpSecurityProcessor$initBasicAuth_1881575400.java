/*
 * Runs one startup step. It passes the HTTP build-time configuration from Config to a new
 * HttpSecurityRecorder's setupBasicAuth, and stores the result in the shared StartupContext under
 * "proxykey34" so later tasks can fetch it by that key.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.security.HttpSecurityRecorder;

public class HttpSecurityProcessor$initBasicAuth_1881575400 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        // Two slots: index 0 holds the recorder and index 1 holds the configuration.
        Object[] values = new Object[2];
        startupContext.setCurrentBuildStepName("HttpSecurityProcessor.initBasicAuth");
        this.deploy_0(startupContext, values);
    }

    public void deploy_0(StartupContext startupContext, Object[] values) {
        HttpBuildTimeConfig httpBuildTimeConfig;
        values[1] = Config.HttpBuildTimeConfig;
        values[0] = new HttpSecurityRecorder();
        httpBuildTimeConfig = (HttpBuildTimeConfig) values[1];
        startupContext.putValue("proxykey34", ((HttpSecurityRecorder) values[0]).setupBasicAuth(httpBuildTimeConfig));
    }
}
