/*
 * Prepares HTTP authentication and permission checking at startup. One HttpSecurityRecorder
 * produces an authentication-mechanism handler, a permission-check handler and, last, the result
 * of initPermissions, and each is stored in the shared StartupContext under its own key. Before
 * that last call, the method builds a map from the policy names "authenticated", "deny" and
 * "permit" to SupplierImpl objects, each wrapping a newly created policy instance. It then hands
 * that map and the HTTP build-time configuration to initPermissions.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.security.AuthenticatedHttpSecurityPolicy;
import io.quarkus.vertx.http.runtime.security.DenySecurityPolicy;
import io.quarkus.vertx.http.runtime.security.HttpSecurityRecorder;
import io.quarkus.vertx.http.runtime.security.PermitSecurityPolicy;
import io.quarkus.vertx.http.runtime.security.SupplierImpl;

import java.util.HashMap;

public class HttpSecurityProcessor$setupAuthenticationMechanisms_1840628556 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        // Sixteen slots cover every index from 0 to 15 that deploy_0 writes; adding another value
        // means growing this size.
        Object[] values = new Object[16];
        startupContext.setCurrentBuildStepName("HttpSecurityProcessor.setupAuthenticationMechanisms");
        this.deploy_0(startupContext, values);
    }

    public void deploy_0(StartupContext startupContext, Object[] values) {
        HttpBuildTimeConfig httpBuildTimeConfig;
        HttpSecurityRecorder httpSecurityRecorder;
        SupplierImpl authenticatedPolicySupplier;
        SupplierImpl denyPolicySupplier;
        SupplierImpl permitPolicySupplier;
        HashMap policies;
        values[0] = new HttpSecurityRecorder();
        httpSecurityRecorder = (HttpSecurityRecorder) values[0];
        // The mechanism handler is built with the argument true. Both handlers are computed and
        // stored before the policy map exists.
        startupContext.putValue("proxykey41", httpSecurityRecorder.authenticationMechanismHandler(true));
        startupContext.putValue("proxykey42", httpSecurityRecorder.permissionCheckHandler());
        values[1] = Config.HttpBuildTimeConfig;
        values[14] = new HashMap();
        values[4] = new SupplierImpl();
        // Each policy follows the same pattern: the SupplierImpl is created, the policy is created
        // and given to it through setValue, and the references are copied into further slots. For
        // example, the authenticated policy sits in slots 2 and 3, and its supplier in slots 4 and
        // 5.
        values[2] = new AuthenticatedHttpSecurityPolicy();
        values[3] = (AuthenticatedHttpSecurityPolicy) values[2];
        authenticatedPolicySupplier = (SupplierImpl) values[4];
        authenticatedPolicySupplier.setValue((AuthenticatedHttpSecurityPolicy) values[3]);
        values[5] = authenticatedPolicySupplier;
        values[8] = new SupplierImpl();
        values[6] = new DenySecurityPolicy();
        values[7] = (DenySecurityPolicy) values[6];
        denyPolicySupplier = (SupplierImpl) values[8];
        denyPolicySupplier.setValue((DenySecurityPolicy) values[7]);
        values[9] = denyPolicySupplier;
        values[12] = new SupplierImpl();
        values[10] = new PermitSecurityPolicy();
        values[11] = (PermitSecurityPolicy) values[10];
        permitPolicySupplier = (SupplierImpl) values[12];
        permitPolicySupplier.setValue((PermitSecurityPolicy) values[11]);
        values[13] = permitPolicySupplier;
        policies = (HashMap) values[14];
        authenticatedPolicySupplier = (SupplierImpl) values[5];
        // These keys are the only policy names that initPermissions receives from this step, since
        // the map holds exactly these three entries.
        policies.put("authenticated", authenticatedPolicySupplier);
        denyPolicySupplier = (SupplierImpl) values[9];
        policies.put("deny", denyPolicySupplier);
        permitPolicySupplier = (SupplierImpl) values[13];
        policies.put("permit", permitPolicySupplier);
        values[15] = policies;
        httpBuildTimeConfig = (HttpBuildTimeConfig) values[1];
        policies = (HashMap) values[15];
        // This uses the same recorder instance (slot 0) that produced the two handlers above.
        startupContext.putValue("proxykey44", httpSecurityRecorder.initPermissions(httpBuildTimeConfig, policies));
    }
}
