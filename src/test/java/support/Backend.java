/*
 * A static facade over one BackendServer per JVM. start must be called first, because every other
 * method dereferences the server field and throws NullPointerException while it is null. Each
 * Robolectric sandbox loads this class again with a null field, so the running server's stop
 * action is kept in the JVM-wide system properties. A later sandbox finds it there and frees the
 * port before starting its own.
 */
package support;

import backend.BackendServer;

/**
 * The backend stand-in (stubs/backend/BackendServer) for tests. Usage:
 * <pre>
 *   &#64;Before public void setUp() { Backend.start(); }  // starts it once per JVM on -Dbackend.port
 *                                                     // (pom default 18080); each call resets its state
 *   String userId = Backend.addUser("93791234567");   // a registered user (account number = that number)
 *   String otp = Backend.otp("93791234567");          // the OTP the sign-in service issued to a number
 *   Backend.setBillingPaid(true);                     // billing answers paid (start() resets to unpaid)
 *   Backend.setRecordStatus("93701234567", "accepted", null);  // the operator's decision on a registration
 *   Backend.setUserState(User.NUMBER, true, false);   // the user's bundle expired, the account not blocked
 *   String feedback = Backend.lastFeedback();         // "subject :: content" of the feedback received last
 *   Backend.clearOffers();                            // the offers list is empty (start() restores it)
 * </pre>
 * The app's hosts already point at it (pom: roshan.server, roshan.registration, roshan.feedback).
 * Replies arrive on OkHttp threads and are posted to the paused main looper: see {@link Wait}.
 */
public final class Backend {

    /**
     * The system-property key under which the running server's stop action is kept.
     */
    private static final String RUNNING = "backend.stop";
    private static BackendServer server;

    private Backend() {
    }

    public static void start() {
        if (server == null) {
            // A backend started from another Robolectric sandbox holds the port: stop it first.
            Object previous = System.getProperties().get(RUNNING);
            if (previous instanceof Runnable) {
                ((Runnable) previous).run();
            }
            try {
                // The port comes from -Dbackend.port, else 18080; a non-numeric value throws
                // NumberFormatException before anything starts.
                server = BackendServer.start(Integer.parseInt(System.getProperty("backend.port", "18080")));
            } catch (java.io.IOException e) {
                throw new IllegalStateException("backend: cannot start", e);
            }
            // A Runnable is stored and not the server itself. Runnable is loaded once for the
            // whole JVM, so another sandbox can cast and run it, while its own BackendServer class
            // would not match this one.
            Runnable stop = server::stop;
            System.getProperties().put(RUNNING, stop);
        }
        // Runs on every call, including the first, so each test starts from fresh data, no users
        // and unpaid billing.
        server.reset();
    }

    public static String otp(String phone) {
        return server.otp(phone);
    }

    public static String addUser(String phone) {
        return server.addUser(phone);
    }

    public static void setBillingPaid(boolean paid) {
        // Billing is static on the server, so this works even before start.
        BackendServer.setBillingPaid(paid);
    }

    public static void setRecordStatus(String phone, String status, String reviewMsg) {
        server.setRecordStatus(phone, status, reviewMsg);
    }

    public static void setUserState(String phone, boolean expired, boolean blocked) {
        server.setUserState(phone, expired, blocked);
    }

    public static void clearOffers() {
        server.clearOffers();
    }

    public static String lastFeedback() {
        return server.lastFeedback();
    }
}
