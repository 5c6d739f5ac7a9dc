/*
 * Abstract base; subclasses must handle start, stop, update and generic named events.
 */
package app.events;

public abstract class EventAdapter {
    public abstract void onStart(String name);
    public abstract void onStop(String name);
    public abstract void onUpdate(String name, String value, int first, int second);
    public abstract void onEvent(String name, Object data, int code);
}
