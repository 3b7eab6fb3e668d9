package com.cyreTra.Object;

/**
 * A country of the cached country list; only its name is offered in the address form.
 */
public class Country {
    private String Name;

    public Country() {
        setName("");
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
