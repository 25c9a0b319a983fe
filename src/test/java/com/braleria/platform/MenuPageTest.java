/*
 * Builds a menu page of menu type 1500 with two entries and saves its layout, both as an XML file
 * and in the database. It then draws the page to a JPEG. New pages of the same type, plain and
 * editable, must then show the saved positions again, and a layout that cannot be written must
 * raise an error. The helpers build entries and the type item of system 1500.
 */
package com.braleria.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.DbTestBase;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.MenuImageItem;
import com.braleria.model.formItems.TreeItem;
import com.braleria.model.mainModel.MainListItem;
import com.braleria.model.panel.MenuData;
import com.braleria.model.panel.MenuDataSimple;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuPageTest extends DbTestBase {
	@TempDir
	Path dir;

	static MainListItem item(String code, String title, int typeOperation) {
		MainListItem item = new MainListItem();
		item.setSystemID(1500);
		item.setTypeCode(code);
		item.setTitle(title);
		item.setTypeOperation(typeOperation);
		return item;
	}

	/**
	 * The type item has key and code 1500; the layout file of its pages is the menu file name for
	 * pfmenu_1500_1500.
	 */
	static MainListItem menuType() {
		MainListItem type = item("1500", "pfmenu", 1);
		type.setType(true);
		type.setKeyID(1500);
		return type;
	}

	@Test
	void t8_aMenuPageIsSavedAsLayoutImageAndInTheDatabaseThenReadBack() throws Exception {
		// Deleting a layout file left by an earlier run makes the first page start from its
		// default layout.
		new File(FileDataUtil.getNewMenuFileName("pfmenu_1500_1500")).delete();
		Vector items = new Vector();
		items.add(item("15000001", "订单", 4));
		items.add(item("15000002", "客户 & 供应商", 3));
		MenuDataSimple page = new MenuDataSimple((JFrame) null);
		page.setTypeItem(menuType(), items);
		assertEquals(3, page.getGuiObjectMap().size());

		FormFile layout = page.getFormFile();
		// moved by the user, so only the saved layout puts it there again
		((TreeItem) page.getPanelItem().getField("15000002")).setX(300);
		layout.saveXMLFile();
		// saveFile stores the written layout file in the database under the two 1500 IDs.
		AMenuTreeDB.saveFile(layout.getFile(), 1500, 1500);
		File jpg = dir.resolve("page.jpg").toFile();
		// The page is drawn into the JPEG, which must come out 760 pixels wide.
		page.setJPGFile(jpg);
		BufferedImage image = ImageIO.read(jpg);
		assertEquals(760, image.getWidth());

		// a new page of the same menu type takes its layout from the database
		MenuDataSimple again = new MenuDataSimple((JFrame) null);
		again.setTypeItem(menuType(), items);
		assertEquals(3, again.getGuiObjectMap().size());
		// saved is read from the first page after the move, so its position is the one that went
		// into the layout.
		TreeItem saved = (TreeItem) page.getPanelItem().getField("15000002");
		TreeItem read = (TreeItem) again.getPanelItem().getField("15000002");
		assertEquals(saved.getX(), read.getX());
		assertEquals(saved.getY(), read.getY());
		assertEquals(300, read.getX());
		assertEquals("客户 & 供应商", ((MenuImageItem) read).getText());
		// The second page's layout file is the same menu file path that the test deleted at the
		// start.
		assertEquals(FileDataUtil.getNewMenuFileName("pfmenu_1500_1500"), again.getFormFile().getFile().getPath());

		// the editable page opened with a frame shows the same layout
		MenuData edit = new MenuData((JFrame) null);
		edit.setTypeItem(menuType(), items);
		assertEquals(300, ((TreeItem) edit.getPanelItem().getField("15000002")).getX());

		// a layout that cannot be written is reported, not taken for saved
		layout.setFile(dir.resolve("gone").resolve("page.fxml").toFile());
		assertThrows(RuntimeException.class, layout::saveXMLFile);
	}
}
