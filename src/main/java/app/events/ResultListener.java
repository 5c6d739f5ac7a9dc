package app.events;

public interface ResultListener {
    void onResult(String result, int code, int extra);
    void onValue(Object value, int code);
    }
