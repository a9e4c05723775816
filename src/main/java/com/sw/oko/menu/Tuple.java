/*
 * Holder of a title, a Class and any object; the fields are set only by the constructor and read
 * through getters.
 */
package com.sw.oko.menu;

public class Tuple {
    private String title;
    private Class clazz;
    private Object object;

    public Tuple(String title, Class clazz, Object object) {
        this.title = title;
        this.clazz = clazz;
        this.object = object;
    }

    public String getTitle() {
        return title;
    }

    public Class getClazz() {
        return clazz;
    }

    public Object getObject() {
        return object;
    }
}
