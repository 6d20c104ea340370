package com.ralveto.triplog.module.customField;

import java.io.Serializable;

/**
 * One choice of a company custom field, as the server lists it under customFieldOptions.
 */
public class CustomFieldOption implements Serializable {
    private int id;
    private String name;
    private String description;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
