package app.useragent;

import g3.r_2;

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
        // The library part is formatted once here. Only the heartbeat versions read in
        // getUserAgent can change later.
        this.baseUserAgent = formatHeartbeats(libraryVersions);
        this.heartbeatController = heartbeatController;
    }

    public static g3.d_2<UserAgentSupplier> createComponent() {
        return g3.d_2.c(UserAgentSupplier.class)
                .b(r_2.l(LibraryVersion.class))
                .f(container -> createSupplier(container))
                .d();
    }

    private static UserAgentSupplier createSupplier(g3.e_2 container) {
        return new DefaultUserAgentSupplier(
                        container.d(LibraryVersion.class),
                        HeartbeatController.getInstance());
    }

    /**
     * Joins entries as "name/version" separated by single spaces, in the set's iteration order: {a
     * 1.0, b 2} gives "a/1.0 b/2". An empty set gives "".
     */
    private static String formatHeartbeats(Set<LibraryVersion> heartbeatInfos) {
        StringBuilder agentBuilder = new StringBuilder();
        Iterator<LibraryVersion> itr = heartbeatInfos.iterator();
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
        // With no heartbeat versions the base string is returned as is, so no trailing space is
        // added.
        if (heartbeatController.getLibraryVersions().isEmpty()) {
            return this.baseUserAgent;
        }
        return this.baseUserAgent + " " + formatHeartbeats(heartbeatController.getLibraryVersions());
    }
}
