#!/bin/bash
# The start: builds the app and runs the game under Robolectric with the engine console on
# standard input and output (see README.md).
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
  -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/cp.txt)" com.lanveria.host.EngineConsole
