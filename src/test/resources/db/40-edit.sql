-- Editing and bills data (ids 4000-4999), system 4000.
INSERT INTO AS_SYSTEM(IDSYSTEM, STRNAME, STRTITLE, SYSTEMCODE, ISACTIVE) VALUES (4000, 'edit', 'edit', '40', 'Y');
INSERT INTO AH_TYPE(IDTYPE, IDSYSTEM, NAME, TYPECODE, ISACTIVE) VALUES (4000, 4000, 'edit', '4000', 'Y');

-- the business tables
CREATE TABLE EDT_CUST (ID INTEGER PRIMARY KEY, CODE VARCHAR(20), NAME VARCHAR(50), ENAME VARCHAR(50),
  CREDIT NUMERIC(12,2), STATE VARCHAR(10), NOTE VARCHAR(100));
INSERT INTO EDT_CUST VALUES (4001, 'C01', 'alpha', ' ', 100, 'N', ' '), (4002, 'C02', 'beta', ' ', 50, 'N', ' '),
  (4003, 'C03', 'gamma', ' ', 10, 'N', ' '), (4004, 'C04', 'omega', ' ', 10, 'A', ' '), (4005, 'C05', 'sigma', ' ', 10, 'N', ' '),
  (4006, 'D01', 'dup', ' ', 0, 'N', ' '), (4007, 'D02', 'dup', ' ', 0, 'N', ' ');
CREATE TABLE EDT_TREE (ID INTEGER PRIMARY KEY, CODE VARCHAR(20), NAME VARCHAR(50));
INSERT INTO EDT_TREE VALUES (4101, '01', 'food'), (4102, '0101', 'fruit'), (4103, '02', 'tools');

-- edit forms: 4000 for the customer lists, 4001 the one customer ID=4001, 4002 the kinds
INSERT INTO AH_EDIT(IDEDIT, IDSYSTEM, IDTYPEEDIT, STRNAME, STRTITLE, TABLENAME, TYPEDATASOURCE, TYPEEDIT, WHOLESELECT,
    STRCONDITION, BATCHREFID, IDSYSTEMREF, ISACTIVE, ISSAVELOG, ISREPEATLOADDATA, ISCHECKFORCE, ISSYSTEMPARAEDIT,
    ISCONTINUTE, IDCONN) VALUES
  (4000, 4000, '4000', 'cust', 'customer', 'EDT_CUST', 0, 0, 'select * from EDT_CUST', ' ', 0, 4000, 'Y', 'Y', 'N', 'N',
    'N', 'Y', 0),
  (4001, 4000, '4000', 'cust1', 'customer one', 'EDT_CUST', 0, 0, 'select * from EDT_CUST', 'ID=4001', 0, 4000, 'Y', 'N',
    'N', 'N', 'N', 'Y', 0),
  (4002, 4000, '4000', 'tree', 'kinds', 'EDT_TREE', 0, 0, 'select * from EDT_TREE', ' ', 0, 4000, 'Y', 'N', 'N', 'N', 'N',
    'Y', 0);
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
  (4014, 4001, 0, 4000, 'CREDIT', 'credit', 'CREDIT', 'credit', 'Y', 4, 22, 'N', 'N', 'CREDIT', 'CREDIT', 0, 0, 4000, 'Y'),
  (4021, 4002, 0, 4000, 'ID', 'id', 'ID', 'id', 'N', 1, 21, 'Y', 'N', 'ID', 'ID', 0, 0, 4000, 'Y'),
  (4022, 4002, 0, 4000, 'CODE', 'code', 'CODE', 'code', 'Y', 2, 10, 'N', 'Y', 'CODE', 'CODE', 0, 0, 4000, 'Y'),
  (4023, 4002, 0, 4000, 'NAME', 'name', 'NAME', 'name', 'Y', 3, 10, 'N', 'N', 'NAME', 'NAME', 0, 0, 4000, 'Y');
-- the kind codes are layered 2+2+2 and numbered automatically
INSERT INTO AU_LAYERRULE(IDLAYERRULE, IDEDITMODEL, IDFIELD, IDSYSTEM, NAME, WHOLEMAXLEN, MAXLAYER, SINGLELAYERMAXLEN,
    ISAUTOCODE, ONELENGTH, TWOLENGTH, THREELENGTH, FOURLENGTH, FIVELENGTH, SIXLENGTH, MEMO, CONDTION, ISACTIVE)
  VALUES (4001, 4002, 4022, 4000, 'kinds', 6, 3, 2, 'Y', 2, 2, 2, 0, 0, 0, ' ', ' ', 'Y');

