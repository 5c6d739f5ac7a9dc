/*
 * Immutable pair set in the constructor: the code is what gets saved, while nameRes is a resource
 * id that is resolved only when shown.
 */
package model;

/**
 * One entry of the language list: the language code stored as "selectedLang" and the string
 * resource of its display name.
 */
public class LanguageOption {

    private String code;
    private int nameRes;

    public LanguageOption(String code, int nameRes) {
        this.code = code;
        this.nameRes = nameRes;
    }

    public String getCode() {
        return code;
    }

    public int getNameRes() {
        return nameRes;
    }
}
