/*
 * Holds one optional TimeRange, built through SettingsBuilder and exposed to a protobuf encoder as
 * field 1.
 */
package app.model;

import com.google.firebase.encoders.proto.Protobuf;

/**
 * Settings has one optional field. Nothing enforces that it is set.
 */
public final class Settings {

  private static final Settings DEFAULT =
          new SettingsBuilder().build();

  private final TimeRange value;

  Settings(TimeRange value) {
    this.value = value;
  }

  public static SettingsBuilder builder() { return new SettingsBuilder(); }

  /**
   * The tag is the field number the protobuf encoder writes this value under.
   */
  @Protobuf(tag = 1)
  public TimeRange getValue() { return this.value; }

  public static final class SettingsBuilder {
      private TimeRange value = null;

    SettingsBuilder() {
    }

    public Settings build() {
      // value stays null unless setValue was called, and setValue(null) is accepted, so getValue
      // can return null.
      return new Settings(value);
    }

    public SettingsBuilder setValue(TimeRange value) { this.value = value; return this;}
  }
}
