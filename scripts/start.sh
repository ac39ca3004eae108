#!/usr/bin/env bash
# Starts the app in its host: Robolectric launches MainActivity from the launcher intent and the
# test prints the texts the screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=MainActivityTest#launcherShowsStatusAndRecent -Dsurefire.failIfNoSpecifiedTests=false -Dprint.screen=true 2>&1 | grep -v '^\[' || true