-- lists: 4000 the customers, edited in a form (list type 0) or in their grid; 4001 the customers
-- as a table form (type 1); 4002 the kinds as a tree (type 2); 4004 the duplicate customers to merge
INSERT INTO AH_LIST(IDLIST, IDSYSTEM, IDTYPELIST, NAME, TITLE, ISAUTOLOAD, TYPEDATASOURCE, WHOLESELECT, FORMWHERE,
    USERCONDITION, IDFIND, ISFILLADVFINDVALUE, ISHAVEFIND, IDTOOLBAR, STRMEMO, IDBILL, IDEDIT, IDFILTERTREE, LISTTYPE,
    ISCANSHOW, ISREPORTUSERCONNECT, ISSYSTEM, IDSYSTEMTREE, ISHAVEEDIT, ISMULT, ISTABLE, ISHAVESELECTCOL, ISZEROFILLNULL,
    IDSYSTEMEDIT, IDCONN, CONTENT, ISACTIVE) VALUES
  (4000, 4000, '4000', 'cust', 'customers', 'Y', 0, 'select ID,CODE,NAME,CREDIT,STATE from EDT_CUST', ' FROM EDT_CUST c',
    ' ', 0, 'N', 'N', 4000, ' ', 0, 4000, 0, 0, 'Y', 'N', 'N', 4000, 'Y', 'N', 'N', 'N', 'N', 4000, 0, ' ', 'Y'),
  (4001, 4000, '4000', 'cust2', 'customers 2', 'Y', 0, 'select ID,CODE,NAME,CREDIT,STATE from EDT_CUST', ' FROM EDT_CUST c',
    ' ', 0, 'N', 'N', 0, ' ', 0, 4000, 0, 1, 'Y', 'N', 'N', 4000, 'Y', 'N', 'N', 'N', 'N', 4000, 0, ' ', 'Y'),
  (4002, 4000, '4000', 'kinds', 'kinds', 'Y', 0, 'select ID,CODE,NAME from EDT_TREE', ' FROM EDT_TREE t', ' ', 0, 'N', 'N',
    0, ' ', 0, 4002, 0, 2, 'Y', 'N', 'N', 4000, 'Y', 'N', 'N', 'N', 'N', 4000, 0, ' ', 'Y'),
  (4004, 4000, '4000', 'dups', 'duplicates', 'Y', 0, 'select ID,CODE,NAME from EDT_CUST where CODE like ''D%''',
    ' FROM EDT_CUST c', ' ', 0, 'N', 'N', 0, ' ', 0, 4000, 0, 0, 'Y', 'N', 'N', 4000, 'N', 'N', 'N', 'Y', 'N', 4000, 0, ' ', 'Y');
