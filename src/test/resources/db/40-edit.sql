-- Editing and bills data (ids 4000-4999), system 4000.
INSERT INTO AS_SYSTEM(IDSYSTEM, STRNAME, STRTITLE, SYSTEMCODE, ISACTIVE) VALUES (4000, 'edit', 'edit', '40', 'Y');
INSERT INTO AH_TYPE(IDTYPE, IDSYSTEM, NAME, TYPECODE, ISACTIVE) VALUES (4000, 4000, 'edit', '4000', 'Y');

-- the business tables
CREATE TABLE EDT_CUST (ID INTEGER PRIMARY KEY, CODE VARCHAR(20), NAME VARCHAR(50), ENAME VARCHAR(50),
  CREDIT NUMERIC(12,2), STATE VARCHAR(10), NOTE VARCHAR(100));
INSERT INTO EDT_CUST VALUES (4001, 'C01', 'alpha', ' ', 100, 'N', ' '), (4002, 'C02', 'beta', ' ', 50, 'N', ' '),
  (4003, 'C03', 'gamma', ' ', 10, 'N', ' ');

-- edit forms over EDT_CUST: 4000 for the customer lists, 4001 the one record ID=4001
INSERT INTO AH_EDIT(IDEDIT, IDSYSTEM, IDTYPEEDIT, STRNAME, STRTITLE, TABLENAME, TYPEDATASOURCE, TYPEEDIT, WHOLESELECT,
    STRCONDITION, BATCHREFID, IDSYSTEMREF, ISACTIVE, ISSAVELOG, ISREPEATLOADDATA, ISCHECKFORCE, ISSYSTEMPARAEDIT,
    ISCONTINUTE, IDCONN) VALUES
  (4000, 4000, '4000', 'cust', 'customer', 'EDT_CUST', 0, 0, 'select * from EDT_CUST', ' ', 0, 4000, 'Y', 'Y', 'N', 'N',
    'N', 'Y', 0),
  (4001, 4000, '4000', 'cust1', 'customer one', 'EDT_CUST', 0, 0, 'select * from EDT_CUST', 'ID=4001', 0, 4000, 'Y', 'N',
    'N', 'N', 'N', 'Y', 0);
INSERT INTO AH_EDITFIELD(IDEDITFIELD, IDEDIT, IDBILL, IDSYSTEM, STRNAME, STRTITLE, NAME, TITLE, ISSHOW, LNGSHOWORDER,
    IDTYPEFIELD, ISKEY, ISUNIQUE, COLUMNNAME, FIELDNAME, IDREFOBJECT, IDREFERENCEFIELD, IDSYSTEMREF, ISACTIVE) VALUES
  (4001, 4000, 0, 4000, 'ID', 'id', 'ID', 'id', 'N', 1, 21, 'Y', 'N', 'ID', 'ID', 0, 0, 4000, 'Y'),
  (4002, 4000, 0, 4000, 'CODE', 'code', 'CODE', 'code', 'Y', 2, 10, 'N', 'Y', 'CODE', 'CODE', 0, 0, 4000, 'Y'),
  (4003, 4000, 0, 4000, 'NAME', 'name', 'NAME', 'name', 'Y', 3, 10, 'N', 'N', 'NAME', 'NAME', 0, 0, 4000, 'Y'),
  (4004, 4000, 0, 4000, 'ENAME', 'ename', 'ENAME', 'ename', 'Y', 4, 10, 'N', 'N', 'ENAME', 'ENAME', 0, 0, 4000, 'Y'),
  (4005, 4000, 0, 4000, 'CREDIT', 'credit', 'CREDIT', 'credit', 'Y', 5, 22, 'N', 'N', 'CREDIT', 'CREDIT', 0, 0, 4000, 'Y'),
  (4006, 4000, 0, 4000, 'STATE', 'state', 'STATE', 'state', 'Y', 6, 10, 'N', 'N', 'STATE', 'STATE', 0, 0, 4000, 'Y'),
  (4007, 4000, 0, 4000, 'NOTE', 'note', 'NOTE', 'note', 'Y', 7, 10, 'N', 'N', 'NOTE', 'NOTE', 0, 0, 4000, 'Y'),
  (4011, 4001, 0, 4000, 'ID', 'id', 'ID', 'id', 'N', 1, 21, 'Y', 'N', 'ID', 'ID', 0, 0, 4000, 'Y'),
  (4012, 4001, 0, 4000, 'NAME', 'name', 'NAME', 'name', 'Y', 2, 10, 'N', 'N', 'NAME', 'NAME', 0, 0, 4000, 'Y'),
  (4013, 4001, 0, 4000, 'ENAME', 'ename', 'ENAME', 'ename', 'Y', 3, 10, 'N', 'N', 'ENAME', 'ENAME', 0, 0, 4000, 'Y'),
  (4014, 4001, 0, 4000, 'CREDIT', 'credit', 'CREDIT', 'credit', 'Y', 4, 22, 'N', 'N', 'CREDIT', 'CREDIT', 0, 0, 4000, 'Y');

-- list 4000: the customers, edited in a form (list type 0) or in their grid
INSERT INTO AH_LIST(IDLIST, IDSYSTEM, IDTYPELIST, NAME, TITLE, ISAUTOLOAD, TYPEDATASOURCE, WHOLESELECT, FORMWHERE,
    USERCONDITION, IDFIND, ISFILLADVFINDVALUE, ISHAVEFIND, IDTOOLBAR, STRMEMO, IDBILL, IDEDIT, IDFILTERTREE, LISTTYPE,
    ISCANSHOW, ISREPORTUSERCONNECT, ISSYSTEM, IDSYSTEMTREE, ISHAVEEDIT, ISMULT, ISTABLE, ISHAVESELECTCOL, ISZEROFILLNULL,
    IDSYSTEMEDIT, IDCONN, CONTENT, ISACTIVE) VALUES
  (4000, 4000, '4000', 'cust', 'customers', 'Y', 0, 'select ID,CODE,NAME,CREDIT,STATE from EDT_CUST', ' FROM EDT_CUST c',
    ' ', 0, 'N', 'N', 4000, ' ', 0, 4000, 0, 0, 'Y', 'N', 'N', 4000, 'Y', 'N', 'N', 'Y', 'N', 4000, 0, ' ', 'Y');
