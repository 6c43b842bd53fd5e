#!/usr/bin/env bash
# Starts the app as its host here does: the stand-ins from stubs/ on 127.0.0.1, then MainActivity
# under Robolectric (StartApp), which prints the texts on the screen and writes target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
python3 stubs/backend.py --host 127.0.0.1 --http-port 18080 --otcp-port 11003 --log target/stubs.log \
    > target/stubs.out 2>&1 &
stubs=$!
trap 'kill $stubs 2>/dev/null || true' EXIT
for _ in $(seq 50); do grep -q '^stubs:' target/stubs.out && break; sleep 0.2; done
cat target/stubs.out
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dotc.url=http://127.0.0.1:18080/api/ -Dotc.host=127.0.0.1