INSERT INTO AH_LISTFIELD(IDLISTFIELD, IDLIST, IDSYSTEM, NAME, TITLE, FIELDNAME, ISSHOW, LNGSHOWORDER, ISFIX, WIDTH, FORMAT,
    AILGN, IDTYPEFIELD, LNGORDER, ISDESC, LNGTOTAL, ISKEY, IDEDITFIELD, IDSYSTEMEDIT, IDFILTERREFFIELD, IDSYSTEMTREE,
    LNGOTHERTOTAL, LNKLNGDISPLAY, LNGFIELDLOCAL, LNGGANTT, ISACTIVE) VALUES
  (4001, 4000, 4000, 'ID', 'id', 'ID', 'N', 1, 'N', 60, ' ', 0, 21, 1, 'N', 0, 'Y', 4001, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4002, 4000, 4000, 'CODE', 'code', 'CODE', 'Y', 2, 'N', 60, ' ', 0, 10, 0, 'N', 0, 'N', 4002, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4003, 4000, 4000, 'NAME', 'name', 'NAME', 'Y', 3, 'N', 90, ' ', 0, 10, 0, 'N', 0, 'N', 4003, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4004, 4000, 4000, 'CREDIT', 'credit', 'CREDIT', 'Y', 4, 'N', 60, ' ', 0, 22, 0, 'N', 0, 'N', 4005, 4000, 0, 4000, 0, 0, 0,
    0, 'Y'),
  (4005, 4000, 4000, 'STATE', 'state', 'STATE', 'Y', 5, 'N', 40, ' ', 0, 10, 0, 'N', 0, 'N', 4006, 4000, 0, 4000, 0, 0, 0, 0,
    'Y'),
  (4011, 4001, 4000, 'ID', 'id', 'ID', 'N', 1, 'N', 60, ' ', 0, 21, 1, 'N', 0, 'Y', 4001, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4012, 4001, 4000, 'CODE', 'code', 'CODE', 'Y', 2, 'N', 60, ' ', 0, 10, 0, 'N', 0, 'N', 4002, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4013, 4001, 4000, 'NAME', 'name', 'NAME', 'Y', 3, 'N', 90, ' ', 0, 10, 0, 'N', 0, 'N', 4003, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4014, 4001, 4000, 'CREDIT', 'credit', 'CREDIT', 'Y', 4, 'N', 60, ' ', 0, 22, 0, 'N', 0, 'N', 4005, 4000, 0, 4000, 0, 0, 0,
    0, 'Y'),
  (4021, 4002, 4000, 'ID', 'id', 'ID', 'N', 1, 'N', 60, ' ', 0, 21, 1, 'N', 0, 'Y', 4021, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4022, 4002, 4000, 'CODE', 'code', 'CODE', 'Y', 2, 'N', 60, ' ', 0, 10, 0, 'N', 0, 'N', 4022, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4023, 4002, 4000, 'NAME', 'name', 'NAME', 'Y', 3, 'N', 90, ' ', 0, 10, 0, 'N', 0, 'N', 4023, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4041, 4004, 4000, 'ID', 'id', 'ID', 'N', 1, 'N', 60, ' ', 0, 21, 1, 'N', 0, 'Y', 4001, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4042, 4004, 4000, 'CODE', 'code', 'CODE', 'Y', 2, 'N', 60, ' ', 0, 10, 0, 'N', 0, 'N', 4002, 4000, 0, 4000, 0, 0, 0, 0, 'Y');

-- rules: a credit not below 0 (field), a name used once (save), no delete of a customer with orders,
-- no audit of an audited customer (button 4001), a kind named other than tbd (field)
INSERT INTO AH_DATARULE(IDDATARULE, IDBILL, IDEDIT, IDFIELD, IDPROCESS, IDPROCESSFIELD, IDBUT, IDSYSTEM, TYPERULE,
    STRWHOLERULE, STRCONDITION, STRMESSAGE, LNGERR, LNGORDER, ISGROUP, ISDELCHECK, ISREVERSE, ISITEMCHECK, ISLISTCHECK,
    ISGROUPCHECK, ISACTIVE, CONTENT) VALUES
  (4001, 0, 4000, 4005, 0, 0, 0, 4000, 0, '@CREDIT@>=0', ' ', 'credit below zero', 1, 1, 'N', 'N', 'N', 'N', 'N', 'N', 'Y', ' '),
  (4002, 0, 4000, 0, 0, 0, 0, 4000, 1, 'select 1 from EDT_CUST where NAME=''@NAME@'' and ID<>@ID@', ' ', 'name @NAME@ is used',
    2, 1, 'N', 'N', 'Y', 'N', 'N', 'N', 'Y', ' '),
  (4003, 0, 4000, 0, 0, 0, 0, 4000, 0, '''@STATE@''<>''A''', ' ', 'an audited customer stays', 3, 1, 'N', 'Y', 'N', 'N', 'N',
    'N', 'Y', ' '),
  (4004, 0, 4000, 0, 0, 0, 4001, 4000, 0, '''@STATE@''<>''A''', ' ', 'already audited', 4, 1, 'N', 'N', 'N', 'N', 'N', 'N',
    'Y', ' '),
  (4008, 0, 4002, 4023, 0, 0, 0, 4000, 0, '''@NAME@''<>''tbd''', ' ', 'a kind needs a name', 8, 1, 'N', 'N', 'N', 'N', 'N',
    'N', 'Y', ' ');

-- toolbar 4000: the audit button sets STATE to A
INSERT INTO AH_TOOLBARMODEL(IDBUTTONMODEL, IDTOOLBAR, IDSYSTEM, IDMODULEOPERATION, IDMODULEGROUP, IDEDIT, NAME, TITLE,
    UPDATECOL, UPDATEVALUE, LNGORDER) VALUES (4001, 4000, 4000, 0, 0, 0, 'audit', 'audit', 'STATE', 'A', 1),
  (4002, 4000, 4000, 0, 0, 0, 'approve', 'approve', 'STATE', 'A', 2),
  (4003, 4000, 4000, 0, 0, 0, 'total', 'total', ' ', ' ', 3);

