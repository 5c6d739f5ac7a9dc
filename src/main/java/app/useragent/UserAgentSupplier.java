/*
 * Contract for anything that can produce the user-agent string on demand.
 */
package app.useragent;

/** Supplies the user-agent string made of the registered library versions. */
public interface UserAgentSupplier {

    String getUserAgent();
}
