/*
 * Covers menu design, a user's menu tree and rights, through the models and DB helpers that read
 * and write ah_type, ah_menu, as_system and the ar_ tables. Several tests set the logged-in user
 * and temp group on the shared AhSystemInit instance before building a tree, so what a tree shows
 * depends on that state. The last test resets the temp group to 0 in a finally block. The user
 * helper scans the users of company 2001 by key, and the menu helper scans main-list items for a
 * menu id in system 2001; both return null when nothing matches.
 */
package com.braleria.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.DB.otherDB.UserRightMenuDB;
import com.braleria.DbTestBase;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.listModel.AEditConstant;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.mainModel.AllMenuTree;
import com.braleria.model.mainModel.MainListItem;
import com.braleria.model.menuEdit.AMenuEditModel;
import com.braleria.model.menuEdit.MenuTreeAll;
import com.braleria.model.menuEdit.MenuTreeModel;
import com.braleria.model.organ.AUserItem;
import com.braleria.model.organ.AUserModel;
import com.braleria.model.right.AMenuModel;
import com.braleria.model.right.UserMenuModel;

import java.sql.Connection;
import java.util.Vector;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** M1 systems, categories and menus; M2 a user's menu tree and my menu; M3 rights. */
class MenuJobsTest extends DbTestBase {

	static AUserItem user(int id) {
		Vector users = new AUserModel(2001).getFields();
		for (int i = 0; i < users.size(); i++) {
			if (((AUserItem) users.get(i)).getKeyID() == id)
				return (AUserItem) users.get(i);
		}
		return null;
	}

	static MainListItem menu(Vector items, int idMenu) {
		for (int i = 0; i < items.size(); i++) {
			MainListItem item = (MainListItem) items.get(i);
			// Items of other systems that carry the same menu id are skipped.
			if (item.getMenuID() == idMenu && item.getSystemID() == 2001)
				return item;
		}
		return null;
	}

	@Test
	void m1_systemsCategoriesAndMenusAreDesigned() throws Exception {
		Connection conn = conn();
		// a new system with its id-0 rows and a category; it is deleted only once it is empty
		int sys = AMenuTreeDB.saveSystem("m1sys", "m1sys", "M1", true);
		// Creating a system also writes its ah_type row with idtype 0.
		assertEquals(1, queryInt("select count(*) from ah_type where idtype=0 and idsystem=?", sys));
		int type = AMenuTreeDB.SaveMenuObj("01", "m1cat", sys, 0, 1, conn, 0, " ", " ", " ");
		AMenuTreeDB.updateTitle("m1cat2", sys, type, 0, conn, " ", " ", " ");
		assertEquals("m1cat2", queryString("select name from ah_type where idtype=? and idsystem=?", type, sys));
		// The tree-menu and system lists of AEditConstant must match counts queried with the same
		// filters, so the new category is already included.
		assertEquals(queryInt("select count(*) from ah_type where idsystem not in (0,-1) and idtype!=0"), AEditConstant.getTreeMenus().size());
		assertEquals(queryInt("select count(*) from as_system where idsystem>0 or idsystem=-2"), AEditConstant.getSystems().size());
		// Deleting the system while its category exists throws. Once the category is gone, the
		// same call removes the system and all its ah_type rows.
		assertThrows(Exception.class, () -> AMenuTreeDB.delMenu(sys, 0, 0, conn));
		AMenuTreeDB.delMenu(sys, type, 0, conn);
		AMenuTreeDB.delMenu(sys, 0, 0, conn);
		assertEquals(0, queryInt("select count(*) from as_system where idsystem=?", sys));
		assertEquals(0, queryInt("select count(*) from ah_type where idsystem=?", sys));

		// a menu in system 2001, seen by the menu-tree editor under its category
		int idMenu = AMenuTreeDB.SaveMenuObj("", "m1menu", 2001, 2001, 3, conn, 3, " ", "m1", "m1.Cls");
		MenuTreeAll tree = new MenuTreeAll();
		MenuTreeModel cat = tree.getTypeID("2001");
		TableModel rows = tree.getTableModel(tree.getAllObject().indexOf(cat));
		Vector names = new Vector();
		for (int i = 0; i < rows.getRowCount(); i++)
			names.add(rows.getValueAt(i, 0));
		assertTrue(names.contains("m1menu") && names.contains("mgroup"));
		tree.setIsTree(false);
		AMenuEditModel item = null;
		// Nodes are fetched with the tree flag off, and the loop keeps the last node whose key is
		// the new menu.
		for (Object node : tree.getTreeNodes(cat)) {
			if (node instanceof AMenuEditModel && ((AMenuEditModel) node).getKeyID() == idMenu)
				item = (AMenuEditModel) node;
		}

		// the menu renamed in the menu-tree editor
		item.setName("m".repeat(4001));
		item.setState(1);
		assertThrows(Exception.class, () -> tree.saveMenuItem());
		item.setName("m1renamed");
		item.setState(1);
		tree.saveMenuItem();

		// bound to an edit form, copied to system 2002, then deleted with the form
		exec("insert into ah_edit(idedit, idsystem, strname, strtitle) values (2001, 2001, 'm1edit', 'm1edit')");
		AhMenu menu = new AhMenu(idMenu, 2001);
		menu.setEditID(2001);
		menu.save();
		// The menu is copied into system 2002, and the check expects the copy to carry the renamed
		// title.
		AMenuTreeDB.CopyObject(3, 2001, idMenu, 2002, 2001);
		assertEquals("m1renamed", queryString("select name from ah_menu where idsystem=2002 and idahmenu=2001"));
		// Deleting the menu in 2001 also removes the ah_edit row it was bound to.
		AMenuTreeDB.delMenu(2001, 0, idMenu, conn);
		assertEquals(0, queryInt("select count(*) from ah_menu where idsystem=2001 and idahmenu=?", idMenu));
		assertEquals(0, queryInt("select count(*) from ah_edit where idsystem=2001 and idedit=2001"));
	}

