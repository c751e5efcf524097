#!/usr/bin/env bash
# The start: compiles the app, then starts the backend stand-in and the launcher (stubs/launcher) in one JVM.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
java -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/standin-trust.p12 \
    -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12 \
    -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/cp.txt)" launcher.Launcher
