#!/bin/bash
# Starts the database stand-in (com.braleria.stub.db.StandInServer: an HSQLDB server in Oracle
# mode) on 127.0.0.1 at the port, DBName, DBUserName and DBPWD of Manager.properties (or of the
# file given as $1). The database is new at each start, with the schema of src/main/resources/db,
# and is kept in memory while the server runs. Needs a built checkout (mvn -q compile).
cd "$(dirname "$0")/.." || exit 1
PROPS=${1:-Manager.properties}
get() { sed -n "s/^$1=//p" "$PROPS" | tr -d '\r'; }
[ -f target/runtime.classpath ] || mvn -q dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/runtime.classpath || exit 1
exec java -cp "target/classes:$(cat target/runtime.classpath)" com.braleria.stub.db.StandInServer \
  "$(get port)" "$(get DBName)" "$(get DBUserName)" "$(get DBPWD)" mem src/main/resources/db
