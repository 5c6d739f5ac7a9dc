/*
 * Immutable value type holding a title and a list of query items, created through its builder and
 * annotated with protobuf field tags for encoding.
 */
package app.model;

import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SearchQuery {

  /**
   * Built from the builder defaults: an empty title and an empty item list.
   */
  private static final SearchQuery DEFAULT =
          new SearchQueryBuilder().build();

  private final String title;
  private final List<QueryItem> items;

  SearchQuery(String title, List<QueryItem> items) {
    this.title = title;
    this.items = items;
  }

  public static SearchQueryBuilder builder() { return new SearchQueryBuilder(); }

  @Protobuf(tag = 2)
  public List<QueryItem> getItems() { return this.items; }

  @Protobuf(tag = 1)
  public String getTitle() { return this.title; }

  public static final class SearchQueryBuilder {
      private String title = "";
      private List<QueryItem> items = new ArrayList<>();

    SearchQueryBuilder() {
    }

    public SearchQuery build() {
      // The wrapper blocks changes through getItems, but the list given to setItems is not copied,
      // so later edits to it still show through.
      return new SearchQuery(title, Collections.unmodifiableList(items));
    }

    public SearchQueryBuilder setItems(List<QueryItem> items) {
      this.items = items;
      return this;
    }

    public SearchQueryBuilder setTitle(String title) {
      this.title = title;
      return this;
    }
  }
}
