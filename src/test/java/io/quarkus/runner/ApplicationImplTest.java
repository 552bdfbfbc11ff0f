/*
 * Runs the whole startup path once in one JVM and checks what each startup task left behind. A
 * @BeforeAll method generates two RSA key pairs, sets the settings as system properties and starts
 * one ApplicationImpl. The properties must be set before ApplicationImpl, and through it Config,
 * is first loaded, because Config reads them only once during class initialisation. Each test then
 * reads a value that a deploy task stored in STARTUP_CONTEXT or in a static registry, sometimes
 * driving it with interface proxies from answering. Only the stop test carries @Order, with the
 * largest value, so under OrderAnnotation it runs after the unannotated ones.
 */
package io.quarkus.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.arc.runtime.BeanContainerListener;
import io.quarkus.oidc.runtime.OidcProvider;
import io.quarkus.oidc.runtime.TenantConfigBean;
import io.quarkus.oidc.runtime.TenantConfigContext;
import io.quarkus.qute.runtime.MessageBundleRecorder;
import io.quarkus.qute.runtime.QuteRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.generated.Config;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor;
import io.quarkus.security.runtime.interceptor.DenyAllInterceptor;
import io.quarkus.security.runtime.interceptor.PermitAllInterceptor;
import io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor;
import io.quarkus.security.runtime.interceptor.check.AuthenticatedCheck;
import io.quarkus.security.runtime.interceptor.check.DenyAllCheck;
import io.quarkus.security.runtime.interceptor.check.PermitAllCheck;
import io.quarkus.security.runtime.interceptor.check.RolesAllowedCheck;
import io.quarkus.security.spi.runtime.SecurityCheckStorage;
import io.quarkus.vertx.http.runtime.security.BasicAuthenticationMechanism;
import io.quarkus.vertx.http.runtime.security.DenySecurityPolicy;
import io.quarkus.vertx.http.runtime.security.PathMatchingHttpSecurityPolicy;
import io.vertx.core.MultiMap;
import io.vertx.core.http.HttpMethod;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.ext.web.RoutingContext;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.interceptor.InvocationContext;

