-- Workflow data (ids 8000-8999), system 8000.
INSERT INTO AS_SYSTEM(IDSYSTEM, STRNAME, STRTITLE, SYSTEMCODE, ISACTIVE) VALUES (8000, 'wf', 'wf', '80', 'Y');
INSERT INTO AH_TYPE(IDTYPE, IDSYSTEM, NAME, TYPECODE, ISACTIVE) VALUES (8000, 8000, 'wf', '8000', 'Y');

-- bill 8000, the request the processes run on (table WF_BILL)
CREATE TABLE WF_BILL (ID INTEGER PRIMARY KEY, CODE VARCHAR(20), AMOUNT NUMERIC(12,2), ISDELETE VARCHAR(1) DEFAULT 'N');
INSERT INTO WF_BILL(ID, CODE, AMOUNT) VALUES (8001, 'R1', 100), (8002, 'R2', 2000), (8003, 'R3', 30);
INSERT INTO AH_BILL(IDBILL, IDSYSTEM, IDTYPEBILL, NAME, TITLE, TABLENAME, BODYTABLE, BILLTYPE, TYPEDATASOURCE,
    WHOLESELECT, FORMWHERE, BATCHREFID, IDSYSTEMREF, IDTOOLBAR, IDCONN, ISACTIVE, ISSAVELOG, ISREPEATLOADDATA,
    ISCHECKFORCE, ISFILLNULLROW, USERCONDITION, EXTENDCONDTIOIN, STRMEMO, CONTENT)
  VALUES (8000, 8000, '8000', 'wfbill', 'wfbill', 'WF_BILL', ' ', 0, 0, 'select * from WF_BILL', ' FROM WF_BILL a', 0, 8000,
    0, 0, 'Y', 'N', 'N', 'N', 'N', ' ', ' ', ' ', ' ');
INSERT INTO AH_MENU(IDAHMENU, IDSYSTEM, IDSYSTEMSOURCE, IDTYPE, IDBILL, NAME, TITLE, ISACTIVE, TYPEOPERATION)
  VALUES (8000, 8000, 8000, 8000, 8000, 'wfbill', 'wfbill', 'Y', 0);
INSERT INTO AH_EDITFIELD(IDEDITFIELD, IDEDIT, IDBILL, IDSYSTEM, STRNAME, STRTITLE, NAME, TITLE, ISSHOW, ISREADONLY,
    LNGSHOWORDER, LNGFIELDLOCAL, IDTYPEFIELD, ISKEY, COLUMNNAME, FIELDNAME, IDREFOBJECT, IDREFERENCEFIELD, IDSYSTEMREF, ISACTIVE) VALUES
  (8001, 0, 8000, 8000, 'ID', 'id', 'ID', 'id', 'N', 'Y', 1, 0, 1, 'Y', 'ID', 'ID', 0, 0, 8000, 'Y'),
  (8002, 0, 8000, 8000, 'CODE', 'code', 'CODE', 'code', 'Y', 'N', 2, 0, 0, 'N', 'CODE', 'CODE', 0, 0, 8000, 'Y'),
  (8003, 0, 8000, 8000, 'AMOUNT', 'amount', 'AMOUNT', 'amount', 'Y', 'N', 3, 0, 2, 'N', 'AMOUNT', 'AMOUNT', 0, 0, 8000, 'Y'),
  (8004, 0, 8000, 8000, 'ISDELETE', 'isdelete', 'ISDELETE', 'isdelete', 'N', 'Y', 4, 0, 0, 'N', 'ISDELETE', 'ISDELETE', 0, 0, 8000, 'Y');

-- users wfa (starts processes), wfb and wfc (role 8001 of department 8001)
INSERT INTO BA_DEPARTMENT(BUSINESS_ID, CODE, DEPARTMENTCODE, NAME, SHORTNAME, ISACTIVE) VALUES (8001, '80', '80', 'wfdept', 'wfdept', 'Y');
INSERT INTO AR_USER(AR_USER_ID, NAME, ACCOUNTS, PASSWORD, BUSINESS_ID, ISACTIVE, ISADMIN, ISSUSPEND, EMAIL, MOBILE) VALUES
  (8001, 'wfa', 'wfa', '000000', 8001, 'Y', 'N', 'N', 'wfa@localhost', '13800008001'),
  (8002, 'wfb', 'wfb', '000000', 8001, 'Y', 'N', 'N', 'wfb@localhost', '13800008002'),
  (8003, 'wfc', 'wfc', '000000', 8001, 'Y', 'N', 'N', 'wfc@localhost', '13800008003');
INSERT INTO AR_GROUP(AR_GROUP_ID, NAME, GROUPCODE) VALUES (8001, 'wfrole', '80');
INSERT INTO AR_LNKUSERGROUP(IDLNKUSERGROUP, AR_GROUP_ID, AR_USER_ID) VALUES (8001, 8001, 8002), (8002, 8001, 8003);

INSERT INTO AW_DEF_PROCESSTYPE(IDPROCESSTYPE, CODE, NAME, CONTENT) VALUES (8001, '80', 'wftype', ' ');

