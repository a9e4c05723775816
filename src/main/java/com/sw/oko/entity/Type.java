/*
 * Sign type row in the "type" table, also filled by Gson; the server's id is the primary key, and
 * getId and getTypeId both return it.
 */
package com.sw.oko.entity;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "type")
public class Type {

    @DatabaseField(id = true) @Expose
    int id;

    @DatabaseField @Expose
    String name;

    @DatabaseField @Expose
    String description;

    public Type() {
    }

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
