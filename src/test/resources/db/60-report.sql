-- Reports data (ids 6000-6999), system 6000.
INSERT INTO AS_SYSTEM(IDSYSTEM, STRNAME, STRTITLE, SYSTEMCODE, ISACTIVE) VALUES (6000, 'rp', 'rp', '60', 'Y');
INSERT INTO AH_TYPE(IDTYPE, IDSYSTEM, NAME, TYPECODE, ISACTIVE) VALUES (6000, 6000, 'reports', '6000', 'Y');
CALL AH_AHINITTABLE();

-- the sales the reports show
CREATE TABLE RP_SALE (ID INTEGER PRIMARY KEY, REGION VARCHAR(20), PRODUCT VARCHAR(20), QTY NUMERIC(12,2),
  AMOUNT NUMERIC(12,2));
INSERT INTO RP_SALE VALUES (1, 'east', 'pen', 10, 20), (2, 'east', 'ink', 5, 15), (3, 'west', 'pen', 7, 14),
  (4, 'west', 'pad', 3, 9);

-- the ledger's find: a fixed product condition
INSERT INTO AH_FIND(IDFIND, IDSYSTEM, STRNAME, STRTITLE, INTWIDTH, INTHEIGHT, ISAUTOSAVEVALUE, ISUSERDEF, TYPE, ISACTIVE)
  VALUES (6001, 6000, 'ledgerfind', 'ledger find', 300, 200, 'N', 'N', 0, 'Y');
INSERT INTO AH_FINDVALUE(IDFINDVALUE, IDFIND, IDSYSTEM, NAME, STRTITLE, STRFIELD, STROPERATION, IDTYPEFIELD, LNGORDER,
    ISSHOW, ISEDIT, ISFIXFIND, IDREFOBJECT, IDREFERENCEFIELD, IDSYSTEMREF, REFTYPE, LNGPARAMETER, INOUTTYPE, STRCOUHAO,
    STRRELATION, STRCOUHAO2, STRCOUHAO3, ISACTIVE) VALUES
  (6001, 6001, 6000, 'PRODUCT', 'product', 'PRODUCT', 'like', 10, 1, 'Y', 'Y', 'Y', 0, 0, 6000, 0, 0, 0, ' ', ' ', ' ',
    ' ', 'Y');

-- a procedure that a report can take as its data source
CREATE PROCEDURE RP_QTY(IN P_REGION VARCHAR(20), OUT P_QTY NUMERIC(12,2))
  READS SQL DATA
  BEGIN ATOMIC
    SET P_QTY = (SELECT SUM(QTY) FROM RP_SALE WHERE REGION = P_REGION);
  END
/