-- processes on bill 8000: 8001 start -> approve -> end (approve by role 8001: wfb and wfc each pass);
-- 8002 start -> sub-process 8003 -> end; 8003 start -> check (by the creator) -> end
INSERT INTO AW_DEF_PROCESS(IDPROCESS, IDPROCESSTYPE, CODE, NAME, VERSION, MEMO, PRIORITYID, ISLIMITTIME, LIMITTIME,
    TIMEUNITID, REMINID, REMINTIMEUNITID, REMINTIME, REMINCOUNT, REMINGRAP, ISROLEDEPARTMENT, CREATEOR, CREATETIME,
    UPDATER, ISPUBLISH, PUBLISHTIME, BILLID, SYSTEMID, FILENAME, RUNTYPEID, LNGDAY, LNGHOUR, LNGMINUTE, RUNMEMO,
    RUNNAMEEXPRESS, MYCODE, ISHAVEFILE, ISSELFREPRUN, ISCONTINUTE, CONTENT) VALUES
  (8001, 8001, '8001', 'wfbuy', '1', ' ', 0, 'N', 0, 0, 0, 0, 0, 1, 0, 'N', 'wfa', SYSDATE, ' ', 'Y', SYSDATE, 8000, 8000, ' ', 0, 0, 0, 0, ' ', ' ', '01', 'N', 'N', 'N', ' '),
  (8002, 8001, '8002', 'wfmain', '1', ' ', 0, 'N', 0, 0, 0, 0, 0, 1, 0, 'N', 'wfa', SYSDATE, ' ', 'Y', SYSDATE, 8000, 8000, ' ', 0, 0, 0, 0, ' ', ' ', '02', 'N', 'N', 'N', ' '),
  (8003, 8001, '8003', 'wfsub', '1', ' ', 0, 'N', 0, 0, 0, 0, 0, 1, 0, 'N', 'wfa', SYSDATE, ' ', 'Y', SYSDATE, 8000, 8000, ' ', 0, 0, 0, 0, ' ', ' ', '03', 'N', 'N', 'N', ' ');
