-- Stand-in for what an Oracle server gives and HSQLDB lacks, as far as the code uses it: LOB and
-- environment functions, dynamic SQL, and the data dictionary (user_* views, sys.obj$ and its kin, v$session)
-- as views over HSQLDB's INFORMATION_SCHEMA. Run by com.braleria.stub.db.StandInServer before the
-- project's schema. Object numbers (obj#, con#, user#) are names here; they are only joined on.

CREATE FUNCTION empty_blob() RETURNS BLOB
  RETURN CAST(X'' AS BLOB)
/
CREATE FUNCTION userenv(p VARCHAR(30)) RETURNS VARCHAR(128)
  RETURN CASE WHEN UPPER(p) = 'SCHEMAID' THEN CURRENT_SCHEMA ELSE SESSION_USER END
/
CREATE SCHEMA utl_inaddr;
CREATE FUNCTION utl_inaddr.get_host_name() RETURNS VARCHAR(128)
  LANGUAGE JAVA NO SQL EXTERNAL NAME 'CLASSPATH:com.braleria.stub.db.StandInServer.hostName'
/
-- Oracle's EXECUTE IMMEDIATE p_sql INTO v [USING p_bind] for a query of one integer value, which
-- HSQLDB's SQL routines lack (ah_sequence_sys)
CREATE FUNCTION execute_immediate_int(p_sql VARCHAR(4000), p_bind INTEGER) RETURNS INTEGER
  LANGUAGE JAVA READS SQL DATA EXTERNAL NAME 'CLASSPATH:com.braleria.stub.db.StandInServer.executeImmediate'
/

CREATE VIEW user_tables AS
  SELECT table_name FROM information_schema.tables
  WHERE table_schema = 'PUBLIC' AND table_type = 'BASE TABLE';
CREATE VIEW user_views AS
  SELECT table_name AS view_name, view_definition AS text FROM information_schema.views
  WHERE table_schema = 'PUBLIC';
CREATE VIEW user_tab_comments AS
  SELECT table_name, CASE WHEN table_type = 'VIEW' THEN 'VIEW' ELSE 'TABLE' END AS table_type, remarks AS comments
  FROM information_schema.system_tables WHERE table_schem = 'PUBLIC';
CREATE VIEW user_col_comments AS
  SELECT table_name, column_name, remarks AS comments
  FROM information_schema.system_columns WHERE table_schem = 'PUBLIC';
CREATE VIEW user_tab_columns AS
  SELECT table_name, column_name,
    CASE data_type WHEN 'CHARACTER VARYING' THEN 'VARCHAR2' WHEN 'CHARACTER' THEN 'CHAR'
      WHEN 'TIMESTAMP' THEN 'DATE' WHEN 'DATE' THEN 'DATE'
      WHEN 'BINARY LARGE OBJECT' THEN 'BLOB' WHEN 'CHARACTER LARGE OBJECT' THEN 'CLOB'
      WHEN 'DOUBLE PRECISION' THEN 'FLOAT' ELSE 'NUMBER' END AS data_type,
    CASE WHEN character_maximum_length IS NOT NULL THEN character_maximum_length
      WHEN data_type IN ('TIMESTAMP', 'DATE') THEN 7 ELSE 22 END AS data_length,
    CASE WHEN data_type = 'INTEGER' THEN 10 WHEN data_type IN ('NUMERIC', 'DECIMAL') THEN numeric_precision END AS data_precision,
    numeric_scale AS data_scale, character_maximum_length AS char_length,
    CASE WHEN is_nullable = 'YES' THEN 'Y' ELSE 'N' END AS nullable,
    ordinal_position AS column_id, column_default AS data_default
  FROM information_schema.columns WHERE table_schema = 'PUBLIC';
CREATE VIEW user_constraints AS
  SELECT a.constraint_name,
    CASE a.constraint_type WHEN 'PRIMARY KEY' THEN 'P' WHEN 'FOREIGN KEY' THEN 'R' WHEN 'UNIQUE' THEN 'U' ELSE 'C' END AS constraint_type,
    a.table_name, b.unique_constraint_name AS r_constraint_name, b.delete_rule
  FROM information_schema.table_constraints a
  LEFT JOIN information_schema.referential_constraints b
    ON a.constraint_schema = b.constraint_schema AND a.constraint_name = b.constraint_name
  WHERE a.table_schema = 'PUBLIC';
CREATE VIEW user_cons_columns AS
  SELECT constraint_name, table_name, column_name, ordinal_position AS position
  FROM information_schema.key_column_usage WHERE table_schema = 'PUBLIC';