-- actions: after a customer is saved its NOTE is stamped; a change of NAME (form 4001) calls the sample
-- callout, which fills ENAME; a save of form 4001 adds s to NOTE, and then t in a second thread; the approve button
-- and the total button sum an order's lines into AMOUNT; a saved order of bill 4000 sums its quantities
INSERT INTO AH_EDITACTION(IDEDITACTION, IDBILL, IDEDIT, IDFIELD, IDBUTMODEL, IDLIST, IDSYSTEM, LNGORDER, PROCESS,
    TYPEPROCESS, ISSAVEAFTER, ISGROUP, CONDITION, ISACTIVE, ISITEM, LNGTHREADED, ISCHANGERUN, CONTENT) VALUES
  (4001, 0, 4000, 0, 0, 0, 4000, 1, 'update EDT_CUST set NOTE=''saved @CODE@'' where ID=@ID@', 1, 'Y', 'N', ' ', 'Y', 'N', 0,
    'N', ' '),
  (4002, 0, 4001, 4012, 0, 0, 4000, 1, 'com.braleria.model.callout.CalloutUser.rate', 3, 'N', 'N', ' ', 'Y', 'N', 0, 'N', ' '),
  (4003, 0, 0, 0, 4001, 0, 4000, 1, 'update EDT_CUST set NOTE=''audited'' where ID=@ID@', 1, 'Y', 'N', ' ', 'Y', 'N', 0, 'N',
    ' '),
  (4004, 0, 0, 0, 4002, 0, 4000, 1, 'update EDT_ORDER set AMOUNT=(select sum(QTY*PRICE) from EDT_ORDERLINE where IDORDER=@ID@)'
    || ' where ID=@ID@', 1, 'Y', 'N', ' ', 'Y', 'N', 0, 'N', ' '),
  (4005, 0, 4001, 0, 0, 0, 4000, 2, 'update EDT_CUST set NOTE=NOTE||''t'' where ID=@ID@', 1, 'Y', 'N', ' ', 'Y', 'N', 1, 'N',
    ' '),
  (4007, 0, 4001, 0, 0, 0, 4000, 1, 'update EDT_CUST set NOTE=NOTE||''s'' where ID=@ID@', 1, 'Y', 'N', ' ', 'Y', 'N', 0, 'N',
    ' '),
  (4008, 0, 0, 0, 4003, 0, 4000, 1, 'update EDT_ORDER set AMOUNT=(select sum(QTY*PRICE) from EDT_ORDERLINE where IDORDER=@ID@)'
    || ' where ID=@ID@', 1, 'Y', 'N', ' ', 'Y', 'N', 0, 'N', ' '),
  (4006, 4000, 0, 0, 0, 0, 4000, 1, 'update EDT_ORDER set AMOUNT=(select sum(QTY) from EDT_ORDERLINE where IDORDER=@ID@'
    || ' and ISACTIVE=''Y'') where ID=@ID@', 1, 'Y', 'N', ' ', 'Y', 'N', 0, 'N', ' ');

-- bills: 4000 the orders of customers (head EDT_ORDER, lines EDT_ORDERLINE), type 2; 4001 the same
-- edited in one grid, type 1. Their lines are added from the items reference 4001.
CREATE TABLE EDT_ITEM (ID INTEGER PRIMARY KEY, CODE VARCHAR(20), NAME VARCHAR(50), BARCODE VARCHAR(20),
  PRICE NUMERIC(12,2));
INSERT INTO EDT_ITEM VALUES (4201, 'I01', 'pen', '6900001', 2), (4202, 'I02', 'ink', '6900002', 5),
  (4203, 'I03', 'pad', '6900003', 3);
