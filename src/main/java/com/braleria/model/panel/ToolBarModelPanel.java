/*
 * Panel whose getComp returns null for any name and whose getImageName returns a fixed key.
 */
package com.braleria.model.panel;

import com.braleria.model.baseGui.FPanel;

import java.awt.Component;

public class ToolBarModelPanel extends FPanel{

	public Component getComp(String compName){
		return null;
	}

	public String getImageName(){
		return "ToolBarModelPanel";
	}

}
