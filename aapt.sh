#!/usr/bin/env bash
# Build step called by pom.xml: unpacks each AAR that Maven copied to target/aars (its classes onto
# the class path, its res/ to aapt), makes R and the resource APK with Debian's aapt, and tells
# Robolectric where they are. Arguments: project folder, build folder, framework-res.apk.
set -e
base=$1 target=$2 framework=$3
cd "$target"
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r test-classes/com/android/tools
pkgs=com.melvitix.client:com.melvitix.powerenter:com.example.shbusqrcode:com.pelrofen.idcardscancaller:com.sensetime.sample.common
res=()
for f in aars/*.aar; do
  n=aar/$(basename "$f" .aar)
  mkdir -p "$n" && (cd "$n" && jar xf "../../$f")
  if [ -f "$n/classes.jar" ]; then (cd classes && jar xf "../$n/classes.jar"); fi
  if [ -d "$n/res" ]; then
    res+=(-S "$n/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml")"
  fi
done
# the tests' assets go into the same APK, as the app ships none of its own
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res[@]}" -A "$base/src/test/assets" -I "$framework" -J generated-sources/r --extra-packages "$pkgs" -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.solvilor.app\n' \
  "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" > test-classes/com/android/tools/test_config.properties
