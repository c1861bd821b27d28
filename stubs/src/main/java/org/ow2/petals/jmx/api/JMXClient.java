// Stand-in for the container's JMX API, with an in-memory container in place of the ESB container.
package org.ow2.petals.jmx.api;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.ReflectionException;

/**
 * A client on a container: it invokes operations on the runtime configuration of its components.
 */
public class JMXClient {

    /**
     * The container that this JVM runs, null when none: its components' runtime configurations by
     * component identifier. Any host and port reach it.
     */
    private static Map<String, Object> container;

    private final Map<String, Object> components;

    public JMXClient(final Map<String, Object> components) {
        this.components = components;
    }

    /**
     * Starts the container with these components, or stops it with null.
     */
    public static void setContainer(final Map<String, Object> components) {
        container = components;
    }

    public static JMXClient connect(final String host, final int port) throws IOException {
        if (container == null) {
            throw new IOException("No container reached at " + host + ":" + port);
        }
        return new JMXClient(container);
    }

    /**
     * Invokes, as a JMX invoke does on an MBean, the public method of that name on the runtime
     * configuration of a component, and returns its result.
     */
    public Object invokeRuntimeConfigurationOperation(final String componentId, final String operationName,
            final Object... arguments) throws JMException {
        final Object runtimeConfiguration = this.components.get(componentId);
        if (runtimeConfiguration == null) {
            throw new InstanceNotFoundException("Component not found: " + componentId);
        }
        for (final Method method : runtimeConfiguration.getClass().getMethods()) {
            if (method.getName().equals(operationName) && method.getParameterCount() == arguments.length) {
                try {
                    return method.invoke(runtimeConfiguration, arguments);
                } catch (final ReflectiveOperationException | IllegalArgumentException e) {
                    throw new ReflectionException(e,
                            "Operation '" + operationName + "' failed on component " + componentId);
                }
            }
        }
        throw new ReflectionException(new NoSuchMethodException(operationName),
                "No operation '" + operationName + "' on component " + componentId);
    }
}
