/*
 * An immutable name/version pair, built only through create. Its equality and hash both use the
 * name and the version, so it can serve as an element of the hash set of registered versions.
 */
package app.useragent;

/** One "name/version" fragment of the user agent. */
final class LibraryVersion {

    private final String name;
    private final String version;

    private LibraryVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Both arguments must be non-null, because equals and hashCode dereference both fields.
     */
    static LibraryVersion create(String name, String version) {
        return new LibraryVersion(name, version);
    }

    String getName() {
        return name;
    }

    String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion that = (LibraryVersion) o;
        return name.equals(that.name) && version.equals(that.version);
    }

    @Override
    public int hashCode() {
        // Mixes the two field hashes from the same fields that equals compares, so equal pairs
        // always get equal hashes.
        return name.hashCode() * 1000003 ^ version.hashCode();
    }
}
