/*
 * Reads the configuration once, when the class is initialised, into public static root objects
 * that the startup code hands to recorders. A single SmallRyeConfig is built and registered with
 * QuarkusConfigFactory before any root is filled. root derives each root's property prefix from
 * its @ConfigRoot annotation. fill walks the root's fields, including inherited ones, and value
 * turns each field into a filled nested group, a map of named entries, or a converted scalar. When
 * no property is set, the @ConfigItem default applies; a field with neither keeps its initial
 * value, except that Optional and OptionalInt fields become empty.
 */
package io.quarkus.runtime.generated;

import io.quarkus.jackson.runtime.JacksonBuildTimeConfig;
import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.runtime.BannerRuntimeConfig;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.runtime.TlsConfig;
import io.quarkus.runtime.annotations.ConfigGroup;
import io.quarkus.runtime.annotations.ConfigItem;
import io.quarkus.runtime.annotations.ConfigRoot;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.configuration.HyphenateEnumConverter;
import io.quarkus.runtime.configuration.QuarkusConfigFactory;
import io.quarkus.runtime.console.ConsoleRuntimeConfig;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.logging.LogConfig;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.util.StringUtil;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.smallrye.config.Converters;
import io.smallrye.config.SmallRyeConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;

import org.eclipse.microprofile.config.spi.Converter;

/**
 * The application's config roots, which Quarkus generates per application; written by hand here.
 * Each root is filled once, when this class is first used, from application.properties, system
 * properties and the environment, under the names and defaults that its @ConfigRoot and @ConfigItem
 * annotations give.
 */
public class Config {

    /**
     * The single source for every lookup below, including the scan of all property names that map
     * fields need.
     */
    private static final SmallRyeConfig config = ConfigUtils.configBuilder(true, LaunchMode.NORMAL).build();

    static {
        // Static initializers run in textual order, so the factory holds this config before any
        // root field below is filled.
        QuarkusConfigFactory.setConfig(config);
    }

    /**
     * Roots are filled in declaration order during class initialisation. A conversion or
     * reflection error here fails that initialisation, so the first use of Config fails.
     */
    public static final HttpBuildTimeConfig HttpBuildTimeConfig = root(new HttpBuildTimeConfig());
    public static final LogConfig LogConfig = root(new LogConfig());
    public static final LogBuildTimeConfig LogBuildTimeConfig = root(new LogBuildTimeConfig());
    public static final ConsoleRuntimeConfig ConsoleRuntimeConfig = root(new ConsoleRuntimeConfig());
    public static final OidcConfig OidcConfig = root(new OidcConfig());
    public static final TlsConfig TlsConfig = root(new TlsConfig());
    public static final ShutdownConfig ShutdownConfig = root(new ShutdownConfig());
    public static final BannerRuntimeConfig BannerRuntimeConfig = root(new BannerRuntimeConfig());
    public static final VertxConfiguration VertxConfiguration = root(new VertxConfiguration());
    public static final ThreadPoolConfig ThreadPoolConfig = root(new ThreadPoolConfig());
    public static final JacksonBuildTimeConfig JacksonBuildTimeConfig = root(new JacksonBuildTimeConfig());

    /**
     * The name is taken from the annotation unless it is the hyphenated-element default, in which
     * case it comes from the class name. For example, ThreadPoolConfig becomes thread-pool under
     * the annotation's prefix.
     */
    private static <T> T root(T root) {
        ConfigRoot annotation = root.getClass().getAnnotation(ConfigRoot.class);
        String name = annotation.name();
        if (name.equals(ConfigItem.HYPHENATED_ELEMENT_NAME)) {
            // The regex drops an optional Runtime or BuildTime before Config and an optional
            // uration after it. So VertxConfiguration yields vertx and HttpBuildTimeConfig yields
            // http.
            name = StringUtil.hyphenate(root.getClass().getSimpleName().replaceFirst("(Runtime|BuildTime)?Config(uration)?$", ""));
        }
        fill(root, annotation.prefix() + "." + name);
        return root;
    }

    private static void fill(Object group, String prefix) {
        for (Field field : fields(group.getClass())) {
            // Static and final fields are skipped and never written.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            String name = key(field);
            // A field named ConfigItem.PARENT reads at the group's own prefix instead of adding a
            // segment, so its items sit beside the group's other items.
            name = name.equals(ConfigItem.PARENT) ? prefix : prefix + "." + name;
            ConfigItem item = field.getAnnotation(ConfigItem.class);
            try {
                // Config fields need not be public, so access is opened before writing.
                field.setAccessible(true);
                // An unannotated field passes NO_DEFAULT; an annotated field passes its default
                // string, which may itself be NO_DEFAULT.
                Object value = value(field.getGenericType(), name, item == null ? ConfigItem.NO_DEFAULT : item.defaultValue());
                // A null result means a non-optional field with no value and no default, so the
                // field keeps whatever its constructor set.
                if (value != null) {
                    field.set(group, value);
                }
            } catch (ReflectiveOperationException e) {
                // Wrapped as an unchecked exception; during class initialisation this stops Config
                // from loading.
                throw new IllegalStateException(e);
            }
        }
    }

