/*
 * Supplies one-pixel borders: a lazily created shared instance in a fixed color, or a new one in a
 * caller-chosen color, plus two fixed color lookups.
 */
package com.braleria.model.baseGui;

import com.braleria.model.panel.Util;

import java.awt.Color;

import pv.util.JPVBorder;

public class ABorder extends JPVBorder {
    private static ABorder myObject = null;

    private ABorder() {
        super(1, Util.getColor("#bccee8"));
    }

    public ABorder(Color value) {
        super(1, value);
    }

    /**
     * Creates the shared border on the first call and returns that same object on every later
     * call.
     */
    public static ABorder getABorder() {
        if (myObject == null) {
            myObject = new ABorder();
        }
        return myObject;
    }

    public static Color getBorderColor() {
        return Util.getColor("#bccee8");
    }

    public static Color getInBorderColor() {
        return Util.getColor("#557e66");
    }

}
