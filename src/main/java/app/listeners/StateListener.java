package app.listeners;

public interface StateListener {
  void onLoad(final String url);
  void onReset();
}
