package app.buffer;

/**
 * The time limit of a sink or source. This one sets no limit.
 */
public class Timeout {
}
