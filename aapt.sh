#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class paths and runs
# Debian's aapt over the app's and the libraries' resources, which makes R and the resource apk
# that Robolectric reads (test_config.properties).
set -e
t=target
res=(-S src/main/res)
pkgs=()
for kind in main test; do
    out=$t/classes
    [ $kind = test ] && out=$t/test-classes
    mkdir -p $out
    for a in $t/aar/$kind/*.aar; do
        [ -e "$a" ] || continue
        d=$t/aar/unpacked-$kind/$(basename "$a" .aar)
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            # exit code 11: the jar holds nothing but META-INF
            if [ -f "$j" ]; then unzip -qo "$j" -d $out -x 'META-INF/*' || [ $? = 11 ]; fi
        done
        if [ $kind = main ]; then
            [ -d "$d/res" ] && res+=(-S "$d/res")
            pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
        fi
    done
done
mkdir -p $t/generated-sources/aapt $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/aapt -F $t/app.ap_
echo "android_resource_apk=$PWD/$t/app.ap_" > $t/test-classes/com/android/tools/test_config.properties
