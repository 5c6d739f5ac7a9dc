// Stand-in for firebase-components' Component (not served): a component definition that records the
// interface it provides, its dependencies, whether it goes into a set, and the factory that makes it.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Component<T> {

    final Class<T> providedInterface;
    private final List<Dependency> dependencies;
    final ComponentFactory<T> factory;
    final boolean intoSet;

    private Component(Class<T> providedInterface, List<Dependency> dependencies, ComponentFactory<T> factory, boolean intoSet) {
        this.providedInterface = providedInterface;
        this.dependencies = Collections.unmodifiableList(new ArrayList<>(dependencies));
        this.factory = factory;
        this.intoSet = intoSet;
    }

    /** A set member whose value is fixed now. */
    public static <T> Component<T> intoSet(T value, Class<T> anInterface) {
        return intoSetBuilder(anInterface).factory(container -> value).build();
    }

    /** A builder for a set member. */
    public static <T> Builder<T> intoSetBuilder(Class<T> anInterface) {
        Builder<T> builder = new Builder<>(anInterface);
        builder.intoSet = true;
        return builder;
    }

    /** A builder for a single-instance component. */
    public static <T> Builder<T> builder(Class<T> anInterface) {
        return new Builder<>(anInterface);
    }

    public static final class Builder<T> {
        private final Class<T> providedInterface;
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;
        private boolean intoSet;

        private Builder(Class<T> providedInterface) {
            this.providedInterface = providedInterface;
        }

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> value) {
            factory = value;
            return this;
        }

        /**
         * Unlike the library's builder, which fails when no factory was set, this build accepts a
         * null factory, so the failure only comes on the first get or setOf.
         */
        public Component<T> build() {
            return new Component<>(providedInterface, dependencies, factory, intoSet);
        }
    }
}