INSERT INTO AH_LISTFIELD(IDLISTFIELD, IDLIST, IDSYSTEM, NAME, TITLE, FIELDNAME, ISSHOW, LNGSHOWORDER, ISFIX, WIDTH, FORMAT,
    AILGN, IDTYPEFIELD, LNGORDER, ISDESC, LNGTOTAL, ISKEY, IDEDITFIELD, IDSYSTEMEDIT, IDFILTERREFFIELD, IDSYSTEMTREE,
    LNGOTHERTOTAL, LNKLNGDISPLAY, LNGFIELDLOCAL, LNGGANTT, ISACTIVE) VALUES
  (4001, 4000, 4000, 'ID', 'id', 'ID', 'N', 1, 'N', 60, ' ', 0, 21, 1, 'N', 0, 'Y', 4001, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4002, 4000, 4000, 'CODE', 'code', 'CODE', 'Y', 2, 'N', 60, ' ', 0, 10, 0, 'N', 0, 'N', 4002, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4003, 4000, 4000, 'NAME', 'name', 'NAME', 'Y', 3, 'N', 90, ' ', 0, 10, 0, 'N', 0, 'N', 4003, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4004, 4000, 4000, 'CREDIT', 'credit', 'CREDIT', 'Y', 4, 'N', 60, ' ', 0, 22, 0, 'N', 0, 'N', 4005, 4000, 0, 4000, 0, 0, 0,
    0, 'Y'),
  (4005, 4000, 4000, 'STATE', 'state', 'STATE', 'Y', 5, 'N', 40, ' ', 0, 10, 0, 'N', 0, 'N', 4006, 4000, 0, 4000, 0, 0, 0, 0,
    'Y');

-- rules: a credit not below 0 (field), a name used once (save), no delete of a customer with orders,
-- no audit of an audited customer (button 4001)
INSERT INTO AH_DATARULE(IDDATARULE, IDBILL, IDEDIT, IDFIELD, IDPROCESS, IDPROCESSFIELD, IDBUT, IDSYSTEM, TYPERULE,
    STRWHOLERULE, STRCONDITION, STRMESSAGE, LNGERR, LNGORDER, ISGROUP, ISDELCHECK, ISREVERSE, ISITEMCHECK, ISLISTCHECK,
    ISGROUPCHECK, ISACTIVE, CONTENT) VALUES
  (4001, 0, 4000, 4005, 0, 0, 0, 4000, 0, '@CREDIT@>=0', ' ', 'credit below zero', 1, 1, 'N', 'N', 'N', 'N', 'N', 'N', 'Y', ' '),
  (4002, 0, 4000, 0, 0, 0, 0, 4000, 1, 'select 1 from EDT_CUST where NAME=''@NAME@'' and ID<>@ID@', ' ', 'name @NAME@ is used',
    2, 1, 'N', 'N', 'Y', 'N', 'N', 'N', 'Y', ' '),
  (4003, 0, 4000, 0, 0, 0, 0, 4000, 0, '''@STATE@''<>''A''', ' ', 'an audited customer stays', 3, 1, 'N', 'Y', 'N', 'N', 'N',
    'N', 'Y', ' '),
  (4004, 0, 4000, 0, 0, 0, 4001, 4000, 0, '''@STATE@''<>''A''', ' ', 'already audited', 4, 1, 'N', 'N', 'N', 'N', 'N', 'N',
    'Y', ' ');

-- toolbar 4000: the audit button sets STATE to A
INSERT INTO AH_TOOLBARMODEL(IDBUTTONMODEL, IDTOOLBAR, IDSYSTEM, IDMODULEOPERATION, IDMODULEGROUP, IDEDIT, NAME, TITLE,
    UPDATECOL, UPDATEVALUE, LNGORDER) VALUES (4001, 4000, 4000, 0, 0, 0, 'audit', 'audit', 'STATE', 'A', 1);

-- actions: after a customer is saved its NOTE is stamped; a change of NAME calls the sample callout,
-- which fills ENAME
INSERT INTO AH_EDITACTION(IDEDITACTION, IDBILL, IDEDIT, IDFIELD, IDBUTMODEL, IDLIST, IDSYSTEM, LNGORDER, PROCESS,
    TYPEPROCESS, ISSAVEAFTER, ISGROUP, CONDITION, ISACTIVE, ISITEM, LNGTHREADED, ISCHANGERUN, CONTENT) VALUES
  (4001, 0, 4000, 0, 0, 0, 4000, 1, 'update EDT_CUST set NOTE=''saved @CODE@'' where ID=@ID@', 1, 'Y', 'N', ' ', 'Y', 'N', 0,
    'N', ' '),
  (4002, 0, 4001, 4012, 0, 0, 4000, 1, 'com.braleria.model.callout.CalloutUser.rate', 3, 'N', 'N', ' ', 'Y', 'N', 0, 'N', ' '),
  (4003, 0, 0, 0, 4001, 0, 4000, 1, 'update EDT_CUST set NOTE=''audited'' where ID=@ID@', 1, 'Y', 'N', ' ', 'Y', 'N', 0, 'N',
    ' ');

CALL AH_AHINITTABLE();
