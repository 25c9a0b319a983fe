-- Metadata data (ids 2000-2999): systems 2001 and 2002, a category and menus, a company with users,
-- groups and grants, toolbars and template buttons, a licence registry entry.
INSERT INTO AS_SYSTEM(IDSYSTEM, STRNAME, STRTITLE, STRMEMO, SYSTEMCODE, ISACTIVE)
  VALUES (2001, 'meta', 'meta', 'meta', '20', 'Y'), (2002, 'meta2', 'meta2', 'meta2', '21', 'Y');
INSERT INTO AH_TYPE(IDTYPE, IDSYSTEM, NAME, STRMEMO, TYPECODE, LNGORDER, ISACTIVE)
  VALUES (2001, 2001, 'mcat', 'mcat', '01', 1, 'Y'), (2002, 2002, 'mcat2', 'mcat2', '01', 1, 'Y');
INSERT INTO AH_MENU(IDAHMENU, IDSYSTEM, IDSYSTEMSOURCE, IDTYPE, NAME, TITLE, DESCRIPTION, TYPEOPERATION,
    LNGORDER, LNGHOME, ISACTIVE, IDAHLIST, IDAHREPORT, IDAHPROCESS, IDEDIT, IDBILL, IDBARCODE, IDAHREF,
    IDTOOLBAR, ICONNAME, SHORTTITLE, CLASSNAME)
  VALUES (2001, 2001, 2001, 2001, 'mgroup', 'm-group', 'm-group', 3, 1, 0, 'Y', 0, 0, 0, 0, 0, 0, 0, 2001, ' ', ' ', ' '),
         (2002, 2001, 2001, 2001, 'mdirect', 'm-direct', 'm-direct', 3, 2, 0, 'Y', 0, 0, 0, 0, 0, 0, 0, 0, ' ', ' ', ' '),
         (2003, 2001, 2001, 2001, 'mnone', 'm-none', 'm-none', 3, 3, 0, 'Y', 0, 0, 0, 0, 0, 0, 0, 0, ' ', ' ', ' ');

-- a company with a user in a group that is granted menu 2001; menu 2002 is granted to the user
INSERT INTO AS_COMPANY(IDCOMPANY, NAME, SHORTNAME, CODE, LNGPDWDATE, LNGWORKSTATION, ISACTIVE, IDCOMPANYFROM)
  VALUES (2001, 'MetaCo', 'mco', 'M2001', 90, 5, 'Y', 2001);
INSERT INTO AR_USER(AR_USER_ID, NAME, ACCOUNTS, LNGPWCOUNT, ISADMIN, ISSUSPEND, ISNET, NETIP, IDCOMPANY, ISWEB,
    ISWEBLOCK, NETADDRESS, ISSINGLE, ISACTIVE, IDRIGHTLEVEL, IDLNGGROUP, BUSINESS_ID)
  VALUES (2001, 'Meta One', 'meta1', 3, 'N', 'N', 'N', ' ', 2001, 'N', 'N', ' ', 'N', 'Y', 0, 0, 0),
         (2002, 'Meta Two', 'meta2', 3, 'N', 'N', 'N', ' ', 2001, 'N', 'N', ' ', 'N', 'Y', 0, 0, 0),
         (2003, 'Meta Three', 'meta3', 3, 'N', 'N', 'N', ' ', 2001, 'N', 'N', ' ', 'N', 'Y', 0, 0, 0);
INSERT INTO AR_GROUP(AR_GROUP_ID, NAME, GROUPCODE, MEMO, TYPEGROUP, NETIP, IDCOMPANY, ISGROUP, ISTEMP)
  VALUES (2001, 'mgroup', 'G1', ' ', 0, ' ', 2001, 'Y', 'N'), (2002, 'mgroup2', 'G2', ' ', 0, ' ', 2001, 'Y', 'N');
INSERT INTO AR_LNKUSERGROUP(IDLNKUSERGROUP, AR_USER_ID, AR_GROUP_ID, IDCOMPANY, CURCOMPANYID)
  VALUES (2001, 2001, 2001, 2001, 2001);
