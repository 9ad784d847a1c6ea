#!/usr/bin/env bash
# Unpacks the .aar dependencies onto the class paths and links the Android resources with aapt2:
# R for the app, vn.prilerex.sdk and the support libraries, plus target/android/resources.ap_ for Robolectric.
# Usage: android-resources.sh TARGET_DIR FRAMEWORK_RES_APK   (run by Maven in generate-sources)
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1 framework=$2
out=$target/android
mkdir -p "$out/flat" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # list-file classes-dir prefix
  local i=0 aar
  { tr ":" "\n" < "$1"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    i=$((i + 1))
    local dir=$out/aars/$3$i
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$out/flat/$3$i.zip"
    fi
  done
}

if ! cat "$out/aars-main.txt" "$out/aars-test.txt" | cmp -s - "$out/aars.done" 2>/dev/null; then
  rm -rf "$out/aars" "$out"/flat/*
  unpack "$out/aars-main.txt" "$target/classes" m
  unpack "$out/aars-test.txt" "$target/test-classes" t
  cat "$out/aars-main.txt" "$out/aars-test.txt" > "$out/aars.done"
fi

rm -f "$out/flat/app.zip"
aapt2 compile --dir src/main/res -o "$out/flat/app.zip"
overlays=()
for f in "$out"/flat/m*.zip; do [ -f "$f" ] && overlays+=(-R "$f"); done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt2 link -o "$out/resources.ap_" -I "$framework" \
  --manifest src/main/AndroidManifest.xml --java "$target/generated-sources/r" --auto-add-overlay \
  --extra-packages vn.prilerex.sdk:android.support.compat:android.support.coordinatorlayout:android.support.v7.appcompat:android.support.v7.recyclerview \
  "${assets[@]}" "${overlays[@]}" -R "$out/flat/app.zip"
# The first commit holds the app's Manifest class; keep that one.
rm -f "$target/generated-sources/r/com/callevex/manga/Manifest.java"
