#!/usr/bin/env bash
# Build step for the Android parts that plain Maven lacks: unpacks the aars' classes onto the
# class path, links the resources with aapt (R classes and the resources apk) and writes the
# test configuration through which Robolectric finds them. Usage: android.sh <target dir>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/unpacked" "$target/generated-sources/r"

unpack() { # <aar dir> <classes dir>; the test aars that are runtime ones too are skipped
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    if [ "$1" != "$target/aar" ] && [ -e "$target/aar/$(basename "$aar")" ]; then continue; fi
    out="$target/unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$out" ]; then
      mkdir -p "$out" && unzip -qo "$aar" -d "$out"
    fi
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

# One aapt call links the app's resources with those of every aar and writes the R classes of
# the app's packages and of each aar that has resources.
res=(-S "$base/src/main/res")
extra=com.allalin.pageslibrary:com.allalin.pdflibrary:com.zaltero.sdk
for dir in "$target"/unpacked/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    extra="$extra:$pkg"
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.allalin.articlelibrary
PROPS
