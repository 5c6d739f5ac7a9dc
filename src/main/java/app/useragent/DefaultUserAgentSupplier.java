/*
 * Builds the user-agent string from registered library versions. createComponent registers a
 * factory that takes the container's set of LibraryVersion entries and the HeartbeatController
 * singleton to build a supplier. The constructor formats the fixed set once, and getUserAgent
 * appends the controller's versions, read again on every call.
 */
package app.useragent;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Default implementation of the {@link UserAgentSupplier}
 *
 *
 * <p>This implementation joins the library versions passed in with the versions read from the
 * {@link HeartbeatController} on every request into one single user agent String.
 *
 */
class DefaultUserAgentSupplier implements UserAgentSupplier {
    private final HeartbeatController heartbeatController;
    private final String baseUserAgent;

    DefaultUserAgentSupplier(
            Set<LibraryVersion> libraryVersions,
            HeartbeatController heartbeatController) {
        this.baseUserAgent = formatVersions(libraryVersions);
        this.heartbeatController = heartbeatController;
    }

    public static Component<UserAgentSupplier> createComponent() {
        return Component.builder(UserAgentSupplier.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(container -> createSupplier(container))
                .build();
    }

    private static UserAgentSupplier createSupplier(ComponentContainer container) {
        return new DefaultUserAgentSupplier(
                        container.setOf(LibraryVersion.class),
                        HeartbeatController.getInstance());
    }

    /**
     * Joins entries as name/version separated by single spaces with no trailing space, in the
     * set's iteration order; e.g. entries a 1.0 and b 2 give "a/1.0 b/2", and an empty set gives
     * an empty string.
     */
    private static String formatVersions(Set<LibraryVersion> versions) {
        StringBuilder agentBuilder = new StringBuilder();
        Iterator<LibraryVersion> itr = versions.iterator();
        while (itr.hasNext()) {
            LibraryVersion libraryVersion = itr.next();
            agentBuilder.append(libraryVersion.getName()).append('/').append(libraryVersion.getVersion());
            if (itr.hasNext()) {
                agentBuilder.append(' ');
            }
        }
        return agentBuilder.toString();
    }

    @Override
    public String getUserAgent() {
        // When the controller lists no versions, the base string is returned as is, so no trailing
        // space is added.
        if (heartbeatController.getLibraryVersions().isEmpty()) {
            return this.baseUserAgent;
        }
        return this.baseUserAgent + " " + formatVersions(heartbeatController.getLibraryVersions());
    }
}