-- an Oracle key is backed by an index of the key's name
CREATE VIEW user_ind_columns AS
  SELECT a.constraint_name AS index_name, a.table_name, b.column_name, b.ordinal_position AS column_position
  FROM information_schema.table_constraints a
  JOIN information_schema.key_column_usage b
    ON a.constraint_schema = b.constraint_schema AND a.constraint_name = b.constraint_name
  WHERE a.table_schema = 'PUBLIC' AND a.constraint_type IN ('PRIMARY KEY', 'UNIQUE')
  UNION ALL
  SELECT index_name, table_name, column_name, ordinal_position
  FROM information_schema.system_indexinfo
  WHERE table_schem = 'PUBLIC' AND index_name NOT LIKE 'SYS_IDX_%'
    AND index_name NOT IN (SELECT constraint_name FROM information_schema.table_constraints);
CREATE VIEW user_indexes AS
  SELECT DISTINCT a.index_name, a.table_name,
    CASE WHEN c.constraint_type IS NOT NULL THEN 'UNIQUE' ELSE 'NONUNIQUE' END AS uniqueness
  FROM user_ind_columns a
  LEFT JOIN information_schema.table_constraints c ON c.constraint_name = a.index_name AND c.table_schema = 'PUBLIC';

CREATE VIEW "V$SESSION" AS
  SELECT user_name AS username, 'INACTIVE' AS status, CAST(NULL AS VARCHAR(64)) AS program
  FROM information_schema.system_sessions;

-- sys.obj$ type#: 2 table, 4 view, 7 procedure, 8 function; cdef$ type#: 1 check, 2 primary key,
-- 3 unique, 4 foreign key
CREATE SCHEMA "SYS";
CREATE VIEW "SYS"."USER$" AS
  SELECT 'PUBLIC' AS "USER#", user_name AS name FROM information_schema.system_users;
CREATE VIEW "SYS"."OBJ$" AS
  SELECT table_name AS "OBJ#", 'PUBLIC' AS "OWNER#", table_name AS name,
    CASE WHEN table_type = 'VIEW' THEN 4 ELSE 2 END AS "TYPE#"
  FROM information_schema.tables WHERE table_schema = 'PUBLIC'
  UNION ALL
  SELECT specific_name, 'PUBLIC', routine_name, CASE WHEN routine_type = 'PROCEDURE' THEN 7 ELSE 8 END
  FROM information_schema.routines WHERE routine_schema = 'PUBLIC';
CREATE VIEW "SYS"."COL$" AS
  SELECT table_name AS "OBJ#", ordinal_position AS "COL#", column_name AS name
  FROM information_schema.columns WHERE table_schema = 'PUBLIC';
CREATE VIEW "SYS"."CON$" AS
  SELECT constraint_name AS "CON#", constraint_name AS name
  FROM information_schema.table_constraints WHERE table_schema = 'PUBLIC';
CREATE VIEW "SYS"."CDEF$" AS
  SELECT a.constraint_name AS "CON#", a.table_name AS "OBJ#",
    CASE a.constraint_type WHEN 'PRIMARY KEY' THEN 2 WHEN 'UNIQUE' THEN 3 WHEN 'FOREIGN KEY' THEN 4 ELSE 1 END AS "TYPE#",
    b.unique_constraint_name AS "RCON#", c.table_name AS "ROBJ#"
  FROM information_schema.table_constraints a
  LEFT JOIN information_schema.referential_constraints b
    ON a.constraint_schema = b.constraint_schema AND a.constraint_name = b.constraint_name
  LEFT JOIN information_schema.table_constraints c
    ON c.constraint_schema = b.unique_constraint_schema AND c.constraint_name = b.unique_constraint_name
  WHERE a.table_schema = 'PUBLIC';
CREATE VIEW "SYS"."CCOL$" AS
  SELECT k.constraint_name AS "CON#", k.table_name AS "OBJ#", c.ordinal_position AS "COL#", k.ordinal_position AS "POS#"
  FROM information_schema.key_column_usage k
  JOIN information_schema.columns c
    ON c.table_schema = k.table_schema AND c.table_name = k.table_name AND c.column_name = k.column_name
  WHERE k.table_schema = 'PUBLIC';
CREATE VIEW "SYS"."ARGUMENT$" AS
  SELECT specific_name AS "OBJ#", CAST(NULL AS VARCHAR(128)) AS "PROCEDURE$", parameter_name AS argument,
    ordinal_position AS "SEQUENCE#",
    CASE data_type WHEN 'CHARACTER VARYING' THEN 'VARCHAR2' WHEN 'CHARACTER' THEN 'CHAR'
      WHEN 'TIMESTAMP' THEN 'DATE' WHEN 'BINARY LARGE OBJECT' THEN 'BLOB' ELSE 'NUMBER' END AS pls_type,
    numeric_scale AS scale, character_maximum_length AS length,
    CASE parameter_mode WHEN 'OUT' THEN 1 WHEN 'INOUT' THEN 2 END AS in_out
  FROM information_schema.parameters WHERE specific_schema = 'PUBLIC';
