#!/usr/bin/env bash
# Unpacks the AAR libraries and runs aapt: R for br.com.lanrarix.sbox, target/resources.ap_ for Robolectric.
set -euo pipefail
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=() PKGS=()
unpack() { # $1 aar, $2 folder for its classes
    local n; n=$(basename "$1" .aar); mkdir -p $T/aar-x/$n
    unzip -qo "$1" -d $T/aar-x/$n
    for j in $T/aar-x/$n/classes.jar $T/aar-x/$n/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2" -x "META-INF/*" >/dev/null
    done
    if [ -d $T/aar-x/$n/res ]; then
        RES+=(-S $T/aar-x/$n/res)
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-x/$n/AndroidManifest.xml | head -1)")
    fi
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do
    [ -f "$T/aars/$(basename "$a")" ] || unpack "$a" $T/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --custom-package br.com.lanrarix.sbox --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/resources.ap_
find $T/generated-sources/r -name Manifest.java -delete
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=br.com.lanrarix.sbox
P
