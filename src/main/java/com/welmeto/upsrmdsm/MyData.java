package com.welmeto.upsrmdsm;

/**
 * One spinner entry: an id and the value shown. toString returns the value, so an ArrayAdapter
 * shows the value and getSelectedItem().toString() gives it back.
 */
public class MyData {
    private final String typeid;
    private final String typevalue;

    public MyData(String typeid, String typevalue) {
        this.typeid = typeid;
        this.typevalue = typevalue;
    }

    /** An entry with only a value, such as a prompt; its id is the value too. */
    public MyData(String typevalue) {
        this(typevalue, typevalue);
    }

    public String getTypeid() {
        return typeid;
    }

    public String getTypevalue() {
        return typevalue;
    }

    @Override
    public String toString() {
        return typevalue;
    }
}