    private static Object value(Type type, String name, String defaultValue)
            throws ReflectiveOperationException {
        Class<?> raw = raw(type);
        if (raw.isAnnotationPresent(ConfigGroup.class)) {
            // A group needs a no-argument constructor; if it has none, this throws and fill
            // rethrows it.
            Object group = raw.getDeclaredConstructor().newInstance();
            fill(group, name);
            return group;
        }
        if (raw == Map.class) {
            Map<String, Object> map = new HashMap<>();
            // Only the value type is used; map keys are always strings taken from property
            // segments.
            Type valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
            for (String property : config.getPropertyNames()) {
                if (property.startsWith(name + ".")) {
                    String rest = property.substring(name.length() + 1);
                    // A quoted key may contain dots, so it runs to the closing quote. For
                    // quarkus.log.category."org.acme.audit".level under quarkus.log.category, the
                    // segment is "org.acme.audit" with its quotes, and the item is level.
                    String segment = rest.startsWith("\"") ? rest.substring(0, rest.indexOf('"', 1) + 1)
                            : rest.split("\\.")[0];
                    // For a map read at quarkus.oidc, the property quarkus.oidc.public-key gives
                    // the segment public-key and an empty item, so it names no entry.
                    // quarkus.oidc.tenant-b.public-key gives tenant-b and public-key, so it does.
                    // With String values, every property under the prefix counts.
                    String item = rest.substring(segment.length()).replaceFirst("^\\.", "").split("\\.")[0];
                    // An entry is named only by a property that names one of its group's items.
                    if (valueType == String.class || keys(raw(valueType)).contains(item)) {
                        // Quotes are removed for the map key but kept in the lookup name. Each
                        // property of the same entry rebuilds it, and the last rebuild replaces
                        // the earlier ones.
                        map.put(segment.replace("\"", ""), value(valueType, name + "." + segment, ConfigItem.NO_DEFAULT));
                    }
                }
            }
            return map;
        }
        // Looked up in the whole SmallRyeConfig, so system properties and environment variables
        // count as well as the properties file, in the config's own priority order.
        String value = config.getConfigValue(name).getValue();
        if (value == null) {
            value = defaultValue;
        }
        if (!value.equals(ConfigItem.NO_DEFAULT)) {
            // Defaults go through the converter too. For example, a string such as 5s on a
            // Duration field becomes a Duration of five seconds.
            return converter(type).convert(value);
        }
        // With neither a value nor a default, Optional and OptionalInt fields become empty, and
        // other fields get null, which fill skips.
        return raw == Optional.class ? Optional.empty() : raw == OptionalInt.class ? OptionalInt.empty() : null;
    }

    /** The names of a group's items. */
    private static Set<String> keys(Class<?> group) {
        // Used only to check whether a map property names a real item of the value group,
        // inherited items included.
        Set<String> keys = new HashSet<>();
        for (Field field : fields(group)) {
            keys.add(key(field));
        }
        return keys;
    }

    private static List<Field> fields(Class<?> group) {
        List<Field> fields = new ArrayList<>(List.of(group.getDeclaredFields()));
        // Climbs the superclasses until Object, so inherited items are filled and counted too; the
        // subclass's own fields come first.
        if (group.getSuperclass() != Object.class) {
            fields.addAll(fields(group.getSuperclass()));
        }
        return fields;
    }

    private static String key(Field field) {
        ConfigItem item = field.getAnnotation(ConfigItem.class);
        // An explicit @ConfigItem name wins. Otherwise the Java field name is hyphenated, so
        // loginPage is read as login-page.
        return item == null || item.name().equals(ConfigItem.HYPHENATED_ELEMENT_NAME)
                ? StringUtil.hyphenate(field.getName())
                : item.name();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Converter<?> converter(Type type) {
        Class<?> raw = raw(type);
        // Enums are matched by hyphenated constant names. Optional and List wrap the converter of
        // their type argument, recursing for nested generics. Any other class uses the converter
        // registered with the config.
        if (raw.isEnum()) {
            return new HyphenateEnumConverter(raw);
        } else if (raw == Optional.class) {
            return Converters.newOptionalConverter(converter(((ParameterizedType) type).getActualTypeArguments()[0]));
        } else if (raw == List.class) {
            // List values are split by the collection converter and collected into an ArrayList.
            return Converters.newCollectionConverter(converter(((ParameterizedType) type).getActualTypeArguments()[0]),
                    ArrayList::new);
        }
        return config.requireConverter(raw);
    }

    private static Class<?> raw(Type type) {
        return (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
    }
}
