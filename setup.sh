#!/bin/sh
# One-time machine setup: Debian's aapt (it makes R and the resource apk) and the framework
# resources it links against.
set -e
export DEBIAN_FRONTEND=noninteractive
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  apt-get install -y -q --no-install-recommends aapt android-framework-res
fi