	@Test
	void m2_userSeesGrantedMenusAndKeepsHisOwnMenu() throws Exception {
		// The user-menu model reads the current user from AhSystemInit, so the user is set first.
		AhSystemInit.getMy(null).setUserItem(user(2001));
		UserMenuModel my = new UserMenuModel(2001, null);
		int row = -1;
		for (int i = 0; i < my.getRowCount(); i++) {
			if (my.getField(i).getMenuID() == 2002)
				row = i;
		}
		// chosen, unchosen and chosen again
		my.getField(row).setLngOrder(1);
		for (boolean select : new boolean[] {true, false, true}) {
			// Column 3 is the chosen flag. Saving after each of the three toggles must leave
			// exactly one ar_usermenu row, neither a duplicate nor none.
			my.setValueAt(Boolean.valueOf(select), row, 3);
			my.save();
		}
		assertEquals(1, queryInt("select count(*) from ar_usermenu where iduser=2001 and idmenu=2002 and idsystem=2001"));

		// Menu 2001 is reached through the user's group, 2002 through the direct grant, and 2003
		// by neither.
		AllMenuTree tree = new AllMenuTree(null);
		assertNotNull(menu(tree.getAllObject(), 2001)); // through the group
		assertNotNull(menu(tree.getAllObject(), 2002)); // granted to the user
		assertEquals(null, menu(tree.getAllObject(), 2003));
		assertNotNull(menu(tree.getMyMenu(), 2002));
	}

