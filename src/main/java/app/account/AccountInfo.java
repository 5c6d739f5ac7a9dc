/*
 * Holds an account's name, id, mins, description and balance as mutable fields with
 * Lombok-generated accessors.
 */
package app.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AccountInfo {

    private String name;

    private int id;

    private String mins;

    private String description;

    private String balance;
}
