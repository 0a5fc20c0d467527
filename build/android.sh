#!/usr/bin/env bash
# Android build step run by Maven in generate-sources: unpacks each AAR's classes (Maven puts no
# AAR on a class path), then runs aapt once over the app's resources and every AAR's resources to
# write R.java for the app and for each library package, and the resource package that
# Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar-unpacked $t/aar-test-classes
mkdir -p $t/aar-unpacked $t/aar-test-classes $t/classes $t/test-classes/com/android/tools $t/generated-sources/r

res_dirs=(-S src/main/res)
packages=()
for aar in $t/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    # AARs that only the tests use go on the tests' class path
    dest=$t/classes
    [ -f "$t/aars/main/$name.aar" ] || dest=$t/aar-test-classes
    if [ -f "$dir/classes.jar" ]; then
        unzip -qq -o "$dir/classes.jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]
    fi
    [ "$dest" = $t/classes ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f --auto-add-overlay -m \
    -M src/main/AndroidManifest.xml -I "$fw" -A src/main/assets \
    "${res_dirs[@]}" --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/resources.ap_

root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.garnovan.android
PROPS