	@Test
	void m3_pageLinksAndBusinessButtonsNeedAGrantedMenu() throws Exception {
		// a page link to the (list-less) menus, and a business button on the toolbar of a bill menu
		// granted to user 2001 directly
		exec("insert into ah_refaction(idrefaction, idsystem, idbilltarget, idlisttarget, idprocesstarget, idreporttarget)"
				+ " values (2001, 2001, 0, 0, 0, 0)");
		// Bill menu 2004 carries toolbar 2002, whose button 2003 holds business 2001. The
		// ar_groupmenu row with group 0 grants the menu to user 2001 only.
		exec("insert into ah_menu(idahmenu, idsystem, idsystemsource, idtype, name, title, typeoperation, idbill, idtoolbar)"
				+ " values (2004, 2001, 2001, 2001, 'mbill', 'm-bill', 3, 2001, 2002)");
		exec("insert into ah_business(idbusiness, idsystem, typebusiness, idtypebillto, idtypebillfrom, title)"
				+ " values (2001, 2001, -7, 2001, 0, 'm3biz')");
		exec("insert into ah_toolbarmodel(idbuttonmodel, idtoolbar, idsystem, idbusiness) values (2003, 2002, 2001, 2001)");
		exec("insert into ar_groupmenu(idlnkgroupmenu, ar_group_id, ah_menu_id, idsystem, iduser, idcompany)"
				+ " values (2003, 0, 2004, 2001, 2001, 0)");
		ToolBarModel toolbar = ModelManage.getToolbarModel(2001, 2001);
		// With temp group 0, only the user's own grants count. User 2003 has none for menu 2004,
		// so both checks turn false for him.
		AhSystemInit.getMy(null).setTempGroupID(0); // a login without a temp group
		AhSystemInit.getMy(null).setUserItem(user(2001));
		assertTrue(UserRightMenuDB.isCanUserRefAction(2001, 2001, toolbar));
		assertTrue(UserRightMenuDB.isCanUserBusiness(2001, 2001, toolbar));
		AhSystemInit.getMy(null).setUserItem(user(2003));
		assertFalse(UserRightMenuDB.isCanUserRefAction(2001, 2001, toolbar));
		assertFalse(UserRightMenuDB.isCanUserBusiness(2001, 2001, toolbar));
	}

	@Test
	void m3_groupGetsMenusAndButtons() throws Exception {
		AMenuModel rights = new AMenuModel(false);
		rights.setOrgan(2002, AMenuModel.GROUP, false);
		menu(rights.getAllObject(), 2003).setSelect(true);
		TableModel buttons = rights.getMenuModel(2001, 2001);
		// Menu 2001 of system 2001 offers one button for the group. Setting column 2 true grants
		// it, and saveItem writes both the menu grant and the button grant.
		assertEquals(1, buttons.getRowCount());
		buttons.setValueAt(Boolean.TRUE, 0, 2);
		rights.saveItem();
		assertEquals(1, queryInt("select count(*) from ar_groupmenu where ar_group_id=2002 and ah_menu_id=2003"));
		assertEquals(1, queryInt("select count(*) from ar_groupmenuuser where idgroup=2002 and idmenu=2001 and idbuttonmodel=2001"));

		// a user of the group sees the menu in the rights tree in view mode
		exec("insert into ar_lnkusergroup(idlnkusergroup, ar_user_id, ar_group_id, idcompany, curcompanyid) values (2002, 2002, 2002, 2001, 2001)");
		AMenuModel view = new AMenuModel(true);
		// After user 2002 is linked to group 2002, view mode shows him the granted menu 2003 but
		// not 2002.
		view.setOrgan(2002, AMenuModel.USER, false);
		assertNotNull(menu(view.getAllObject(), 2003));
		assertEquals(null, menu(view.getAllObject(), 2002));

		// an admin logged in with the group as temp group sees a granted menu copied from system 2002
		exec("insert into ah_menu(idahmenu, idsystem, idsystemsource, idtype, name, title, typeoperation, isactive)"
				+ " values (2005, 2001, 2002, 2001, 'mcopy', 'm-copy', 3, 'Y')");
		exec("insert into ar_groupmenu(idlnkgroupmenu, ar_group_id, ah_menu_id, idsystem, iduser, idcompany)"
				+ " values (2005, 2002, 2005, 2002, 0, 0)");
		AUserItem admin = user(2003);
		admin.setAdmin(true);
		AhSystemInit.getMy(null).setUserItem(admin);
		// Menu 2005 lives in system 2001 but is granted under idsystem 2002, and an admin with
		// temp group 2002 still sees it. The finally resets the temp group so later tests run
		// without it.
		AhSystemInit.getMy(null).setTempGroupID(2002);
		try {
			assertNotNull(menu(new AllMenuTree(null).getAllObject(), 2005));
		} finally {
			AhSystemInit.getMy(null).setTempGroupID(0);
		}
	}
}
