/*
 * Stand-in for ProtoView's pv.jfcx.JPVTree (a commercial Swing control, not served by any
 * registry): a JTree over PVNode nodes.
 */
package pv.jfcx;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class JPVTree extends JTree {

	public JPVTree(PVNode root) {
		super(new DefaultTreeModel(root));
	}

	/** Takes the node out of the tree's model. */
	public void removeNode(MutableTreeNode node) {
		((DefaultTreeModel) getModel()).removeNodeFromParent(node);
	}
}