INSERT INTO AR_GROUPMENU(IDLNKGROUPMENU, AR_GROUP_ID, AH_MENU_ID, IDSYSTEM, IDUSER, IDCOMPANY)
  VALUES (2001, 2001, 2001, 2001, 0, 0), (2002, 0, 2002, 2001, 2001, 0);

-- toolbar 2001 of menu 2001 with a controlled button, and the base buttons of module -2001
INSERT INTO AS_MODULEOPERATION(IDMODULEOPERATION, IDMODULE, NAME, TITLE, TIP, MNEMONIC, ICONNAME, LNGORDER,
    ACTIONNAME, ACTIONCLASS, ISINITENABLE, ISSAVELOG, VISIBLEEXPRESS, ENABLEEXPRESS, LNGMENU, ISCONTROL,
    ISLNKEDIT, ISWEBSHOW, ISINTOOLBARSHOW, KEYSTROKE, KEYMASK, ISPOPMENU, ISITEM, STRMEMO)
  VALUES (2001, -2001, 'mSave', 'Save', 'save', 'S', ' ', 1, 'save', ' ', 'Y', 'N', ' ', '#IDKEY#>0', 0, 'N', 'N', 'Y', 'Y', 0, 0, 'N', 'N', 'Y'),
         (2002, -2001, 'mAudit', 'Audit', 'audit', 'A', ' ', 2, 'audit', ' ', 'Y', 'N', ' ', ' ', 0, 'Y', 'N', 'Y', 'Y', 0, 0, 'N', 'N', 'Y');

INSERT INTO AH_TOOLBAR(IDTOOLBAR, IDSYSTEM) VALUES (2001, 2001);
INSERT INTO AH_TOOLBARMODEL(IDBUTTONMODEL, IDTOOLBAR, IDSYSTEM, IDSYSTEMSOURCE, TITLE, TIP, MNEMONIC, ICONNAME,
    LNGORDER, ISVISIBLE, TABINDEX, IDMODULEOPERATION, ENABLEEXPRESS, ISINTOOLBARSHOW, MENUMNEMONIC, KEYSTROKE,
    KEYMASK, MENUTEXT, EXTENDCONDITION, UPDATECOL, UPDATEVALUE, IDREFACTION, IDSTATEACTION, ISMOVEOUT,
    ISALLCHILD, NAME, MESSAGE, AFTERMESSAGE, IDBUSINESS, IDMODULEGROUP, ISPOPMENU, IDEDIT, ISDCLICK, ISITEM,
    ISINITENABLE, CONTENT)
  VALUES (2001, 2001, 2001, 2001, 'Audit', 'audit', 'A', ' ', 1, 'Y', 0, 2002, '@QTY@>0', 'Y', ' ', 0, 0, ' ', ' ',
          ' ', ' ', 0, 0, 'N', 'N', 'bAudit', ' ', ' ', 0, 0, 'N', 0, 'N', 'N', 'Y', ' '),
         (2002, 2001, 2001, 2001, 'Save', 'save', 'S', ' ', 2, 'Y', 0, 2001, ' ', 'Y', ' ', 0, 0, ' ', ' ',
          ' ', ' ', 0, 0, 'N', 'N', 'bSave', ' ', ' ', 0, 0, 'N', 0, 'N', 'N', 'Y', ' ');

-- the licence registry: a company type and one registered company
INSERT INTO AS_TYPECOMPANY(IDTYPECOMPANY, NAME) VALUES (2001, 'mtype');
INSERT INTO AC_COMPANY(IDCOMPANY, NAME, SHORTNAME, COMPANY_TEL, COMPANY_FAX, COMPANY_ADDRESS, COMPANY_POST,
    COMPANY_EMAIL, COMPANY_PRINCIPAL, COMPANY_MOBILE, IDTYPECOMPANY, LNGWORKSTATION, STARTDATETIME, ISDESIGN,
    ISNEEDDESIGN, ISPROJECT, ISACTIVE)
  VALUES (2001, 'MetaReg', 'mreg', '1', '2', 'addr', 'post', 'm@x', 'p', 'mob', 2001, 5, DATE '2024-01-01', 'N',
          'Y', 'N', 'Y');
