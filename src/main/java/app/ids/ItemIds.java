package app.ids;

/**
 * Holds four consecutive int constants, primaryId through quaternaryId, as fixed values.
 */
public final class ItemIds {

    public static final int primaryId = 2131034141;
   public static final int secondaryId = 2131034142;
   public static final int tertiaryId = 2131034143;
    public static final int quaternaryId = 2131034144;
}