INSERT INTO AH_REFERENCE(IDREFERENCE, IDSYSTEM, STRNAME, STRTITLE, IDTYPE, IDTREE, IDSYSTEMTREE, IDLIST, IDSYSTEMLIST,
    IDFIND, IDTOOLBAR, MACHINGMODEL, ISLOCAL, ISFILTERTREE, TYPEDATASOURCE, ISLEAFSELECT, ISZEROFILLNULL, ISNEEDLOAD,
    IDCONN, ISACTIVE, WHOLESELECT, FORMWHERE, USERCONDITION, STRMEMO)
  VALUES (4001, 4000, 'item', 'items', 4000, 0, 4000, 0, 4000, 0, 0, 1, 'N', 'N', 0, 'N', 'N', 'Y', 0, 'Y',
    'select ID,CODE,NAME,PRICE from EDT_ITEM', ' ', ' ', ' ');
INSERT INTO AH_REFERENCEFIELD(IDREFERENCEFIELD, IDREFERENCE, IDSYSTEM, STRNAME, STRTITLE, STRFIELD, LNGWIDTH, IDTYPEFIELD,
    FORMAT, LNKLNGDISPLAY, LNGORDER, ISDESC, ISFIX, ISSHOW, AILGN, LNGSHOWORDER, ISFILTERLOCAL, ISKEY, IDLAYERRULE,
    IDFILTERFIELD, IDSYSTEMREF, IDSYSTEMEDIT, ISFONTCOLOR, ISWHOLEROW, ISCANADVFIND, ISACTIVE) VALUES
  (4001, 4001, 4000, 'ID', 'id', 'ID', 0, 21, ' ', 0, 1, 'N', 'N', 'N', 0, 1, 'N', 'Y', 0, 0, 4000, 4000, 'N', 'N', 'N', 'Y'),
  (4002, 4001, 4000, 'CODE', 'code', 'CODE', 60, 10, ' ', 0, 0, 'N', 'N', 'Y', 0, 2, 'N', 'N', 0, 0, 4000, 4000, 'N', 'N', 'N',
    'Y'),
  (4003, 4001, 4000, 'NAME', 'name', 'NAME', 80, 10, ' ', 0, 0, 'N', 'N', 'Y', 0, 3, 'N', 'N', 0, 0, 4000, 4000, 'N', 'N', 'N',
    'Y'),
  (4004, 4001, 4000, 'PRICE', 'price', 'PRICE', 60, 22, ' ', 0, 0, 'N', 'N', 'Y', 0, 4, 'N', 'N', 0, 0, 4000, 4000, 'N', 'N',
    'N', 'Y');
CREATE TABLE EDT_ORDER (ID INTEGER PRIMARY KEY, BILLNO VARCHAR(30), IDCUST INTEGER, STATE VARCHAR(10),
  AMOUNT NUMERIC(12,2), ISDELETE VARCHAR(1) DEFAULT 'N');
CREATE TABLE EDT_ORDERLINE (ID INTEGER PRIMARY KEY, IDORDER INTEGER, IDITEM INTEGER, QTY NUMERIC(12,2),
  PRICE NUMERIC(12,2), ISACTIVE VARCHAR(1) DEFAULT 'Y');
INSERT INTO EDT_ORDER VALUES (4301, 'SO-0001', 4002, 'N', 0, 'N'), (4302, 'SO-0002', 4003, 'N', 0, 'N'),
  (4303, 'SO-0003', 4003, 'A', 0, 'N'), (4304, 'MO0001', 4007, 'N', 0, 'N'), (4305, 'SO-0004', 4002, 'N', 0, 'N');
