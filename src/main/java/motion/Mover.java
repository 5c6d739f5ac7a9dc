/*
 * On each update, passes the delta and a zero to the receiver, and reports itself as disabled.
 */
package motion;

public class Mover {

    public void update(float delta, float elapsed, float speedMultiplier, ValueReceiver receiver){
        receiver.accept(delta, 0);

    }

    boolean isEnabled() {
        return false;
    }
}
