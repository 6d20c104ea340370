package com.ralveto.triplog.module.trip;

import java.io.Serializable;

/**
 * A row of the tag pickers: a tag (type 1) with its optional description, or a section header
 * (type 2). The company tags come from the server as JSON with name and description.
 */
public class TagData implements Serializable {
    private String name;
    private String description;
    private int type;

    public TagData(String name, String description, int type) {
        this.name = name;
        this.description = description;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }
}
