-- Start and login data (ids 1000-1499): a company, two users, a temp group, messages by language.
INSERT INTO AS_COMPANY(IDCOMPANY, NAME, SHORTNAME, LNGPDWDATE, LNGWORKSTATION, ISACTIVE) VALUES (1000, 'Co1000', 'co', 90, 5, 'Y');
INSERT INTO AR_USER(AR_USER_ID, NAME, ACCOUNTS, LNGPWCOUNT, ISADMIN, ISSUSPEND, ISNET, NETIP, IDCOMPANY, ISWEB, ISWEBLOCK, NETADDRESS, ISSINGLE)
  VALUES (1001, 'Tom', 'tom', 3, 'N', 'N', 'N', ' ', 1000, 'N', 'N', ' ', 'N'),
         (1002, 'Ann', 'ann', 2, 'N', 'N', 'N', ' ', 1000, 'N', 'N', ' ', 'N');
INSERT INTO AR_GROUP(AR_GROUP_ID, NAME, ISTEMP, NETIP, TYPEGROUP, IDCOMPANY) VALUES (1010, 'counter', 'Y', ' ', 2, 1000);
-- P1: a system with one menu for the model cache
INSERT INTO AS_SYSTEM(IDSYSTEM, STRNAME, STRTITLE, SYSTEMCODE, ISACTIVE) VALUES (1000, 'start', 'start', '10', 'Y');
INSERT INTO AH_TYPE(IDTYPE, IDSYSTEM, NAME, TYPECODE, ISACTIVE) VALUES (1000, 1000, 'start menu', '1000', 'Y');
INSERT INTO AH_MENU(IDAHMENU, IDSYSTEM, IDTYPE, NAME, TITLE, TYPEOPERATION, ISACTIVE, IDSYSTEMSOURCE)
  VALUES (1001, 1000, 1000, 'menu1001', 'Start menu', 1, 'Y', 1000);
-- P13: messages in English, system (N), setting (Y) and user ones
INSERT INTO AS_MESSAGE(MASSAGEKEY, VALUE, IDLANGUAGE, ISSETTING) VALUES
  ('帐号被冻结!', 'Account suspended!', 'en_US', 'N'),
  ('保存', 'Save', 'en_US', 'Y'),
  ('帐号被冻结!', 'Konto gesperrt!', 'de_DE', 'N');
INSERT INTO AU_MESSAGE(MASSAGEKEY, VALUE, IDLANGUAGE) VALUES ('客户', 'Customer', 'en_US');

-- P5: two lists and a form whose web logs are counted by name
INSERT INTO AH_LIST(IDLIST, IDSYSTEM, NAME, TITLE) VALUES (1501, 1500, 'pf_list', 'pf list'), (1502, 1500, 'pf_list2', 'pf list 2');
INSERT INTO AH_EDIT(IDEDIT, IDSYSTEM, STRNAME, STRTITLE) VALUES (1501, 1500, 'pf_edit', 'pf edit');
