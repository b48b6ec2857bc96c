#!/bin/bash
# Starts the stand-in Spark program (local mode, UI on 127.0.0.1): run.sh [uiPort=4040] [seconds up, 0=until killed] [extra job every N s]
# Builds it first if needed (its own Maven module, so Spark stays off the plug-in's class path).
cd "$(dirname "$0")"
[ -f target/classpath.txt ] || mvn -B -q package || exit 1
exec java -XX:+IgnoreUnrecognizedVMOptions $(for p in java.lang java.lang.invoke java.lang.reflect java.io java.net java.nio java.util \
  java.util.concurrent java.util.concurrent.atomic sun.nio.ch sun.nio.cs sun.security.action sun.util.calendar; do
  echo --add-opens=java.base/$p=ALL-UNNAMED; done) \
  -cp "target/classes:$(cat target/classpath.txt)" sparkdemo.SparkMonitoringServer "$@"
