// Stand-in for firebase-components' Dependency (not served): what a component needs from the
// container, either one instance of a type or the set of all instances of a type.
package com.google.firebase.components;

/**
 * Unlike the library's Dependency, this defines no equals or hashCode, so equal declarations
 * compare only by identity.
 */
public final class Dependency {

    private final Class<?> anInterface;
    private final boolean set;

    private Dependency(Class<?> anInterface, boolean set) {
        this.anInterface = anInterface;
        this.set = set;
    }

    /** One instance of {@code anInterface} is required. */
    public static Dependency required(Class<?> anInterface) {
        return new Dependency(anInterface, false);
    }

    /** The set of all {@code anInterface} instances is required (it may be empty). */
    public static Dependency setOf(Class<?> anInterface) {
        return new Dependency(anInterface, true);
    }
}
