/*
 * Exercises the organ, account and file models against md_organ and ah_file. An organ gets a
 * generated code and is saved; a second organ, added and deleted before the save, leaves no row.
 * An account is saved and linked to the organ. Reloading the organ tree shows the link with the
 * account's name. The organ is then deleted, and a file record with a null checker is registered
 * and listed.
 */
package com.braleria.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.model.accountModel.AccountItem;
import com.braleria.model.accountModel.AccountModel;
import com.braleria.model.accountModel.FileItem;
import com.braleria.model.accountModel.FileModel;
import com.braleria.model.accountModel.OrganItem;
import com.braleria.model.accountModel.OrganModel;
import com.braleria.model.accountModel.lnkAccountItem;

import java.util.Date;

import org.junit.jupiter.api.Test;

class OrganAccountTest extends DbTestBase {

	@Test
	void m22_organGetsAnAccountSetAndAFileIsRegistered() throws Exception {
		OrganModel organs = new OrganModel();
		OrganItem organ = (OrganItem) organs.add(organs.getNewCode("70", 0));
		organ.setName("branch");
		// an organ added and deleted again before the save is not stored
		OrganItem dropped = (OrganItem) organs.add(organs.getNewCode("70", 0));
		dropped.setName("dropped");
		organs.delete(dropped);
		organs.save();
		assertEquals(0, queryInt("select count(*) from md_organ where name='dropped'"));
		assertEquals("7001", organ.getCode());
		assertEquals("branch", queryString("select name from md_organ where idkey=?", organ.getKeyID()));

		AccountItem account = new AccountItem();
		account.setCode("7002");
		account.setName("branch books");
		account.setCreateDate(new Date());
		account.save();
		// AccountModel reads the accounts again, and the new one is found by name among its items.
		assertTrue(new AccountModel().getFields().stream().anyMatch(a -> ((AccountItem) a).getName().equals("branch books")));
		lnkAccountItem link = new lnkAccountItem();
		link.setOrganID(organ.getKeyID());
		link.setAccountID(account.getKeyID());
		// The link row joins organ and account by their keys, which exist only after both saves
		// above.
		link.save();

		OrganItem reloaded = (OrganItem) new OrganModel().getTreeNodes("70").get(0);
		// The reloaded organ's first account link carries the account's name and reports isHave as
		// true.
		lnkAccountItem linked = (lnkAccountItem) reloaded.getAccounts().get(0);
		assertEquals(account.getKeyID(), linked.getAccountID());
		assertEquals("branch books", linked.getName());
		assertTrue(linked.isHave());
		// The deletion goes through the original model and item, and only the save removes the
		// md_organ row.
		organs.delete(organ);
		organs.save();
		assertEquals(0, queryInt("select count(*) from md_organ where idkey=?", organ.getKeyID()));

		FileItem file = new FileItem();
		file.setTitle("rules");
		file.setSystemID(7000);
		file.setMenuTreeID(7000);
		file.setMenuID(7010);
		file.setChecker(null);
		file.save();
		assertEquals("rules", queryString("select title from ah_file where idfile=? and idmenu=7010", file.getKeyID()));
		assertNull(queryString("select checker from ah_file where idfile=?", file.getKeyID()));
		// FileModel, built for system 7000, tree 7000 and menu 7010, lists the new file by its
		// title.
		assertTrue(new FileModel(7000, 7000, 7010).getFields().stream().anyMatch(f -> ((FileItem) f).getTitle().equals("rules")));
	}
}
