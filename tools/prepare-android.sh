#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs onto the class path, runs Debian's aapt once over the app's and
# every library's res (R classes + resources apk), writes Robolectric's test_config.properties and copies the app's own
# sources (without the decompiled R$*.java tables and library internals, see README) into the compile's source root.
set -euo pipefail
cd "$(dirname "$0")/.."
B=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/classes" "$B/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$B"/aars/all/*.aar; do
  n=$(basename "$aar" .aar)
  d="$B/aar/$n"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    out="$B/test-classes"
    [ -f "$B/aars/main/$n.aar" ] && out="$B/classes"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    if [ -d "$d/res" ]; then
      find "$d/res" -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    fi
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$B/generated-sources/r" "$B/app-src"
mkdir -p "$B/generated-sources/r" "$B/app-src/com"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res "${res[@]}" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_" --extra-packages "$extra"
# Gradle would generate BuildConfig; the app reads only its flavor, the Play Store build's.
cat > "$B/generated-sources/r/com/jalbera/autoclickerfree/BuildConfig.java" <<EOF
package com.jalbera.autoclickerfree;

public final class BuildConfig {
    public static final String BUILD_FLAVOR = "play";
}
EOF
cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$B" && pwd)/resources.ap_
android_custom_package=com.jalbera.autoclickerfree
EOF
cp -r src/main/java/com/jalbera "$B/app-src/com/"
find "$B/app-src" -name 'R$*.java' -delete
