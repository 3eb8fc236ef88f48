#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aar and
# target/test-aar, puts their classes on the class paths, and has Debian's aapt make R for the app
# and every library package with resources, and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/../.."

unpack() { # $1: folder of AARs, $2: class folder for their jars
    for aar in "$1"/*.aar; do
        dir="${aar%.aar}"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack target/aar target/classes
unpack target/test-aar target/test-classes

# aapt v1 refuses three forms in these AARs' resources; rewrite the unpacked copies.
sources=(-S src/main/res)
packages=()
for dir in target/aar/*/; do
    [ -d "$dir/res" ] || continue
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    sources+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${sources[@]}" -A src/main/assets \
    -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F target/resources.ap_

mkdir -p target/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" \
    "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
