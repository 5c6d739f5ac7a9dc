/*
 * Single-method callback, so a lambda taking two floats can serve as one.
 */
package motion;

/**
 * Receives the values a Mover passes on.
 */
public interface ValueReceiver {
    void accept(float value, float second);
}
