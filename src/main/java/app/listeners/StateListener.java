package app.listeners;

/**
 * Callback reporting a balance-load failure message or a completed balance load.
 */
public interface StateListener {
  void onBalanceError(final String message);
  void onBalanceLoaded();
}
