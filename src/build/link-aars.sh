#!/bin/bash
# Build step, run by Maven in generate-sources. Unpacks each AAR that copy-dependencies put in
# target/aars: its classes.jar and libs/*.jar go into target/classes, and aapt links its resources
# with the app's into R.java (for the app and each AAR package) and the resource apk that
# Robolectric loads through com/android/tools/test_config.properties.
set -e
T=target
rm -rf $T/aar-unpacked
mkdir -p $T/aar-unpacked $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=()
pkgs=()
for aar in $T/aars/*.aar; do
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=zenritec.armyphotosuit\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
