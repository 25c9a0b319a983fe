-- Lists and forms data (ids 3000-3999), system 3000.
INSERT INTO AS_SYSTEM(IDSYSTEM, STRNAME, STRTITLE, SYSTEMCODE, ISACTIVE) VALUES (3000, 'list', 'list', '30', 'Y');
INSERT INTO AH_TYPE(IDTYPE, IDSYSTEM, NAME, TYPECODE, ISACTIVE) VALUES (3000, 3000, 'lists', '3000', 'Y');

-- the business tables the lists show
CREATE TABLE LST_DEPT (ID INTEGER PRIMARY KEY, NAME VARCHAR(40));
CREATE TABLE LST_GOODS (ID INTEGER PRIMARY KEY, CODE VARCHAR(20), NAME VARCHAR(50), QTY NUMERIC(12,2), IDDEPT INTEGER);
INSERT INTO LST_DEPT VALUES (1, 'sales'), (2, 'stock');
INSERT INTO LST_GOODS VALUES (1, 'A01', 'apple', 10, 1), (2, 'A02', 'apricot', 5, 1), (3, 'B01', 'bean', 7, 2),
  (4, 'C01', 'corn', 3, 2);

-- edit forms: 3000 goods, 3001 departments
INSERT INTO AH_EDIT(IDEDIT, IDSYSTEM, IDTYPEEDIT, STRNAME, STRTITLE, TABLENAME, TYPEDATASOURCE, TYPEEDIT, WHOLESELECT,
    BATCHREFID, IDSYSTEMREF, ISACTIVE, ISSAVELOG, ISREPEATLOADDATA, ISCHECKFORCE, ISSYSTEMPARAEDIT, ISCONTINUTE, IDCONN)
  VALUES (3000, 3000, '3000', 'goods', 'goods', 'LST_GOODS', 0, 0, 'select * from LST_GOODS', 0, 3000, 'Y', 'N', 'N', 'N', 'N', 'Y', 0),
  (3001, 3000, '3000', 'dept', 'dept', 'LST_DEPT', 0, 0, 'select * from LST_DEPT', 0, 3000, 'Y', 'N', 'N', 'N', 'N', 'Y', 0);
INSERT INTO AH_EDITFIELD(IDEDITFIELD, IDEDIT, IDBILL, IDSYSTEM, STRNAME, STRTITLE, NAME, TITLE, ISSHOW, LNGSHOWORDER,
    IDTYPEFIELD, ISKEY, COLUMNNAME, FIELDNAME, IDREFOBJECT, IDREFERENCEFIELD, IDSYSTEMREF, ISACTIVE) VALUES
  (3001, 3000, 0, 3000, 'ID', 'id', 'ID', 'id', 'N', 1, 1, 'Y', 'ID', 'ID', 0, 0, 3000, 'Y'),
  (3002, 3000, 0, 3000, 'CODE', 'code', 'CODE', 'code', 'Y', 2, 0, 'N', 'CODE', 'CODE', 0, 0, 3000, 'Y'),
  (3003, 3000, 0, 3000, 'NAME', 'name', 'NAME', 'name', 'Y', 3, 0, 'N', 'NAME', 'NAME', 0, 0, 3000, 'Y'),
  (3004, 3000, 0, 3000, 'QTY', 'qty', 'QTY', 'qty', 'Y', 4, 2, 'N', 'QTY', 'QTY', 0, 0, 3000, 'Y'),
  (3005, 3000, 0, 3000, 'IDDEPT', 'dept', 'IDDEPT', 'dept', 'Y', 5, 1, 'N', 'IDDEPT', 'IDDEPT', 0, 0, 3000, 'Y'),
  (3011, 3001, 0, 3000, 'ID', 'id', 'ID', 'id', 'N', 1, 1, 'Y', 'ID', 'ID', 0, 0, 3000, 'Y'),
  (3012, 3001, 0, 3000, 'NAME', 'name', 'NAME', 'name', 'Y', 2, 0, 'N', 'NAME', 'NAME', 0, 0, 3000, 'Y');

-- finds: 3001 of the goods list (code like, department equal)
INSERT INTO AH_FIND(IDFIND, IDSYSTEM, STRNAME, STRTITLE, INTWIDTH, INTHEIGHT, ISAUTOSAVEVALUE, ISUSERDEF, TYPE, ISACTIVE)
  VALUES (3001, 3000, 'goodsfind', 'goods find', 300, 200, 'N', 'N', 0, 'Y');
