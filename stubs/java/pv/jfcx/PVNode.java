/*
 * Stand-in for ProtoView's pv.jfcx.PVNode (a commercial Swing control, not served by any
 * registry): a tree node holding a user object, as javax.swing.tree.DefaultMutableTreeNode.
 */
package pv.jfcx;

import javax.swing.tree.DefaultMutableTreeNode;

public class PVNode extends DefaultMutableTreeNode {

	public PVNode(Object userObject) {
		super(userObject);
	}
}
