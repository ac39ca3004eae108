#!/usr/bin/env bash
# Builds the app and runs the Robolectric tests with the stand-in vendor server on 127.0.0.1:61980.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 stubs/server/vendor_server.py 61980 > target-vendor-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true; rm -f target-vendor-server.log' EXIT
for _ in $(seq 1 50); do
  python3 -c 'import urllib.request; urllib.request.urlopen("http://127.0.0.1:61980/health")' 2>/dev/null && break
  sleep 0.2
done
mvn -B clean test "$@"