INSERT INTO AH_FINDVALUE(IDFINDVALUE, IDFIND, IDSYSTEM, NAME, STRTITLE, STRFIELD, STROPERATION, IDTYPEFIELD, LNGORDER,
    ISSHOW, ISEDIT, ISFIXFIND, IDREFOBJECT, IDREFERENCEFIELD, IDSYSTEMREF, REFTYPE, LNGPARAMETER, INOUTTYPE, STRCOUHAO,
    STRCOUHAO2, STRCOUHAO3, STRRELATION, ISACTIVE) VALUES
  (3001, 3001, 3000, 'CODE', 'code', 'CODE', 'like', 0, 1, 'Y', 'Y', 'Y', 0, 0, 3000, 0, 0, 0, ' ', ' ', ' ', 'and', 'Y'),
  (3002, 3001, 3000, 'IDDEPT', 'dept', 'IDDEPT', '=', 1, 2, 'Y', 'Y', 'Y', 0, 0, 3000, 0, 0, 0, ' ', ' ', ' ', 'and', 'Y');

-- lists: 3000 departments (edited in their grid), 3001 goods (find 3001), 3002 an empty one for the
-- data-source designer, 3003 departments again (a tab target), 3004 an advanced (SQL) source
INSERT INTO AH_LIST(IDLIST, IDSYSTEM, IDTYPELIST, NAME, TITLE, ISAUTOLOAD, TYPEDATASOURCE, WHOLESELECT, FORMWHERE,
    USERCONDITION, IDFIND, ISFILLADVFINDVALUE, ISHAVEFIND, IDTOOLBAR, STRMEMO, IDBILL, IDEDIT, IDFILTERTREE, LISTTYPE,
    ISCANSHOW, ISREPORTUSERCONNECT, ISSYSTEM, IDSYSTEMTREE, ISHAVEEDIT, ISMULT, ISTABLE, ISHAVESELECTCOL, ISZEROFILLNULL,
    IDSYSTEMEDIT, IDCONN, CONTENT, ISACTIVE) VALUES
  (3000, 3000, '3000', 'dept', 'departments', 'Y', 0, 'select ID,NAME from LST_DEPT', ' FROM LST_DEPT d', ' ', 0, 'N', 'N',
    0, ' ', 0, 3001, 0, 0, 'Y', 'N', 'N', 3000, 'Y', 'N', 'N', 'N', 'N', 3000, 0, ' ', 'Y'),
  (3003, 3000, '3000', 'dept2', 'departments 2', 'Y', 0, 'select ID,NAME from LST_DEPT', ' FROM LST_DEPT d', ' ', 0, 'N',
    'N', 0, ' ', 0, 3001, 0, 0, 'Y', 'N', 'N', 3000, 'N', 'N', 'N', 'N', 'N', 3000, 0, ' ', 'Y'),
  (3004, 3000, '3000', 'dept3', 'departments 3', 'Y', 1, 'select ID,NAME from LST_DEPT', ' ', ' ', 0, 'N', 'N', 0, ' ', 0,
    3001, 0, 0, 'Y', 'N', 'N', 3000, 'N', 'N', 'N', 'N', 'N', 3000, 0, ' ', 'Y'),
  (3001, 3000, '3000', 'goods', 'goods', 'Y', 0, 'select ID,CODE,NAME,QTY,IDDEPT from LST_GOODS', ' FROM LST_GOODS g', ' ',
    3001, 'N', 'Y', 0, ' ', 0, 3000, 0, 0, 'Y', 'N', 'N', 3000, 'N', 'N', 'N', 'N', 'N', 3000, 0, ' ', 'Y'),
  (3002, 3000, '3000', 'design', 'designed', 'Y', 0, ' ', ' ', ' ', 0, 'N', 'N', 0, ' ', 0, 3000, 0, 0, 'Y', 'N', 'N', 3000,
    'N', 'N', 'N', 'N', 'N', 3000, 0, ' ', 'Y');
