// Stand-in for the container's JMX API test rule.
package org.ow2.petals.jmx.api.mock.junit;

import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.ow2.petals.jmx.api.JMXClient;

/**
 * While a test runs, the in-memory container that {@link JMXClient#connect(String, int)} and
 * {@link #connect()} reach.
 */
public class PetalsJmxApiJunitRule extends ExternalResource {

    public enum ComponentType {
        ENGINE
    }

    private final Map<String, Object> components = new HashMap<>();

    @Override
    protected void before() {
        JMXClient.setContainer(this.components);
    }

    @Override
    protected void after() {
        JMXClient.setContainer(null);
    }

    /**
     * Registers a component with its runtime configuration. The arguments that the project gives as null
     * are not used.
     */
    public void addComponentClient(final String componentId, final ComponentType componentType,
            final Object unused1, final Object unused2, final Object runtimeConfiguration, final Object unused3) {
        this.components.put(componentId, runtimeConfiguration);
    }

    public JMXClient connect() {
        return new JMXClient(this.components);
    }
}
