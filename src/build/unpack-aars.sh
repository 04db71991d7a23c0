#!/bin/sh
# Maven puts no AAR on a class path: unpack each AAR's classes into target/classes and link the
# app's resources with theirs into R classes (for the app and each library package) and target/resources.ap_.
set -e
cd target
rm -rf aar-unpacked generated-sources/r
mkdir -p aar-unpacked classes generated-sources/r test-classes/com/android/tools
libraryRes=""
packages=""
for aar in aars/*.aar; do
    dir=aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        libraryRes="$libraryRes -S $dir/res"
    fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $libraryRes \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_ --extra-packages "${packages#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$PWD/resources.ap_" "$(cd ../src/main && pwd)/AndroidManifest.xml" \
    > test-classes/com/android/tools/test_config.properties
