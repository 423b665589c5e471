#!/usr/bin/env bash
# Builds and runs the tests on a clean checkout: installs Debian's aapt tools and framework table, then Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt2 >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    SUDO=$(command -v sudo >/dev/null && [ "$(id -u)" != 0 ] && echo sudo || true)
    $SUDO apt-get update -q && $SUDO apt-get install -y -q aapt android-framework-res
fi
mvn -B test "$@"
