/*
 * Covers organisation and client records: the users, groups, user-group links, right levels and
 * language groups of company 2001, then client companies, the licence registry and workstation
 * registration. Each object is saved through its own save method and checked by direct queries or
 * by reloading a model. The column helper copies one column of any TableModel into a Vector so
 * that membership checks can use contains.
 */
package com.braleria.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DB.otherDB.CompanyWorkstationDB;
import com.braleria.DB.otherDB.UserDB;
import com.braleria.DbTestBase;
import com.braleria.model.Util.Secure;
import com.braleria.model.define.ClientDef;
import com.braleria.model.define.ClientDefModel;
import com.braleria.model.define.WorkItem;
import com.braleria.model.organ.AGroupItem;
import com.braleria.model.organ.AGroupModel;
import com.braleria.model.organ.ALevelModel;
import com.braleria.model.organ.AUserGroup;
import com.braleria.model.organ.AUserItem;
import com.braleria.model.organ.AUserModel;
import com.braleria.model.organ.AlevelItem;
import com.braleria.model.organ.AlngGroupItem;
import com.braleria.model.organ.AlngGroupModel;
import com.braleria.model.organ.ClientItem;
import com.braleria.model.organ.ClientModel;

import java.util.Date;
import java.util.Vector;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** M4 users, groups, links, levels, language groups; M5 client companies, licence registry, workstations. */
class OrganJobsTest extends DbTestBase {

	static Vector column(TableModel model, int col) {
		Vector values = new Vector();
		for (int i = 0; i < model.getRowCount(); i++)
			values.add(model.getValueAt(i, col));
		return values;
	}

	@Test
	void m4_usersGroupsAndTheirLinks() throws Exception {
		AUserItem user = new AUserItem();
		user.setName("m4user");
		user.setAccount("m4acc");
		user.setPWD("m4secret");
		user.setCompanyID(2001);
		user.save();
		String stored = queryString("select password from ar_user where ar_user_id=?", user.getKeyID());
		assertNotEquals("m4secret", stored);
		// The stored password differs from the input, yet Secure.decrypt restores it, so the
		// stored form is reversible.
		assertEquals("m4secret", Secure.decrypt(stored));
		// CheckAccount returns true when given the new account in upper case.
		assertTrue(UserDB.CheckAccount("M4ACC", 0));

		AGroupItem group = new AGroupItem();
		group.setName("m4group");
		group.setCompanyID(2001);
		group.setCurCompanyID(2001);
		group.save();
		AUserGroup link = new AUserGroup();
		link.setUserID(user.getKeyID());
		link.setGroupID(group.getKeyID());
		link.setCompanyID(2001);
		link.setCurCompanyID(2001);
		link.save();

		// the user's links, and the groups still open to him
		AUserItem loaded = MenuJobsTest.user(user.getKeyID());
		assertEquals("m4group", loaded.getLnkGroup().getField(0).getGroupName());
		// getGroups lists the fixture mgroup but not the group the user is already linked to.
		Vector open = column(loaded.getGroups(), 0);
		assertTrue(open.contains("mgroup") && !open.contains("m4group"));
		assertTrue(column(new AGroupModel(2001, true), 0).contains("m4group"));

		// a deleted user is gone from the company's users
		loaded.setState(2);
		loaded.save();
		assertFalse(column(new AUserModel(2001), 1).contains("m4user"));

		ALevelModel levels = new ALevelModel(2001, "m4");
		AlevelItem level = levels.addField();
		level.setName("m4level");
		level.setLngLevel(3);
		levels.save();
		// Levels and language groups are added through addField on their model and written by the
		// model's save.
		assertEquals(3, queryInt("select lnglevel from ar_rightlevel where idcompany=2001 and name='m4level'"));
		AlngGroupModel lngGroups = new AlngGroupModel(2001, "m4");
		AlngGroupItem lngGroup = lngGroups.addField();
		lngGroup.setName("m4lng");
		lngGroups.save();
		assertEquals(1, queryInt("select count(*) from ar_lnggroup where idcompany=2001 and name='m4lng'"));
	}

	@Test
	void m5_clientsLicenceRegistryAndWorkstations() throws Exception {
		ClientItem client = new ClientItem();
		client.setName("m5co");
		client.setCode("M5");
		client.setFormCompanyID(2001);
		client.setAccount("m5acc");
		client.setAccountPWD("m5pwd");
		client.setInitMobile("139");
		client.save();
		// Saving a client with an initial mobile number also queues one at_sms_request row for the
		// new company.
		assertEquals(1, queryInt("select count(*) from at_sms_request where idcompany=?", client.getKeyID()));
		// The client-list page for company 2001 holds this one client.
		ClientModel page = new ClientModel(2001, "", 0, 1);
		assertEquals(1, page.getRowCount());
		assertEquals("m5co", new ClientItem(client.getKeyID()).getName());
		// checkAccount returns true for META1 and false for the unused m5free.
		assertTrue(client.checkAccount("META1"));
		assertFalse(client.checkAccount("m5free"));

		// a registered name is updated in place and its old values logged
		ClientDef def = new ClientDef();
		def.setName("MetaReg");
		def.setShortName("mreg5");
		def.setStartDateTime(new Date());
		def.setWorkItem(new WorkItem("M5MAC", "m5pc", "127.0.0.1", "M5DBMAC", "m5db", "127.0.0.1"));
		// MetaReg already exists as company 2001, so saveItem updates that row. The new short name
		// is stored, the previous one, mreg, goes to ac_company_log, and the workstation lands in
		// ac_design.
		def.saveItem();
		assertEquals(2001, def.getKeyID());
		assertEquals("mreg5", queryString("select shortname from ac_company where name='MetaReg'"));
		assertEquals("mreg", queryString("select shortname from ac_company_log where idcompany=2001"));
		assertEquals(1, queryInt("select count(*) from ac_design where idcompany=2001 and mac='M5MAC'"));
		ClientDef fresh = new ClientDef();
		fresh.setName("MetaNew");
		fresh.setShortName("mnew");
		fresh.setCompanyTypeID(2001);
		// MetaNew gets a row of its own, so both short names appear in column 1 of ClientDefModel.
		fresh.saveItem();
		Vector registered = column(new ClientDefModel(), 1);
		assertTrue(registered.contains("mreg5") && registered.contains("mnew"));

		// an unknown workstation is registered once
		assertTrue(CompanyWorkstationDB.isExists(2001, "00-1A-M5", "m5pc", 2001, "N"));
		assertTrue(CompanyWorkstationDB.isExists(2001, "00:1a:m5", "m5pc", 2001, "N"));
		assertEquals(1, queryInt("select count(*) from ar_companyworkstation where idcompany=2001"));
	}
}
