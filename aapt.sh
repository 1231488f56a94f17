#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes in target/classes, and builds R.java
# for the app and every library with resources, plus the resource package that Robolectric reads.
set -e
cd "$(dirname "$0")"
S=(); P=()
for a in target/aar/*.aar; do
  d="${a%.aar}"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]  # 11: no META-INF to leave out
  fi
  [ -d "$d/res" ] || continue
  S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${P[*]}")"
mkdir -p target/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_custom_package=delta.com.deltaiautoservice\n' \
  "$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
