/*
 * A scroll pane that starts with the shared one-pixel border from ABorder.
 */
package com.braleria.model.baseGui;

import javax.swing.JScrollPane;

public class AJScrollPane extends JScrollPane {

    public AJScrollPane() {
        this.setBorder(ABorder.getABorder());
    }

}