-- an order belongs to a customer: the merge finds this key and re-points it
ALTER TABLE EDT_ORDER ADD CONSTRAINT FK_EDT_ORDER_CUST FOREIGN KEY (IDCUST) REFERENCES EDT_CUST(ID);
INSERT INTO EDT_ORDERLINE VALUES (4401, 4301, 4201, 5, 2, 'Y'), (4402, 4302, 4202, 1, 5, 'Y'), (4403, 4305, 4203, 2, 3, 'Y');
INSERT INTO AH_BILL(IDBILL, IDSYSTEM, IDTYPEBILL, NAME, TITLE, TABLENAME, BODYTABLE, BILLTYPE, TYPEDATASOURCE,
    WHOLESELECT, FORMWHERE, BATCHREFID, IDSYSTEMREF, IDTOOLBAR, IDCONN, ISACTIVE, ISSAVELOG, ISREPEATLOADDATA,
    ISCHECKFORCE, ISFILLNULLROW, USERCONDITION, EXTENDCONDTIOIN, BATCHADDCONDITION, STRMEMO, CONTENT) VALUES
  (4000, 4000, '4000', 'order', 'order', 'EDT_ORDER', 'EDT_ORDERLINE', 2, 0,
    'select o.ID,o.BILLNO,o.IDCUST,o.STATE,o.AMOUNT,l.ID LID,l.IDORDER,l.IDITEM,l.QTY,l.PRICE from EDT_ORDER o'
    || ' left join EDT_ORDERLINE l on l.IDORDER=o.ID and l.ISACTIVE=''Y''', ' ', 4001, 4000, 0, 0, 'Y', 'Y', 'N', 'N', 'N',
    ' ', ' ', ' ', ' ', ' '),
  (4001, 4000, '4000', 'order2', 'order 2', 'EDT_ORDER', 'EDT_ORDERLINE', 1, 0,
    'select o.ID,o.BILLNO,o.IDCUST,o.STATE,o.AMOUNT,l.ID LID,l.IDORDER,l.IDITEM,l.QTY,l.PRICE from EDT_ORDER o'
    || ' left join EDT_ORDERLINE l on l.IDORDER=o.ID and l.ISACTIVE=''Y''', ' ', 4001, 4000, 0, 0, 'Y', 'N', 'N', 'N', 'N',
    ' ', ' ', ' ', ' ', ' ');
INSERT INTO AH_MENU(IDAHMENU, IDSYSTEM, IDSYSTEMSOURCE, IDTYPE, IDBILL, NAME, TITLE, ISACTIVE, TYPEOPERATION)
  VALUES (4000, 4000, 4000, 4000, 4000, 'order', 'order', 'Y', 0), (4001, 4000, 4000, 4000, 4001, 'order2', 'order 2', 'Y', 0);
-- head fields (LNGFIELDLOCAL 1) and line fields (0); IDORDER links a line to its order
INSERT INTO AH_EDITFIELD(IDEDITFIELD, IDEDIT, IDBILL, IDSYSTEM, STRNAME, STRTITLE, NAME, TITLE, ISSHOW, LNGSHOWORDER,
    LNGFIELDLOCAL, IDTYPEFIELD, ISKEY, ISLNKMASKKEY, COLUMNNAME, FIELDNAME, REFFIELDBATCH, IDREFOBJECT, IDREFERENCEFIELD,
    IDSYSTEMREF, ISACTIVE) VALUES
  (4101, 0, 4000, 4000, 'ID', 'id', 'ID', 'id', 'N', 1, 1, 21, 'Y', 'N', 'ID', 'ID', ' ', 0, 0, 4000, 'Y'),
  (4102, 0, 4000, 4000, 'BILLNO', 'no', 'BILLNO', 'no', 'Y', 2, 1, 10, 'N', 'N', 'BILLNO', 'BILLNO', ' ', 0, 0, 4000, 'Y'),
  (4103, 0, 4000, 4000, 'IDCUST', 'customer', 'IDCUST', 'customer', 'Y', 3, 1, 21, 'N', 'N', 'IDCUST', 'IDCUST', ' ', 0, 0,
    4000, 'Y'),
  (4104, 0, 4000, 4000, 'STATE', 'state', 'STATE', 'state', 'Y', 4, 1, 10, 'N', 'N', 'STATE', 'STATE', ' ', 0, 0, 4000, 'Y'),
  (4105, 0, 4000, 4000, 'AMOUNT', 'amount', 'AMOUNT', 'amount', 'Y', 5, 1, 22, 'N', 'N', 'AMOUNT', 'AMOUNT', ' ', 0, 0, 4000,
    'Y'),
  (4106, 0, 4000, 4000, 'LID', 'line', 'LID', 'line', 'N', 6, 0, 21, 'Y', 'N', 'ID', 'LID', ' ', 0, 0, 4000, 'Y'),
  (4107, 0, 4000, 4000, 'IDORDER', 'order', 'IDORDER', 'order', 'N', 7, 0, 21, 'N', 'Y', 'IDORDER', 'IDORDER', ' ', 0, 0,
    4000, 'Y'),
  (4108, 0, 4000, 4000, 'IDITEM', 'item', 'IDITEM', 'item', 'Y', 8, 0, 21, 'N', 'N', 'IDITEM', 'IDITEM', 'ID', 0, 0, 4000,
    'Y'),
  (4109, 0, 4000, 4000, 'QTY', 'qty', 'QTY', 'qty', 'Y', 9, 0, 22, 'N', 'N', 'QTY', 'QTY', ' ', 0, 0, 4000, 'Y'),
  (4110, 0, 4000, 4000, 'PRICE', 'price', 'PRICE', 'price', 'Y', 10, 0, 22, 'N', 'N', 'PRICE', 'PRICE', 'PRICE', 0, 0, 4000,
    'Y'),
  (4120, 0, 4000, 4000, 'SCAN', 'scan', 'SCAN', 'scan', 'N', 11, 0, 10, 'N', 'N', ' ', 'SCAN', ' ', 0, 0, 4000, 'Y'),
  (4111, 0, 4001, 4000, 'ID', 'id', 'ID', 'id', 'N', 1, 1, 21, 'Y', 'N', 'ID', 'ID', ' ', 0, 0, 4000, 'Y'),
  (4112, 0, 4001, 4000, 'BILLNO', 'no', 'BILLNO', 'no', 'Y', 2, 1, 10, 'N', 'N', 'BILLNO', 'BILLNO', ' ', 0, 0, 4000, 'Y'),
  (4113, 0, 4001, 4000, 'IDCUST', 'customer', 'IDCUST', 'customer', 'Y', 3, 1, 21, 'N', 'N', 'IDCUST', 'IDCUST', ' ', 0, 0,
    4000, 'Y'),
  (4116, 0, 4001, 4000, 'LID', 'line', 'LID', 'line', 'N', 6, 0, 21, 'Y', 'N', 'ID', 'LID', ' ', 0, 0, 4000, 'Y'),
  (4117, 0, 4001, 4000, 'IDORDER', 'order', 'IDORDER', 'order', 'N', 7, 0, 21, 'N', 'Y', 'IDORDER', 'IDORDER', ' ', 0, 0,
    4000, 'Y'),
  (4118, 0, 4001, 4000, 'IDITEM', 'item', 'IDITEM', 'item', 'Y', 8, 0, 21, 'N', 'N', 'IDITEM', 'IDITEM', 'ID', 0, 0, 4000,
    'Y'),
  (4119, 0, 4001, 4000, 'QTY', 'qty', 'QTY', 'qty', 'Y', 9, 0, 22, 'N', 'N', 'QTY', 'QTY', ' ', 0, 0, 4000, 'Y');
