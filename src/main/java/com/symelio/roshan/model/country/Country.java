/*
 * Gson fills the three private fields by name from each JSON entry. A key missing from an entry
 * leaves its getter returning null.
 */
package com.symelio.roshan.model.country;

/**
 * One country of assets/country_isd_codes.json, filled by Gson from the fields name, code (ISO
 * 3166 alpha-2) and prefix (calling code without "+").
 */
public class Country {

    private String name;
    private String code;
    private String prefix;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPrefix() {
        return prefix;
    }
}
