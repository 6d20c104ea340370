package com.ralveto.triplog.module.trip;

import java.io.Serializable;
import java.util.Objects;

/**
 * A row of the tag pickers: a tag (type 1) with its optional description, or a section header
 * (type 2). The company tags come from the server as JSON with name and description. Rows are
 * equal when name, description and type are (TagsActivity finds its section header so).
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

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TagData)) return false;
        TagData t = (TagData) o;
        return type == t.type && Objects.equals(name, t.name) && Objects.equals(description, t.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, description, type);
    }
}
