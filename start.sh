#!/usr/bin/env bash
# Builds the jar, serves this folder on 127.0.0.1:8000 and runs the applet in IcedTea-Web's javaws;
# the server stops when the applet's window closes.
set -e
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
python3 -m http.server 8000 --bind 127.0.0.1 >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
javaws http://localhost:8000/dialtiros.jnlp
