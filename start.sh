#!/bin/bash
# Builds, starts the data server stand-in on port 18080, then the app in MicroEmulator's window at
# 360x640 (needs a display; without one: xvfb-run ./start.sh). Contacts, calendar entries and sent
# SMS are files in $PIM_DIR (default target/pim, first given the contacts of stubs/pim).
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests package
PIM_DIR=${PIM_DIR:-target/pim}
mkdir -p "$PIM_DIR"
[ -f "$PIM_DIR/contacts.txt" ] || cp stubs/pim/contacts.txt "$PIM_DIR/"
java -cp target/stubs.jar dataserver.DataServer stubs/data 18080 &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/18080) 2>/dev/null; do
  kill -0 $server
  sleep 0.2
done
java -Dpim.dir="$PIM_DIR" -Dmicroedition.pim.version=1.0 -cp 'target/lib/*:target/stubs.jar' \
  org.microemu.app.Main --resizableDevice 360 640 --propertiesjad app.jad --appclasspath target/app.jar application.Midlet