INSERT INTO AH_LISTFIELD(IDLISTFIELD, IDLIST, IDSYSTEM, NAME, TITLE, FIELDNAME, ISSHOW, LNGSHOWORDER, ISFIX, WIDTH, FORMAT,
    AILGN, IDTYPEFIELD, LNGORDER, ISDESC, LNGTOTAL, ISKEY, IDEDITFIELD, IDSYSTEMEDIT, IDFILTERREFFIELD, IDSYSTEMTREE,
    LNGOTHERTOTAL, LNKLNGDISPLAY, LNGFIELDLOCAL, LNGGANTT, ISACTIVE) VALUES
  (3011, 3000, 3000, 'ID', 'id', 'ID', 'N', 1, 'N', 60, ' ', 0, 1, 0, 'N', 0, 'Y', 3011, 3000, 0, 3000, 0, 0, 0, 0, 'Y'),
  (3012, 3000, 3000, 'NAME', 'name', 'NAME', 'Y', 2, 'N', 100, ' ', 0, 0, 1, 'N', 0, 'N', 3012, 3000, 0, 3000, 0, 0, 0, 0, 'Y'),
  (3031, 3003, 3000, 'ID', 'id', 'ID', 'N', 1, 'N', 60, ' ', 0, 1, 0, 'N', 0, 'Y', 3011, 3000, 0, 3000, 0, 0, 0, 0, 'Y'),
  (3041, 3004, 3000, 'ID', 'id', 'ID', 'N', 1, 'N', 60, ' ', 0, 1, 0, 'N', 0, 'Y', 3011, 3000, 0, 3000, 0, 0, 0, 0, 'Y'),
  (3042, 3004, 3000, 'OLD', 'old', 'OLD', 'Y', 2, 'N', 60, ' ', 0, 0, 0, 'N', 0, 'N', 3012, 3000, 0, 3000, 0, 0, 0, 0, 'Y'),
  (3001, 3001, 3000, 'ID', 'id', 'ID', 'N', 1, 'N', 60, ' ', 0, 1, 0, 'N', 0, 'Y', 3001, 3000, 0, 3000, 0, 0, 0, 0, 'Y'),
  (3002, 3001, 3000, 'CODE', 'code', 'CODE', 'Y', 2, 'N', 80, ' ', 0, 0, 1, 'N', 0, 'N', 3002, 3000, 0, 3000, 0, 0, 0, 0, 'Y'),
  (3003, 3001, 3000, 'NAME', 'name', 'NAME', 'Y', 3, 'N', 100, ' ', 0, 0, 0, 'N', 0, 'N', 3003, 3000, 0, 3000, 0, 0, 0, 0, 'Y'),
  (3004, 3001, 3000, 'QTY', 'qty', 'QTY', 'Y', 4, 'N', 60, ' ', 0, 2, 0, 'N', 2, 'N', 3004, 3000, 0, 3000, 0, 0, 0, 0, 'Y'),
  (3005, 3001, 3000, 'IDDEPT', 'dept', 'IDDEPT', 'Y', 5, 'N', 60, ' ', 0, 1, 0, 'N', 0, 'N', 3005, 3000, 0, 3000, 0, 0, 0, 0, 'Y');

-- the goods list is home page 3001; departments show the goods of the selected one in a tab
INSERT INTO AH_MENU(IDAHMENU, IDSYSTEM, IDTYPE, NAME, TITLE, ISACTIVE, IDAHLIST, IDSYSTEMSOURCE, LNGHOME, TYPEOPERATION)
  VALUES (3000, 3000, 3000, 'goodsmenu', 'goods', 'Y', 3001, 3000, 3001, 0);
INSERT INTO AH_MULTIFORM(IDTAB, IDLISTSOURCE, TABNO, TITLE, IDLIST, ICONNAME, MEMO, IDSYSTEM, IDSYSTEMLIST, CONTENT)
  VALUES (3000, 3000, 1, 'goods', 3001, ' ', ' ', 3000, 3000, ' ');
INSERT INTO AH_MULTLLNK(IDTABLNK, IDLIST, IDLISTFIELD, IDLISTTRAGE, IDLISTFIELDTRAGET, IDFINDVALUE, IDSYSTEM, IDSYSTEMTO,
    IDLISTFROM, CONTENT) VALUES (3000, 3000, 3011, 3001, 3005, 3002, 3000, 3000, 3000, ' ');

CALL AH_AHINITTABLE();
