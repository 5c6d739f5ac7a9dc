package app.listeners;

public interface ProgressCallback {
    void onProgress(final String url, final int segment, final int received);
    void onSelect(final int total);
}
