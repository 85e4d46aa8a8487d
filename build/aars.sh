#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies
# left in target/aars, puts the classes of each one's classes.jar on the class path (the
# androidx.test ones, which only the tests use, into target/test-aar-classes, which surefire adds), and links the app's
# resources with theirs through Debian's aapt, which also writes R for the app and each library.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
x=target/aar-x
rm -rf "$x"
mkdir -p "$x" target/classes target/test-aar-classes target/generated-sources/r
res=()
pkgs=()
for aar in target/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$x/$name
    unzip -qo "$aar" -d "$dir"
    out=target/classes
    case "$name" in androidx.test.*) out=target/test-aar-classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J target/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -F target/gosun.ap_
conf=target/test-classes/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_resource_apk=$top/target/gosun.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.torsavik.gosun
PROPS
