/*
 * Gson reply body with the sign locations and sign types; a list absent from the JSON stays null.
 */
package com.sw.oko.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ServerResponse {

    @Expose
    List<ApiLocation> locations;

    @Expose
    List<Type> types;

    public List<ApiLocation> getLocations() {
        return locations;
    }

    public List<Type> getTypes() {
        return types;
    }
}
