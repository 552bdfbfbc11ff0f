/*
 * Initializes logging during startup. It gathers three configuration objects from Config, three
 * new empty lists, and a banner supplier that an earlier task stored in the StartupContext under
 * "proxykey23". It passes them all to LoggingSetupRecorder.initializeLogging, together with the
 * launch mode NORMAL, the flag false and a null argument.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.console.ConsoleRuntimeConfig;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.logging.LogConfig;
import io.quarkus.runtime.logging.LoggingSetupRecorder;

import java.util.ArrayList;
import java.util.List;

public class LoggingResourceProcessor$setupLoggingRuntimeInit_133753238 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        Object[] values = new Object[10];
        startupContext.setCurrentBuildStepName("LoggingResourceProcessor.setupLoggingRuntimeInit");
        this.deploy_0(startupContext, values);
    }

    public void deploy_0(StartupContext startupContext, Object[] values) {
        LogConfig logConfig;
        LogBuildTimeConfig logBuildTimeConfig;
        ConsoleRuntimeConfig consoleRuntimeConfig;
        List additionalHandlers;
        List additionalNamedHandlers;
        List possibleFormatters;
        Object possibleBannerSupplier;
        values[1] = Config.LogConfig;
        values[2] = Config.LogBuildTimeConfig;
        values[3] = Config.ConsoleRuntimeConfig;
        // Each list is created empty and passed unchanged, so this step gives initializeLogging no
        // additional handlers, named handlers or formatters.
        values[4] = new ArrayList();
        values[5] = (List) values[4];
        values[6] = new ArrayList();
        values[7] = (List) values[6];
        values[8] = new ArrayList();
        values[9] = (List) values[8];
        values[0] = new LoggingSetupRecorder();
        logConfig = (LogConfig) values[1];
        logBuildTimeConfig = (LogBuildTimeConfig) values[2];
        consoleRuntimeConfig = (ConsoleRuntimeConfig) values[3];
        additionalHandlers = (List) values[5];
        additionalNamedHandlers = (List) values[7];
        possibleFormatters = (List) values[9];
        // The value is read as a plain Object and cast to RuntimeValue at the call. The task that
        // stores this key must run before this one.
        possibleBannerSupplier = startupContext.getValue("proxykey23");
        // The mode is resolved by name, so the string must match a LaunchMode constant exactly, or
        // valueOf throws IllegalArgumentException.
        LaunchMode launchMode = LaunchMode.valueOf("NORMAL");
        ((LoggingSetupRecorder) values[0]).initializeLogging(logConfig, logBuildTimeConfig, consoleRuntimeConfig, false, null, additionalHandlers, additionalNamedHandlers, possibleFormatters, (RuntimeValue) possibleBannerSupplier, launchMode);
    }
}