-- a scan of B + item (4 digits) + quantity (4 digits) into SCAN fills a line of bill 4000
INSERT INTO AH_BARCODE(IDBARCODE, IDSYSTEM, NAME, CODE, STRPRE, IDEDITFIELD, IDBILL, ISSAVE, TABLENAME, LNGLEN, ISREPEAT,
    IDTYPEMENU, ISFILELOAD, ISFIXLEN, STRFILEURL, ISDELFILE, STRDELIM, IDNEXTBARCODE, ISNEEDEXPLAIN, IDPROCESS, IDSYSTEMPRO,
    IDCONN) VALUES (4001, 4000, 'scan', 'S', 'B', 4120, 4000, 'Y', 'EDT_ORDERLINE', 9, 'N', 4000, 'N', 'Y', ' ', 'N', ' ', 0,
    'Y', 0, 4000, 0);
INSERT INTO AH_BARCODEITEM(IDBARCODEITEM, IDBARCODE, IDSYSTEM, IDEDITFIELD, STRNAME, COLUMNAME, COLTITLE, LNGCOL,
    STARTPLACE, ENDPLACE, DATATYPE, FORMAT, PRECISION2, ISPK, ISUNCOL, STRZEROMODEL) VALUES
  (4011, 4001, 4000, 4108, 'IDITEM', 'IDITEM', 'item', 1, 2, 5, 1, 0, 0, 'N', 'N', 0),
  (4012, 4001, 4000, 4109, 'QTY', 'QTY', 'qty', 2, 6, 9, 1, 0, 0, 'N', 'N', 0);