INSERT INTO AW_DEF_ACTIVITY(ACTIVITYID, IDPROCESS, CODE, NAME, TITLE, TYPEACTIVITID, GATHERID, BREANCHID, PRIORITYID,
    MEMO, TRANSFERID, IDPROCESSSUB, ACTIVITYROLEID, ISLIMITTIME, LIMITTIME, TIMEUNITID, REMINTYPEID, REMINTIME,
    REMINUNITID, REMINCOUNT, REMINGRAP, ISROLE, ISACTIVITYCREATE, ISACTIVITYROLE, ISFROMDATA, USERDATA, ISMUITWORK,
    ISALLUSER, ISWORKUSER, ISCOMPLETEANYUSER, ISCOMPLETEALLUSER, ISCOMPLETENUM, COMPLETENUM, ISCOMPLETERATE,
    COMLETENUMRATE, ISCANABORT, ISNEEDFREE, ISRUNROLE, RUNNAMEEXPRESS, LNGSTOP, STOPOVERTIMEWAYID, OVERTIMETYPEID,
    OVERTIMEUSER, ISREFASSIGN, ISABORT, LNGWORK, ISWORKDATA, LNGWORKEXPRESS, ISANYBACK, IDSYSTEMPLUS, IDBILLPLUS,
    ISMUITUSER, ABORTCONDITION, CONTENT) VALUES
  (8011, 8001, '1', 'start', 'start', 0, 0, 0, 0, ' ', 0, 0, 0, 'N', 0, 0, 0, 0, 0, 0, 0, 'N', 'Y', 'N', 'N', ' ', 'N', 'N', 'N', 'Y', 'N', 'N', 0, 'N', 0, 'Y', 'N', 'N', ' ', 0, 0, 0, ' ', 'Y', 'N', 0, 'N', ' ', 'N', 0, 0, 'N', ' ', ' '),
  (8012, 8001, '2', 'approve', 'approve', 1, 0, 0, 0, ' ', 0, 0, 0, 'N', 0, 0, 0, 0, 0, 0, 0, 'Y', 'N', 'N', 'N', ' ', 'N', 'N', 'N', 'Y', 'N', 'N', 0, 'N', 0, 'Y', 'N', 'N', ' ', 0, 0, 0, ' ', 'Y', 'N', 0, 'N', ' ', 'N', 0, 0, 'N', ' ', ' '),
  (8013, 8001, '3', 'end', 'end', 4, 0, 0, 0, ' ', 0, 0, 0, 'N', 0, 0, 0, 0, 0, 0, 0, 'N', 'Y', 'N', 'N', ' ', 'N', 'N', 'N', 'Y', 'N', 'N', 0, 'N', 0, 'Y', 'N', 'N', ' ', 0, 0, 0, ' ', 'Y', 'N', 0, 'N', ' ', 'N', 0, 0, 'N', ' ', ' '),
  (8021, 8002, '1', 'mstart', 'mstart', 0, 0, 0, 0, ' ', 0, 0, 0, 'N', 0, 0, 0, 0, 0, 0, 0, 'N', 'Y', 'N', 'N', ' ', 'N', 'N', 'N', 'Y', 'N', 'N', 0, 'N', 0, 'Y', 'N', 'N', ' ', 0, 0, 0, ' ', 'Y', 'N', 0, 'N', ' ', 'N', 0, 0, 'N', ' ', ' '),
  (8022, 8002, '2', 'msub', 'msub', 3, 0, 0, 0, ' ', 0, 8003, 0, 'N', 0, 0, 0, 0, 0, 0, 0, 'N', 'Y', 'N', 'N', ' ', 'N', 'N', 'N', 'Y', 'N', 'N', 0, 'N', 0, 'Y', 'N', 'N', ' ', 0, 0, 0, ' ', 'Y', 'N', 0, 'N', ' ', 'N', 0, 0, 'N', ' ', ' '),
  (8023, 8002, '3', 'mend', 'mend', 4, 0, 0, 0, ' ', 0, 0, 0, 'N', 0, 0, 0, 0, 0, 0, 0, 'N', 'Y', 'N', 'N', ' ', 'N', 'N', 'N', 'Y', 'N', 'N', 0, 'N', 0, 'Y', 'N', 'N', ' ', 0, 0, 0, ' ', 'Y', 'N', 0, 'N', ' ', 'N', 0, 0, 'N', ' ', ' '),
  (8031, 8003, '1', 'sstart', 'sstart', 0, 0, 0, 0, ' ', 0, 0, 0, 'N', 0, 0, 0, 0, 0, 0, 0, 'N', 'Y', 'N', 'N', ' ', 'N', 'N', 'N', 'Y', 'N', 'N', 0, 'N', 0, 'Y', 'N', 'N', ' ', 0, 0, 0, ' ', 'Y', 'N', 0, 'N', ' ', 'N', 0, 0, 'N', ' ', ' '),
  (8032, 8003, '2', 'scheck', 'scheck', 1, 0, 0, 0, ' ', 0, 0, 0, 'N', 0, 0, 0, 0, 0, 0, 0, 'N', 'Y', 'N', 'N', ' ', 'N', 'N', 'N', 'Y', 'N', 'N', 0, 'N', 0, 'Y', 'N', 'N', ' ', 0, 0, 0, ' ', 'Y', 'N', 0, 'N', ' ', 'N', 0, 0, 'N', ' ', ' '),
  (8033, 8003, '3', 'send', 'send', 4, 0, 0, 0, ' ', 0, 0, 0, 'N', 0, 0, 0, 0, 0, 0, 0, 'N', 'Y', 'N', 'N', ' ', 'N', 'N', 'N', 'Y', 'N', 'N', 0, 'N', 0, 'Y', 'N', 'N', ' ', 0, 0, 0, ' ', 'Y', 'N', 0, 'N', ' ', 'N', 0, 0, 'N', ' ', ' ');
INSERT INTO AW_DEF_TRANSFER(IDTRANSFER, IDPROCESS, ACTIVITYID, NEXTACTIVITYID, NAME, TITLE, ISDEFAULT, PRIORITYID, CONDITION, MEMO, CONTENT) VALUES
  (8011, 8001, 8011, 8012, 't1', 't1', 'Y', 0, ' ', ' ', ' '),
  (8012, 8001, 8012, 8013, 't2', 't2', 'Y', 0, ' ', ' ', ' '),
  (8021, 8002, 8021, 8022, 't1', 't1', 'Y', 0, ' ', ' ', ' '),
  (8022, 8002, 8022, 8023, 't2', 't2', 'Y', 0, ' ', ' ', ' '),
  (8031, 8003, 8031, 8032, 't1', 't1', 'Y', 0, ' ', ' ', ' '),
  (8032, 8003, 8032, 8033, 't2', 't2', 'Y', 0, ' ', ' ', ' ');
-- approve is done by role 8001 (wfb, wfc)
INSERT INTO AW_DEF_ACTIVITY_USER(IDKEY, ACTIVITYID, IDDEPRTMENT, IDUSER, IDROLE, IDTYPEROLE) VALUES (8001, 8012, 8001, 8002, 8001, 1);
-- wfa may start 8001 and 8002; wfb and wfc take part in 8001
INSERT INTO AW_DEF_USERRIGHT(IDLNK, IDUSER, IDWORKFLOW, ISSEE, ISEDIT, ISSEEMESSAGE, ISSTART, ISREPRUN, CONTENT) VALUES
  (8001, 8001, 8001, 'Y', 'Y', 'Y', 'Y', 'N', ' '),
  (8002, 8001, 8002, 'Y', 'Y', 'Y', 'Y', 'N', ' '),
  (8003, 8002, 8001, 'Y', 'Y', 'Y', 'N', 'N', ' '),
  (8004, 8003, 8001, 'Y', 'Y', 'Y', 'N', 'N', ' ');
