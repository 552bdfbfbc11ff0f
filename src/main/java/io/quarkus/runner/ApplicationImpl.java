/*
 * Boots the application in two phases that share one StartupContext. The static initializer runs
 * once, when the class is loaded: it starts ArC and runs the static-init deploy tasks. doStart,
 * reached through Application.start, stores the command-line arguments and three recorder results
 * in that context, then runs the runtime-init tasks. doStop closes the same context. Within each
 * phase the steps run in a fixed order, because a later task can read a value that an earlier step
 * stored in the context.
 */
package io.quarkus.runner;

import io.quarkus.arc.Arc;
import io.quarkus.bootstrap.runner.Timing;
import io.quarkus.deployment.steps.HttpSecurityProcessor$initBasicAuth_1881575400;
import io.quarkus.deployment.steps.HttpSecurityProcessor$setupAuthenticationMechanisms_1840628556;
import io.quarkus.deployment.steps.LoggingResourceProcessor$setupLoggingRuntimeInit_133753238;
import io.quarkus.deployment.steps.MessageBundleProcessor$initBundleContext87446725;
import io.quarkus.deployment.steps.OidcBuildStep$setup_635434700;
import io.quarkus.deployment.steps.QuteProcessor$initialize_2124382597;
import io.quarkus.deployment.steps.ResteasyCommonProcessor$setupResteasyInjection131820800;
import io.quarkus.deployment.steps.SecurityProcessor$gatherSecurityChecks_364299317;
import io.quarkus.deployment.steps.ShutdownListenerBuildStep$setupShutdown24485890;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.BannerRecorder;
import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.configuration.ProfileManager;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;

import java.util.ArrayList;

/**
 * The application that Quarkus.run loads by name: static init runs the STATIC_INIT tasks, doStart the
 * RUNTIME_INIT ones, all on one StartupContext. It also publishes the three values that those tasks
 * read and that other Quarkus build steps would record: the banner (proxykey23), Vert.x (proxykey47)
 * and the graceful shutdown handler (proxykey105).
 */
public class ApplicationImpl extends Application {

    /**
     * Created only in the static initializer and shared by doStart, doStop and the tests, so every
     * phase sees the same stored values.
     */
    static final StartupContext STARTUP_CONTEXT;

    static {
        // Marks the start of static init, so the startup time printed at the end of doStart
        // measures from here.
        Timing.staticInitStarted(false);
        StartupContext startupContext = new StartupContext();
        STARTUP_CONTEXT = startupContext;
        // The container is started before any deploy task runs, so it already exists when they do.
        Arc.initialize();
        // Each deploy call runs one task against the shared context, in this fixed order.
        new SecurityProcessor$gatherSecurityChecks_364299317().deploy(startupContext);
        new HttpSecurityProcessor$setupAuthenticationMechanisms_1840628556().deploy(startupContext);
        new MessageBundleProcessor$initBundleContext87446725().deploy(startupContext);
        new QuteProcessor$initialize_2124382597().deploy(startupContext);
        new ResteasyCommonProcessor$setupResteasyInjection131820800().deploy(startupContext);
    }

    public ApplicationImpl() {
        super(false);
    }

    @Override
    protected void doStart(String[] args) {
        StartupContext startupContext = STARTUP_CONTEXT;
        startupContext.setCommandLineArguments(args);
        // The ShutdownContext is read back from the startup context rather than created here; both
        // the executor setup and the Vert.x setup below receive it.
        ShutdownContext shutdownContext = (ShutdownContext) startupContext.getValue(ShutdownContext.class.getName());
        // No banner art ships, so the banner text is empty.
        startupContext.putValue("proxykey23", new BannerRecorder().provideBannerSupplier("", Config.BannerRuntimeConfig));
        // The executor is built inside the argument list, so it exists before Vert.x is configured
        // with it. The resulting Vert.x value is stored under its key.
        startupContext.putValue("proxykey47", new VertxCoreRecorder().configureVertx(Config.VertxConfiguration,
                LaunchMode.NORMAL, shutdownContext, new ArrayList<>(), new ExecutorRecorder().setupRunTime(shutdownContext,
                        Config.ThreadPoolConfig, LaunchMode.NORMAL, null, null)));
        startupContext.putValue("proxykey105", new VertxHttpRecorder().createGracefulShutdownHandler());
        // The runtime-init tasks run only after all three puts. Moving a put below them would
        // leave its key unset when a task reads it.
        new HttpSecurityProcessor$initBasicAuth_1881575400().deploy(startupContext);
        new LoggingResourceProcessor$setupLoggingRuntimeInit_133753238().deploy(startupContext);
        new OidcBuildStep$setup_635434700().deploy(startupContext);
        new ShutdownListenerBuildStep$setupShutdown24485890().deploy(startupContext);
        // Prints the time since staticInitStarted, with the name from getName, the active profile
        // and the listed features.
        Timing.printStartupTime(getName(), "1.0.0-SNAPSHOT", "2.4.2.Final",
                "cdi, oidc, qute, security, smallrye-context-propagation, smallrye-health, vertx",
                ProfileManager.getActiveProfile(), false, false);
    }

    @Override
    protected void doStop() {
        // Closes the one shared context. No new context is made for a later start, because
        // STARTUP_CONTEXT is created only by the static initializer.
        STARTUP_CONTEXT.close();
    }

    @Override
    public String getName() {
        // The name that the startup-time line reports.
        return "security";
    }
}
