package io.quarkus.arc.setup;

import io.quarkus.arc.Arc;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableBean;
import io.quarkus.jackson.ObjectMapperCustomizer;
import io.quarkus.jackson.runtime.ObjectMapperProducer;
import io.quarkus.runtime.generated.Config;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

/**
 * The beans of the ArC container, which Quarkus generates per application; written by hand here with
 * the one bean that the runtime looks up: the ObjectMapper from quarkus-jackson's producer, which
 * Vert.x's JSON codec takes when the OIDC tenants read a token.
 */
public class Default_ComponentsProvider implements ComponentsProvider {

    @Override
    public Components getComponents() {
        return new Components(List.of(new ObjectMapperBean()), List.of(), List.of(), Map.of());
    }

    static class ObjectMapperBean implements InjectableBean<ObjectMapper> {

        @Override
        public String getIdentifier() {
            return "io.quarkus.jackson.runtime.ObjectMapperProducer#objectMapper";
        }

        @Override
        public Set<Type> getTypes() {
            return Set.of(ObjectMapper.class, Object.class);
        }

        @Override
        public Class<?> getBeanClass() {
            return ObjectMapperProducer.class;
        }

        @Override
        public Class<Singleton> getScope() {
            return Singleton.class;
        }

        @Override
        public ObjectMapper create(CreationalContext<ObjectMapper> creationalContext) {
            return new ObjectMapperProducer().objectMapper(Arc.container().select(ObjectMapperCustomizer.class),
                    Config.JacksonBuildTimeConfig);
        }

        @Override
        public ObjectMapper get(CreationalContext<ObjectMapper> creationalContext) {
            return Arc.container().getActiveContext(Singleton.class).get(this, creationalContext);
        }
    }
}
