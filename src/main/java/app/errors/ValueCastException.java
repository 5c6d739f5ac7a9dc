/*
 * A ClassCastException subtype whose only constructor passes its detail message to the superclass.
 */
package app.errors;

public class ValueCastException extends ClassCastException {
    public ValueCastException(String s) {
        super(s);
    }
}
