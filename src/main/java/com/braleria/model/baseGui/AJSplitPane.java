/*
 * A split pane with live relayout while dragging, a one-pixel divider, no one-touch arrows and the
 * shared ABorder border.
 */
package com.braleria.model.baseGui;

import javax.swing.JSplitPane;

public class AJSplitPane extends JSplitPane {
    public AJSplitPane(int newOrientation) {
        super(newOrientation);
        this.setContinuousLayout(true);
        this.setOneTouchExpandable(false);
        this.setDividerSize(1);
        this.setBorder(ABorder.getABorder());
    }
}
