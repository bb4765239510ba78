#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (classes into target/classes, test AARs into
# target/test-classes, res/ for aapt), then runs Debian's aapt to make R for the app, res, app.res and
# each library package, the resource apk and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar-x
resdirs=()
pkgs="res:app.res"
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x=$t/aar-x/$name
  if [ ! -d "$x" ]; then
    mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d $t/classes
    # Debian's aapt 1 rejects <id name="x"/> in values
    find "$x/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then resdirs+=(-S "$x/res"); fi
  if [ -s "$x/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs:$p"
  fi
done
for aar in $t/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  x=$t/aar-x/test-$(basename "$aar" .aar)
  if [ ! -d "$x" ]; then
    mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d $t/test-classes
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$root/$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.dorlario.courtpiece
EOP