-- reports by type: 6001 list, 6002 list with group totals, 6003 cross, 6004 image, 6005 complex with
-- sub-report 6006, 6007 account, 6008 total
INSERT INTO AH_REPORT(IDREPORT, IDSYSTEM, IDTYPEREPORT, NAME, TITLE, TYPEREPORT, TYPEDATASOURCE, WHOLESQL, FORMWHERE,
    USERCONDITION, IDFIND, IDTOOLBAR, ISHAVEFIND, ISAUTOLOAD, ISFILLADVFINDVALUE, ISNEEDROWTOTAL, ISCOMPLEXTITLE,
    ISSUBREPORT, ISNEEDROWADDUP, ISCANSHOW, ISREPORTUSERCONNECT, LNGCROSS, ADDCROSSTITLE, ADDCROSSEXPRESS, ISUSERDEF,
    ISAFRESH, ISZEROFILLNULL, IDCONN, CLASSNAME, MEMO, CONTENT, ISACTIVE) VALUES
  (6001, 6000, 6000, 'salelist', 'sales', 0, 0, 'select ID,REGION,PRODUCT,QTY,AMOUNT from RP_SALE', ' ', ' ', 0, 0,
    'N', 'Y', 'N', 'N', 'Y', 'N', 'N', 'Y', 'N', 0, ' ', ' ', 'N', 'N', 'N', 0, ' ', ' ', ' ', 'Y'),
  (6002, 6000, 6000, 'saletotal', 'sales by region', 0, 0, 'select REGION,PRODUCT,AMOUNT from RP_SALE', ' ', ' ', 0, 0,
    'N', 'Y', 'N', 'N', 'N', 'N', 'N', 'Y', 'N', 0, ' ', ' ', 'N', 'N', 'N', 0, ' ', ' ', ' ', 'Y'),
  (6003, 6000, 6000, 'salecross', 'qty by product', 1, 0, 'select REGION,PRODUCT,QTY from RP_SALE', ' ', ' ', 0, 0,
    'N', 'Y', 'N', 'Y', 'N', 'N', 'N', 'Y', 'N', 0, ' ', ' ', 'N', 'N', 'N', 0, ' ', ' ', ' ', 'Y'),
  (6004, 6000, 6000, 'saleimage', 'qty image', 2, 0, 'select REGION,PRODUCT,QTY from RP_SALE', ' ', ' ', 0, 0,
    'N', 'Y', 'N', 'N', 'N', 'N', 'N', 'Y', 'N', 0, ' ', ' ', 'N', 'N', 'N', 0, ' ', ' ', ' ', 'Y'),
  (6005, 6000, 6000, 'salecomplex', 'regions', 3, 0, 'select distinct REGION from RP_SALE', ' ', ' ', 0, 0,
    'N', 'Y', 'N', 'N', 'N', 'N', 'N', 'Y', 'N', 0, ' ', ' ', 'N', 'N', 'N', 0, ' ', ' ', ' ', 'Y'),
  (6006, 6000, 6000, 'salesub', 'region lines', 0, 0, 'select REGION,PRODUCT,QTY from RP_SALE', ' ', ' ', 0, 0,
    'N', 'Y', 'N', 'N', 'N', 'Y', 'N', 'Y', 'N', 0, ' ', ' ', 'N', 'N', 'N', 0, ' ', ' ', ' ', 'Y'),
  (6007, 6000, 6000, 'saleaccount', 'region ledger', 4, 0,
    'select s.REGION,(select sum(t.QTY) from RP_SALE t where t.REGION=s.REGION) as REGIONQTY,s.PRODUCT,s.QTY from RP_SALE s',
    ' ', ' ', 6001, 0, 'N', 'Y', 'N', 'N', 'N', 'N', 'N', 'Y', 'N', 0, ' ', ' ', 'N', 'N', 'N', 0, ' ', ' ', ' ', 'Y'),
  (6008, 6000, 6000, 'saletotal5', 'qty totals', 5, 0, 'select REGION,PRODUCT,QTY,0 as DQTY from RP_SALE', ' ', ' ', 0, 0,
    'N', 'Y', 'N', 'N', 'N', 'N', 'N', 'Y', 'N', 0, ' ', ' ', 'N', 'N', 'N', 0, ' ', ' ', ' ', 'Y');

