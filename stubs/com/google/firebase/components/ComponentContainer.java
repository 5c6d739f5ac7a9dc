// Stand-in for firebase-components' ComponentContainer (not served): what a component factory
// resolves its dependencies from.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {

    <T> T get(Class<T> anInterface);

    <T> Set<T> setOf(Class<T> anInterface);
}