-- rules of the orders: a customer is needed (save), an approved order stays (delete), an item once
-- in the lines of bill 4001 (type 3)
INSERT INTO AH_DATARULE(IDDATARULE, IDBILL, IDEDIT, IDFIELD, IDPROCESS, IDPROCESSFIELD, IDBUT, IDSYSTEM, TYPERULE,
    STRWHOLERULE, STRCONDITION, STRMESSAGE, LNGERR, LNGORDER, ISGROUP, ISDELCHECK, ISREVERSE, ISITEMCHECK, ISLISTCHECK,
    ISGROUPCHECK, ISACTIVE, CONTENT) VALUES
  (4005, 4000, 0, 0, 0, 0, 0, 4000, 0, '@IDCUST@>0', ' ', 'an order needs a customer', 5, 1, 'N', 'N', 'N', 'N', 'N', 'N',
    'Y', ' '),
  (4006, 4000, 0, 0, 0, 0, 0, 4000, 0, '''@STATE@''<>''A''', ' ', 'an approved order stays', 6, 1, 'N', 'Y', 'N', 'N', 'N', 'N',
    'Y', ' '),
  (4007, 4001, 0, 4118, 0, 0, 0, 4000, 3, '@IDITEM@', ' ', 'an item once', 7, 1, 'N', 'N', 'N', 'N', 'N', 'N', 'Y', ' ');
-- a new order's key is 0 until it is saved
UPDATE AH_EDITFIELD SET DEFAULTVALUE='0' WHERE IDEDITFIELD=4101 AND IDSYSTEM=4000;
-- order numbers SO-0001, SO-0002 ...
INSERT INTO AU_SEQUENCENO(IDSEQUENCENO, IDFIELD, IDBILL, IDSYSTEM, TABLENAME, COLUMNNAME, CODE, ISAUTO, PREFIX, LNKSIGN,
    DATAFORMAT, LNGSTREAM, SUFFIX, MEMO, STRCONDTION)
  VALUES (4001, 4102, 4000, 4000, 'EDT_ORDER', 'BILLNO', ' ', 'Y', 'SO', '-', 0, 4, ' ', ' ', ' ');
-- list 4003: the orders (list type 3)
INSERT INTO AH_LIST(IDLIST, IDSYSTEM, IDTYPELIST, NAME, TITLE, ISAUTOLOAD, TYPEDATASOURCE, WHOLESELECT, FORMWHERE,
    USERCONDITION, IDFIND, ISFILLADVFINDVALUE, ISHAVEFIND, IDTOOLBAR, STRMEMO, IDBILL, IDEDIT, IDFILTERTREE, LISTTYPE,
    ISCANSHOW, ISREPORTUSERCONNECT, ISSYSTEM, IDSYSTEMTREE, ISHAVEEDIT, ISMULT, ISTABLE, ISHAVESELECTCOL, ISZEROFILLNULL,
    IDSYSTEMEDIT, IDCONN, CONTENT, ISACTIVE) VALUES
  (4003, 4000, '4000', 'orders', 'orders', 'Y', 0, 'select ID,BILLNO,IDCUST,STATE,AMOUNT from EDT_ORDER where ISDELETE=''N''',
    ' FROM EDT_ORDER o', ' ', 0, 'N', 'N', 0, ' ', 4000, 0, 0, 3, 'Y', 'N', 'N', 4000, 'Y', 'N', 'N', 'N', 'N', 4000, 0, ' ',
    'Y');
INSERT INTO AH_LISTFIELD(IDLISTFIELD, IDLIST, IDSYSTEM, NAME, TITLE, FIELDNAME, ISSHOW, LNGSHOWORDER, ISFIX, WIDTH, FORMAT,
    AILGN, IDTYPEFIELD, LNGORDER, ISDESC, LNGTOTAL, ISKEY, IDEDITFIELD, IDSYSTEMEDIT, IDFILTERREFFIELD, IDSYSTEMTREE,
    LNGOTHERTOTAL, LNKLNGDISPLAY, LNGFIELDLOCAL, LNGGANTT, ISACTIVE) VALUES
  (4031, 4003, 4000, 'ID', 'id', 'ID', 'N', 1, 'N', 60, ' ', 0, 21, 1, 'N', 0, 'Y', 4101, 4000, 0, 4000, 0, 0, 0, 0, 'Y'),
  (4032, 4003, 4000, 'BILLNO', 'no', 'BILLNO', 'Y', 2, 'N', 60, ' ', 0, 10, 0, 'N', 0, 'N', 4102, 4000, 0, 4000, 0, 0, 0, 0,
    'Y'),
  (4033, 4003, 4000, 'STATE', 'state', 'STATE', 'Y', 3, 'N', 60, ' ', 0, 10, 0, 'N', 0, 'N', 4104, 4000, 0, 4000, 0, 0, 0, 0,
    'Y');

CALL AH_AHINITTABLE();
