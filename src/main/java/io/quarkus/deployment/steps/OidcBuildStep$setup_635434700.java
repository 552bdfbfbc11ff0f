/*
 * Sets up OIDC at startup by calling OidcRecorder.setup with the OIDC and TLS configuration from
 * Config and a value another task stored under "proxykey47". The result is then stored in the
 * StartupContext under "proxykey61".
 */
package io.quarkus.deployment.steps;

import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.oidc.runtime.OidcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.TlsConfig;
import io.quarkus.runtime.generated.Config;

import java.util.function.Supplier;

public class OidcBuildStep$setup_635434700 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        Object[] values = new Object[3];
        startupContext.setCurrentBuildStepName("OidcBuildStep.setup");
        this.deploy_0(startupContext, values);
    }

    public void deploy_0(StartupContext startupContext, Object[] values) {
        OidcConfig oidcConfig;
        Object vertx;
        OidcRecorder oidcRecorder;
        TlsConfig tlsConfig;
        values[1] = Config.OidcConfig;
        values[2] = Config.TlsConfig;
        values[0] = new OidcRecorder();
        oidcConfig = (OidcConfig) values[1];
        // The value is fetched as Object and cast to Supplier at the call. The earlier task must
        // have stored a Supplier here, or the cast fails with ClassCastException.
        vertx = startupContext.getValue("proxykey47");
        tlsConfig = (TlsConfig) values[2];
        oidcRecorder = (OidcRecorder) values[0];
        startupContext.putValue("proxykey61", oidcRecorder.setup(oidcConfig, (Supplier) vertx, tlsConfig));
    }
}