import org.jboss.logmanager.ExtHandler;
import org.jboss.logmanager.formatters.PatternFormatter;
import org.jboss.resteasy.spi.InjectorFactory;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Starts the application once, as the program does, with its settings given as system properties, and
 * checks what each startup task leaves behind; the last test stops it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ApplicationImplTest {

    /**
     * Each tenant gets the public key of its own pair; the private keys sign the tokens in the
     * OIDC test.
     */
    static KeyPair defaultKeys;
    static KeyPair tenantBKeys;
    /**
     * Kept so that the last test stops the same instance the other tests read from.
     */
    static ApplicationImpl application;

    @BeforeAll
    static void start() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        defaultKeys = generator.generateKeyPair();
        tenantBKeys = generator.generateKeyPair();
        System.setProperty("quarkus.oidc.public-key", Base64.getEncoder().encodeToString(defaultKeys.getPublic().getEncoded()));
        // The extra segment after quarkus.oidc makes tenant-b a named tenant through Config's map
        // reading.
        System.setProperty("quarkus.oidc.tenant-b.public-key", Base64.getEncoder().encodeToString(tenantBKeys.getPublic().getEncoded()));
        System.setProperty("quarkus.oidc.client-id", "security");
        // This realm is expected back in the basic-auth challenge.
        System.setProperty("quarkus.http.auth.realm", "X");
        // Together these define a permission set named admin, which the permissions test expects
        // to deny /admin paths.
        System.setProperty("quarkus.http.auth.permission.admin.paths", "/admin/*");
        System.setProperty("quarkus.http.auth.permission.admin.policy", "deny");
        System.setProperty("quarkus.log.level", "WARN");
        System.setProperty("quarkus.log.console.format", "%p %m%n");
        // The quoted category keeps its dots as a single map key, org.acme.audit.
        System.setProperty("quarkus.log.category.\"org.acme.audit\".level", "DEBUG");
        // Also the bound that the stop test must finish under.
        System.setProperty("quarkus.shutdown.timeout", "5s");
        // Constructing the instance loads the class, which runs the static-init tasks and reads
        // Config with the properties above; start then reaches doStart.
        application = new ApplicationImpl();
        application.start(new String[0]);
    }

    static Object value(String key) {
        return ApplicationImpl.STARTUP_CONTEXT.getValue(key);
    }

    /** An object of the interface that answers each method with the value under its name. */
    static <T> T answering(Class<T> type, Map<String, Object> answers) {
        // Methods not in the map return null. A proxy therefore fits only code that calls the
        // listed methods; a missing method with a primitive return type would fail when the null
        // is unboxed.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> answers.get(method.getName())));
    }

    @Test
    void securityChecksGuardTheFourInterceptors() throws Exception {
        // The storage is static and filled by the static-init security task; each interceptor's
        // intercept method maps to its matching check.
        SecurityCheckStorage storage = SecurityCheckRecorder.getStorage();
        assertInstanceOf(RolesAllowedCheck.class, storage.getSecurityCheck(RolesAllowedInterceptor.class.getMethod("intercept", InvocationContext.class)));
        assertInstanceOf(DenyAllCheck.class, storage.getSecurityCheck(DenyAllInterceptor.class.getMethod("intercept", InvocationContext.class)));
        assertInstanceOf(PermitAllCheck.class, storage.getSecurityCheck(PermitAllInterceptor.class.getMethod("intercept", InvocationContext.class)));
        assertInstanceOf(AuthenticatedCheck.class, storage.getSecurityCheck(AuthenticatedInterceptor.class.getMethod("intercept", InvocationContext.class)));
    }

    @Test
    void permissionsApplyTheConfiguredPolicy() {
        PathMatchingHttpSecurityPolicy policy = new PathMatchingHttpSecurityPolicy();
        ((BeanContainerListener) value("proxykey44")).created(answering(BeanContainer.class, Map.of("instance", policy)));
        List<?> admin = policy.findPermissionCheckers(answering(HttpServerRequest.class, Map.of("path", "/admin/users", "method", HttpMethod.GET)));
        assertEquals(1, admin.size());
        assertInstanceOf(DenySecurityPolicy.class, admin.get(0));
        assertEquals(List.of(), policy.findPermissionCheckers(answering(HttpServerRequest.class, Map.of("path", "/public", "method", HttpMethod.GET))));
    }

    @Test
    void messageBundleContextIsPublished() {
        // The supplier yields the bundle context; it holds no message templates.
        Object context = ((Supplier<?>) value("proxykey80")).get();
        assertEquals(Map.of(), ((MessageBundleRecorder.BundleContext) context).getMessageTemplates());
    }

    @Test
    void quteContextHoldsResolversTemplatesAndVariants() {
        QuteRecorder.QuteContext context = (QuteRecorder.QuteContext) ((Supplier<?>) value("proxykey85")).get();
        assertEquals(21, context.getResolverClasses().size());
        // A single template, index.html, which is also the only variant listed under index.
        assertEquals(List.of("index.html"), context.getTemplatePaths());
        assertEquals(List.of(), context.getTags());
        assertEquals(Map.of("index", List.of("index.html")), context.getVariants());
    }

    @Test
    void resteasyInjectorFactoryIsPublished() {
        assertInstanceOf(InjectorFactory.class, ((RuntimeValue<?>) value("proxykey99")).getValue());
    }

    @Test
    void basicAuthChallengesWithTheConfiguredRealm() {
        BasicAuthenticationMechanism mechanism = (BasicAuthenticationMechanism) ((Supplier<?>) value("proxykey34")).get();
        // A request with empty headers is enough for getChallenge; the returned Uni is awaited
        // without a timeout.
        HttpServerRequest request = answering(HttpServerRequest.class, Map.of("headers", MultiMap.caseInsensitiveMultiMap()));
        RoutingContext context = answering(RoutingContext.class, Map.of("request", request));
        assertEquals("basic realm=\"X\"", mechanism.getChallenge(context).await().indefinitely().headerContent);
    }

    @Test
    void loggingFollowsTheLogConfig() {
        // The root level comes from quarkus.log.level, and the audit category's level comes from
        // the quoted category property.
        org.jboss.logmanager.Logger root = org.jboss.logmanager.LogContext.getLogContext().getLogger("");
        assertEquals(org.jboss.logmanager.Level.WARN, root.getLevel());
        assertEquals(org.jboss.logmanager.Level.DEBUG, org.jboss.logmanager.LogContext.getLogContext().getLogger("org.acme.audit").getLevel());
        List<String> patterns = new ArrayList<>();
        // The root's first handler is expected to wrap the others. One collected pattern means
        // exactly one inner handler, using the configured console format.
        for (Handler handler : ((ExtHandler) root.getHandlers()[0]).getHandlers()) {
            patterns.add(((PatternFormatter) handler.getFormatter()).getPattern());
        }
        assertEquals(List.of("%p %m%n"), patterns);
    }

    @Test
    void oidcTenantsVerifyTokensWithTheirOwnKeys() throws Exception {
        // The tenant bean is available only after the runtime-init OIDC task has run.
        TenantConfigBean tenants = ((Supplier<TenantConfigBean>) value("proxykey61")).get();
        OidcProvider defaultProvider = provider(tenants.getDefaultTenant());
        // Each tenant accepts a token signed with its own private key and rejects one signed with
        // the other's, so the keys are not shared between tenants.
        assertNotNull(defaultProvider.verifyJwtToken(token(defaultKeys.getPrivate())));
        assertThrows(InvalidJwtException.class, () -> defaultProvider.verifyJwtToken(token(tenantBKeys.getPrivate())));
        // Only tenant-b is a named tenant; default-tenant properties such as
        // quarkus.oidc.public-key do not become map entries.
        assertEquals(Set.of("tenant-b"), Config.OidcConfig.namedTenants.keySet());
        OidcProvider tenantB = provider(tenants.getStaticTenantsConfig().get("tenant-b"));
        assertNotNull(tenantB.verifyJwtToken(token(tenantBKeys.getPrivate())));
    }

    static OidcProvider provider(TenantConfigContext tenant) throws ReflectiveOperationException {
        // The provider sits in a private field, so it is read by reflection.
        Field provider = TenantConfigContext.class.getDeclaredField("provider");
        provider.setAccessible(true);
        return (OidcProvider) provider.get(tenant);
    }

    /**
     * Builds an RS256 JWT for subject alice that is valid for five minutes and signed by the given
     * key; no issuer or audience is set.
     */
    static String token(PrivateKey key) throws Exception {
        JwtClaims claims = new JwtClaims();
        claims.setSubject("alice");
        claims.setIssuedAtToNow();
        claims.setExpirationTimeMinutesInTheFuture(5);
        JsonWebSignature jws = new JsonWebSignature();
        jws.setPayload(claims.toJson());
        jws.setKey(key);
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA256);
        return jws.getCompactSerialization();
    }

    @Test
    void configReadsNamesAndDefaultsFromTheAnnotations() {
        // The shutdown timeout comes from the system property and clientId from
        // quarkus.oidc.client-id; the other two values show that defaults, hyphenated names and
        // nested groups resolve.
        assertEquals(Duration.ofSeconds(5), Config.ShutdownConfig.timeout.get());
        assertEquals(Duration.ofSeconds(2), Config.VertxConfiguration.maxEventLoopExecuteTime);
        assertEquals("/login.html", Config.HttpBuildTimeConfig.auth.form.loginPage);
        assertEquals(Optional.of("security"), Config.OidcConfig.defaultTenant.clientId);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void stopRunsTheShutdownListenersWithoutError() {
        // Collects severe JUL records that are logged while stop runs; the test requires there to
        // be none.
        List<LogRecord> errors = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only SEVERE and above count as errors; warnings during shutdown are allowed.
                if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
                    errors.add(record);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger("").addHandler(handler);
        long start = System.nanoTime();
        application.stop();
        // Removed right after stop, so the handler does not stay on the root logger.
        Logger.getLogger("").removeHandler(handler);
        assertEquals(List.of(), errors);
        // Only the time of stop itself is measured, and it must stay under the 5s shutdown timeout
        // set in start.
        assertTrue(Duration.ofNanos(System.nanoTime() - start).compareTo(Duration.ofSeconds(5)) < 0);
    }
}
