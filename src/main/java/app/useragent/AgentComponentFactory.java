package app.useragent;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

/**
 * Factory for the two modes of generating user-agent components:
 * <ul>
 *   <li>Static value: This value never changes and is initialized at definition time.
 *   <li>Late Bound value: This value is resolved via a {@link Resolver} against the container at runtime.
 * </ul>
 */
public class AgentComponentFactory {

    /** Generates a user-agent component for a predetermined user-agent fragment. */
    public static Component<?> createStaticComponent(String name, String version) {
        // The version is fixed here, once, when the component is defined.
        return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }

    /** Generates a user-agent component that resolves a user-agent fragment at runtime. */
    public static Component<?> createContextComponent(
            String name, Resolver<Context> versionResolver) {
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(container -> resolveAgent(name, versionResolver, container))
                .build();
    }

    /**
     * Runs when the component is resolved. The container's Context is handed to the resolver, and
     * its result becomes the version.
     */
    private static LibraryVersion resolveAgent(
            String name, Resolver versionResolver, ComponentContainer container) {
        Context context = container.get(Context.class);
        return LibraryVersion.create(name, versionResolver.resolve(context));
    }

    /** Resolves an object into the version part of the user-agent. */
    public interface Resolver<T> {
        /**
         * The argument is the object the version is derived from, not a version itself.
         */
        String resolve(T source);
    }
}