INSERT INTO AH_REPORTFIELD(IDREPORTFIELD, IDREPORT, IDSYSTEM, NAME, TITLE, FIELDNAME, IDTYPEFIELD, WIDTH, AILGN,
    FORMAT, LNGSHOWORDER, LNGORDER, ISDESC, ISSHOW, ISFIX, LNGGROUPBY, ISCROSS, LNGTOTAL, ISSHOWGROUPTOTAL, TITLE1,
    TITLE2, TITLE3, LNGOTHERTOTAL, LNGFIELDLOCAL, VALUEEXPRESS, ISCROSSDATA, ISFONTCOLOR, COLORCONDITION, ISWHOLEROW,
    ISCANADVFIND, IDINHERITFIELD, INHERITFIELDNAME, ISSAMEINHERIT, VISIBLELOGIC, ISKEY, TABLENAME, COLUMNNAME, CONTENT,
    ISACTIVE) VALUES
  (6011, 6001, 6000, 'ID', 'id', 'ID', 21, 40, 0, ' ', 1, 1, 'N', 'Y', 'N', 0, 'N', 0, 'N', ' ', ' ', ' ', 0, 0, ' ',
    'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'Y', ' ', ' ', ' ', 'Y'),
  (6012, 6001, 6000, 'REGION', 'region', 'REGION', 10, 80, 0, ' ', 2, 0, 'N', 'Y', 'N', 0, 'N', 0, 'N', 'place', ' ',
    ' ', 0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6013, 6001, 6000, 'PRODUCT', 'product', 'PRODUCT', 10, 80, 0, ' ', 3, 0, 'N', 'Y', 'N', 0, 'N', 0, 'N', 'place',
    ' ', ' ', 0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6014, 6001, 6000, 'QTY', 'qty', 'QTY', 22, 60, 2, '#,##0.00', 4, 0, 'N', 'Y', 'N', 0, 'N', 0, 'N', ' ', ' ', ' ',
    0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6015, 6001, 6000, 'AMOUNT', 'amount', 'AMOUNT', 22, 60, 2, '#,##0.00', 5, 0, 'N', 'Y', 'N', 0, 'N', 0, 'N', ' ',
    ' ', ' ', 0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6021, 6002, 6000, 'REGION', 'region', 'REGION', 10, 80, 0, ' ', 1, 0, 'N', 'Y', 'N', 1, 'N', 0, 'Y', ' ', ' ', ' ',
    0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6022, 6002, 6000, 'PRODUCT', 'product', 'PRODUCT', 10, 80, 0, ' ', 2, 1, 'N', 'Y', 'N', 0, 'N', 0, 'N', ' ', ' ',
    ' ', 0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6023, 6002, 6000, 'AMOUNT', 'amount', 'AMOUNT', 22, 60, 2, '#,##0.00', 3, 0, 'N', 'Y', 'N', 0, 'N', 2, 'N', ' ',
    ' ', ' ', 0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6031, 6003, 6000, 'REGION', 'region', 'REGION', 10, 80, 0, ' ', 1, 0, 'N', 'Y', 'N', 1, 'N', 0, 'N', ' ', ' ', ' ',
    0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6032, 6003, 6000, 'PRODUCT', 'product', 'PRODUCT', 10, 80, 0, ' ', 2, 0, 'N', 'Y', 'N', 0, 'Y', 0, 'N', ' ', ' ',
    ' ', 0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6033, 6003, 6000, 'QTY', 'qty', 'QTY', 22, 60, 2, '#,##0.00', 3, 0, 'N', 'Y', 'N', 0, 'N', 2, 'N', ' ', ' ', ' ', 0,
    0, ' ', 'Y', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6041, 6004, 6000, 'REGION', 'region', 'REGION', 10, 80, 0, ' ', 1, 0, 'N', 'Y', 'N', 1, 'N', 0, 'N', ' ', ' ', ' ',
    0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', 'imageGroup=1', 'Y'),
  (6042, 6004, 6000, 'PRODUCT', 'product', 'PRODUCT', 10, 80, 0, ' ', 2, 0, 'N', 'Y', 'N', 2, 'N', 0, 'N', ' ', ' ',
    ' ', 0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', 'imageCross=1', 'Y'),
  (6043, 6004, 6000, 'QTY', 'qty', 'QTY', 22, 60, 2, '#,##0.00', 3, 0, 'N', 'Y', 'N', 0, 'N', 2, 'N', ' ', ' ', ' ', 0,
    0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6051, 6005, 6000, 'REGION', 'region', 'REGION', 10, 80, 0, ' ', 1, 0, 'N', 'Y', 'N', 0, 'N', 0, 'N', ' ', ' ', ' ',
    0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'Y', ' ', ' ', ' ', 'Y'),
  (6061, 6006, 6000, 'REGION', 'region', 'REGION', 10, 80, 0, ' ', 1, 0, 'N', 'Y', 'N', 0, 'N', 0, 'N', ' ', ' ', ' ',
    0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6062, 6006, 6000, 'PRODUCT', 'product', 'PRODUCT', 10, 80, 0, ' ', 2, 0, 'N', 'Y', 'N', 0, 'N', 0, 'N', ' ', ' ',
    ' ', 0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6063, 6006, 6000, 'QTY', 'qty', 'QTY', 22, 60, 2, '#,##0.00', 3, 0, 'N', 'Y', 'N', 0, 'N', 0, 'N', ' ', ' ', ' ', 0,
    0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6071, 6007, 6000, 'REGION', 'region', 'REGION', 10, 80, 0, ' ', 1, 0, 'N', 'Y', 'N', 0, 'N', 0, 'N', ' ', ' ', ' ',
    0, 2, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6072, 6007, 6000, 'REGIONQTY', 'region qty', 'REGIONQTY', 22, 60, 2, '#,##0.00', 2, 0, 'N', 'Y', 'N', 0, 'N', 0, 'N',
    ' ', ' ', ' ', 0, 1, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6073, 6007, 6000, 'PRODUCT', 'product', 'PRODUCT', 10, 80, 0, ' ', 3, 0, 'N', 'Y', 'N', 0, 'N', 0, 'N', ' ', ' ',
    ' ', 0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6074, 6007, 6000, 'QTY', 'qty', 'QTY', 22, 60, 2, '#,##0.00', 4, 0, 'N', 'Y', 'N', 0, 'N', 0, 'N', ' ', ' ', ' ', 0,
    0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6081, 6008, 6000, 'REGION', 'region', 'REGION', 10, 80, 0, ' ', 1, 0, 'N', 'Y', 'N', 1, 'N', 0, 'N', ' ', ' ', ' ',
    0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', 'imageGroup=1', 'Y'),
  (6082, 6008, 6000, 'PRODUCT', 'product', 'PRODUCT', 10, 80, 0, ' ', 2, 0, 'N', 'Y', 'N', 2, 'N', 0, 'N', ' ', ' ',
    ' ', 0, 0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', 'imageCross=1', 'Y'),
  (6083, 6008, 6000, 'QTY', 'qty', 'QTY', 22, 60, 2, '#,##0.00', 3, 0, 'N', 'Y', 'N', 0, 'N', 2, 'N', ' ', ' ', ' ', 0,
    0, ' ', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y'),
  (6084, 6008, 6000, 'DQTY', 'double qty', 'DQTY', 22, 60, 2, '#,##0.00', 4, 0, 'N', 'Y', 'N', 0, 'N', 2, 'N', ' ', ' ',
    ' ', 0, 0, '@QTY@*2', 'N', 'N', ' ', 'N', 'Y', 0, ' ', 'N', ' ', 'N', ' ', ' ', ' ', 'Y');

-- the complex report shows its sub-report linked by region
INSERT INTO AH_SUBREPORTITEM(IDSUBREPORTITEM, IDREPORT, IDSUBREPORT, IDSYSTEM, SHOWORDER, PARANAME1, PARANAME2,
    PARANAME3, PARANAME4, PARANAME5, PARANAME6, CONTENT) VALUES
  (6091, 6005, 6006, 6000, 1, 'REGION', ' ', ' ', ' ', ' ', ' ', ' ');

-- bill 6100: an order (header fields) with its lines (body fields), for its print layout
CREATE TABLE RP_ORDER (ID INTEGER PRIMARY KEY, BILLNO VARCHAR(20), CUSTOMER VARCHAR(40), PRODUCT VARCHAR(20),
  QTY NUMERIC(12,2));
INSERT INTO AH_BILL(IDBILL, IDSYSTEM, IDTYPEBILL, NAME, TITLE, TABLENAME, BODYTABLE, BILLTYPE, TYPEDATASOURCE,
    WHOLESELECT, FORMWHERE, BATCHREFID, IDSYSTEMREF, IDTOOLBAR, IDCONN, ISACTIVE, ISSAVELOG, ISREPEATLOADDATA,
    ISCHECKFORCE, ISFILLNULLROW, USERCONDITION, EXTENDCONDTIOIN, STRMEMO, CONTENT)
  VALUES (6100, 6000, '6000', 'rporder', 'order', 'RP_ORDER', ' ', 1, 0, 'select * from RP_ORDER', ' FROM RP_ORDER a',
    0, 6000, 0, 0, 'Y', 'N', 'N', 'N', 'N', ' ', ' ', ' ', ' ');
INSERT INTO AH_MENU(IDAHMENU, IDSYSTEM, IDSYSTEMSOURCE, IDTYPE, IDBILL, NAME, TITLE, ISACTIVE, TYPEOPERATION)
  VALUES (6100, 6000, 6000, 6000, 6100, 'rporder', 'order', 'Y', 0);
INSERT INTO AH_EDITFIELD(IDEDITFIELD, IDEDIT, IDBILL, IDSYSTEM, STRNAME, STRTITLE, NAME, TITLE, ISSHOW, ISREADONLY,
    LNGSHOWORDER, LNGFIELDLOCAL, IDTYPEFIELD, ISKEY, COLUMNNAME, FIELDNAME, WIDTH, LNGTOTAL, IDREFOBJECT,
    IDREFERENCEFIELD, IDSYSTEMREF, ISACTIVE) VALUES
  (6101, 0, 6100, 6000, 'ID', 'id', 'ID', 'id', 'N', 'Y', 1, 1, 21, 'Y', 'ID', 'ID', 40, 0, 0, 0, 6000, 'Y'),
  (6102, 0, 6100, 6000, 'BILLNO', 'bill no', 'BILLNO', 'bill no', 'Y', 'N', 2, 1, 10, 'N', 'BILLNO', 'BILLNO', 80, 0, 0, 0,
    6000, 'Y'),
  (6103, 0, 6100, 6000, 'CUSTOMER', 'customer', 'CUSTOMER', 'customer', 'Y', 'N', 3, 1, 10, 'N', 'CUSTOMER', 'CUSTOMER',
    120, 0, 0, 0, 6000, 'Y'),
  (6104, 0, 6100, 6000, 'PRODUCT', 'product', 'PRODUCT', 'product', 'Y', 'N', 4, 0, 10, 'N', 'PRODUCT', 'PRODUCT', 120,
    0, 0, 0, 6000, 'Y'),
  (6105, 0, 6100, 6000, 'QTY', 'qty', 'QTY', 'qty', 'Y', 'N', 5, 0, 22, 'N', 'QTY', 'QTY', 80, 2, 0, 0, 6000, 'Y');
