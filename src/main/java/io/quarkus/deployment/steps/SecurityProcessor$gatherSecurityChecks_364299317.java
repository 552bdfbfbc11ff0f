/*
 * Registers security checks for four interceptor classes at startup. It first asks
 * SecurityCheckRecorder for eight checks, two each from rolesAllowed, permitAll, authenticated and
 * denyAll, and stores them under keys "proxykey67" to "proxykey74". It then stores a builder under
 * "proxykey76". Each interceptor's constructor and its intercept(InvocationContext) method are
 * added to that builder with one of the stored checks, and create is called on the builder at the
 * end. Because checks are fetched back by key, each key must be stored before the addMethod call
 * that reads it.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.spi.runtime.SecurityCheck;

public class SecurityProcessor$gatherSecurityChecks_364299317 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        Object[] values = new Object[11];
        startupContext.setCurrentBuildStepName("SecurityProcessor.gatherSecurityChecks");
        this.deploy_0(startupContext, values);
    }

    public void deploy_0(StartupContext startupContext, Object[] values) {
        String[] firstRoles;
        String[] secondRoles;
        String[] parameterTypes;
        SecurityCheckRecorder securityCheckRecorder;
        RuntimeValue builder;
        SecurityCheck securityCheck;
        firstRoles = new String[1];
        secondRoles = new String[1];
        // Each roles array holds a single element. The two arrays are separate objects, so the two
        // rolesAllowed checks do not share an array.
        firstRoles[0] = "";
        values[1] = firstRoles;
        values[0] = new SecurityCheckRecorder();
        firstRoles = (String[]) values[1];
        securityCheckRecorder = (SecurityCheckRecorder) values[0];
        // Each check is stored right after it is created, and addMethod later reads it back from
        // the context by this key.
        startupContext.putValue("proxykey67", securityCheckRecorder.rolesAllowed(firstRoles));
        secondRoles[0] = "";
        values[2] = secondRoles;
        startupContext.putValue("proxykey68", securityCheckRecorder.rolesAllowed((String[]) values[2]));
        // Two checks of each kind are made, one for the constructor entry and one for the
        // intercept entry of the same interceptor. Keys 69 and 70 go to PermitAllInterceptor, 71
        // and 72 to AuthenticatedInterceptor, and 73 and 74 to DenyAllInterceptor.
        startupContext.putValue("proxykey69", securityCheckRecorder.permitAll());
        startupContext.putValue("proxykey70", securityCheckRecorder.permitAll());
        startupContext.putValue("proxykey71", securityCheckRecorder.authenticated());
        startupContext.putValue("proxykey72", securityCheckRecorder.authenticated());
        startupContext.putValue("proxykey73", securityCheckRecorder.denyAll());
        startupContext.putValue("proxykey74", securityCheckRecorder.denyAll());
        // The builder must be stored before any addMethod call, since each call fetches it again
        // under this key.
        startupContext.putValue("proxykey76", securityCheckRecorder.newBuilder());
        // An empty parameter-type array describes a method with no parameters, and "<init>" is the
        // JVM name for a constructor. This entry is therefore the no-argument constructor of
        // RolesAllowedInterceptor, paired with check 67.
        values[3] = new String[0];
        builder = (RuntimeValue) startupContext.getValue("proxykey76");
        parameterTypes = (String[]) values[3];
        securityCheck = (SecurityCheck) startupContext.getValue("proxykey67");
        securityCheckRecorder.addMethod(builder, "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor", "<init>", parameterTypes, securityCheck);
        // A fresh array is made for each intercept entry, holding its one parameter type as a
        // fully qualified class name.
        parameterTypes = new String[1];
        parameterTypes[0] = "javax.interceptor.InvocationContext";
        values[4] = parameterTypes;
        builder = (RuntimeValue) startupContext.getValue("proxykey76");
        parameterTypes = (String[]) values[4];
        securityCheck = (SecurityCheck) startupContext.getValue("proxykey68");
        securityCheckRecorder.addMethod(builder, "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor", "intercept", parameterTypes, securityCheck);
        values[5] = new String[0];
        builder = (RuntimeValue) startupContext.getValue("proxykey76");
        parameterTypes = (String[]) values[5];
        securityCheck = (SecurityCheck) startupContext.getValue("proxykey71");
        // The same pair of entries is repeated for AuthenticatedInterceptor, using checks 71 and
        // 72.
        securityCheckRecorder.addMethod(builder, "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor", "<init>", parameterTypes, securityCheck);
        parameterTypes = new String[1];
        parameterTypes[0] = "javax.interceptor.InvocationContext";
        values[6] = parameterTypes;
        builder = (RuntimeValue) startupContext.getValue("proxykey76");
        parameterTypes = (String[]) values[6];
        securityCheck = (SecurityCheck) startupContext.getValue("proxykey72");
        securityCheckRecorder.addMethod(builder, "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor", "intercept", parameterTypes, securityCheck);
        values[7] = new String[0];
        builder = (RuntimeValue) startupContext.getValue("proxykey76");
        parameterTypes = (String[]) values[7];
        securityCheck = (SecurityCheck) startupContext.getValue("proxykey73");
        // The same pair is repeated for DenyAllInterceptor, using checks 73 and 74.
        securityCheckRecorder.addMethod(builder, "io.quarkus.security.runtime.interceptor.DenyAllInterceptor", "<init>", parameterTypes, securityCheck);
        parameterTypes = new String[1];
        parameterTypes[0] = "javax.interceptor.InvocationContext";
        values[8] = parameterTypes;
        builder = (RuntimeValue) startupContext.getValue("proxykey76");
        parameterTypes = (String[]) values[8];
        securityCheck = (SecurityCheck) startupContext.getValue("proxykey74");
        securityCheckRecorder.addMethod(builder, "io.quarkus.security.runtime.interceptor.DenyAllInterceptor", "intercept", parameterTypes, securityCheck);
        values[9] = new String[0];
        builder = (RuntimeValue) startupContext.getValue("proxykey76");
        parameterTypes = (String[]) values[9];
        securityCheck = (SecurityCheck) startupContext.getValue("proxykey69");
        // The same pair is repeated for PermitAllInterceptor, using checks 69 and 70.
        securityCheckRecorder.addMethod(builder, "io.quarkus.security.runtime.interceptor.PermitAllInterceptor", "<init>", parameterTypes, securityCheck);
        parameterTypes = new String[1];
        parameterTypes[0] = "javax.interceptor.InvocationContext";
        values[10] = parameterTypes;
        builder = (RuntimeValue) startupContext.getValue("proxykey76");
        parameterTypes = (String[]) values[10];
        securityCheck = (SecurityCheck) startupContext.getValue("proxykey70");
        securityCheckRecorder.addMethod(builder, "io.quarkus.security.runtime.interceptor.PermitAllInterceptor", "intercept", parameterTypes, securityCheck);
        // create is called once, after all eight method entries are on the builder, and its return
        // value is not stored.
        securityCheckRecorder.create((RuntimeValue) startupContext.getValue("proxykey76"));
    }
}
