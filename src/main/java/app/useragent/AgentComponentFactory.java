package app.useragent;

import android.content.Context;

import g3.r_2;

/**
 * Factory for the two modes of generating user-agent components:
 * <ul>
 *   <li>Static value: This value never changes and is initialized at definition time.
 *   <li>Late Bound value: This value is resolved via a {@link Resolver} against the container at runtime.
 * </ul>
 */
public class AgentComponentFactory {

    /** Generates a user-agent component for a predetermined user-agent fragment. */
    public static g3.d_2<?> createStaticComponent(String name, String version) {
        // The version is fixed here, once, when the component is defined.
        return g3.d_2.j(LibraryVersion.create(name, version), LibraryVersion.class);
    }

    /** Generates a user-agent component that resolves a user-agent fragment at runtime. */
    public static g3.d_2<?> createContextComponent(
            String name, Resolver<Context> versionResolver) {
        return g3.d_2.k(LibraryVersion.class)
                .b(r_2.j(Context.class))
                .f(container -> resolveAgent(name, versionResolver, container))
                .d();
    }

    /**
     * Runs when the component is resolved. The container's Context is handed to the resolver, and
     * its result becomes the version.
     */
    private static LibraryVersion resolveAgent(
            String name, Resolver versionResolver, g3.e_2 container) {
        Context context = container.a(Context.class);
        return LibraryVersion.create(name, versionResolver.resolve(context));
    }

    /** Resolves an object into the version part of the user-agent. */
    public interface Resolver<T> {
        /**
         * The argument is the object the version is derived from, not a version itself.
         */
        String resolve(T version);
    }
}
