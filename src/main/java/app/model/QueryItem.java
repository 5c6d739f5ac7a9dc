package app.model;

/**
 * One entry of a SearchQuery's item list (tag 2). It carries no fields of its own.
 */
public final class QueryItem {
}
