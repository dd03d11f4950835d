#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes) and runs aapt over the app's and the libraries' resources:
# R.java for each package in target/generated-sources/aapt and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/aapt
res=() pkgs=()
# test-scope AARs (androidx.test, through Robolectric) only go on the test class path
for aar in $(find $T/aars -name '*.aar' | sort); do
  scope=$(basename "$(dirname "$aar")")
  d=$T/aar/$scope/$(basename "$aar" .aar)
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  if [ ! -d "$d" ]; then
    mkdir -p "$d" $out && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $out -x 'META-INF/*' 2>/dev/null
    done
  fi
  [ "$scope" = test ] && continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -J $T/generated-sources/aapt -F $T/resources.ap_
# the app's own Manifest.java (src/main/java) stands for the permission class aapt writes too
rm -f $T/generated-sources/aapt/com/fenrirel/protaxi/Manifest.java
