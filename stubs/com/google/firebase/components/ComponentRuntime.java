// Stand-in for firebase-components' ComponentRuntime (not served): the container that holds the
// registered components and makes each one's instance once, on first request, from its factory.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ComponentRuntime implements ComponentContainer {

    private final List<Component<?>> components;
    private final Map<Component<?>, Object> instances = new HashMap<>();

    public ComponentRuntime(Component<?>... components) {
        this.components = new ArrayList<>(Arrays.asList(components));
    }

    /** The instance of the one non-set component that provides {@code anInterface}. */
    @Override
    public synchronized <T> T get(Class<T> anInterface) {
        // Unlike the library, which rejects two non-set components for one interface and returns
        // null for an interface nothing provides, this takes the first match and throws.
        for (Component<?> component : components) {
            if (!component.intoSet && component.providedInterface == anInterface) {
                return anInterface.cast(instanceOf(component));
            }
        }
        throw new IllegalArgumentException("No component provides " + anInterface.getName());
    }

    /** The instances of all set components that provide {@code anInterface}, in registration order. */
    @Override
    public synchronized <T> Set<T> setOf(Class<T> anInterface) {
        Set<T> result = new LinkedHashSet<>();
        for (Component<?> component : components) {
            if (component.intoSet && component.providedInterface == anInterface) {
                result.add(anInterface.cast(instanceOf(component)));
            }
        }
        return result;
    }

    private Object instanceOf(Component<?> component) {
        if (!instances.containsKey(component)) {
            instances.put(component, component.factory.create(this));
        }
        return instances.get(component);
    }
}
