#!/bin/bash
# Run by Maven (generate-sources, cwd = project dir) after dependency:copy-dependencies put every AAR in target/aar.
# 1. each AAR's classes.jar is unpacked into target/classes (so javac and surefire see it);
# 2. aapt compiles app res + every AAR's res into target/app.ap_ (with assets) and writes R.java
#    for the app and for every AAR package that has resources (non-empty R.txt) into target/r.
set -e
S=() P=
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
mkdir -p target/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/r -F target/app.ap_ --extra-packages "${P#:}"
