#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to $1/aars, puts their classes on the class path
# (main: $1/classes, test-only: $1/test-classes) and links their res with the app's through aapt,
# which writes every package's R.java and the resource APK that Robolectric reads.
set -euo pipefail
T=$1
cd "$(dirname "$0")/.."
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=() PKGS=com.leo.baseui
for a in "$T"/aars/test/*.aar; do
  n=$(basename "$a" .aar) d="$T/aar/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    dest="$T/test-classes"; [ -f "$T/aars/main/$n.aar" ] && dest="$T/classes"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*'
  fi
  if [ -f "$T/aars/main/$n.aar" ] && [ -d "$d/res" ]; then
    RES+=(-S "$d/res")
    PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
