#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and makes R
# for this app, commons, pdfreader and each AAR package with Debian's aapt, into target/app.ap_.
set -e
cd "$(dirname "$0")/target"
rm -rf aar/x generated-sources/r assets && mkdir -p aar/x generated-sources/r assets classes test-classes
res=() packages=com.lanrinex.commons:com.lanrinex.pdfreader
for aar in aar/main/*.aar aar/test/*.aar; do
    dir=aar/x/$(basename "$aar" .aar)
    [ -d "$dir" ] && continue
    unzip -qo "$aar" -d "$dir"
    out=classes; [[ $aar == aar/test/* ]] && out=test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." assets/
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A assets \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r --extra-packages "$packages" -F app.ap_
mkdir -p test-classes/com/android/tools
echo "android_resource_apk=$PWD/app.ap_" > test-classes/com/android/tools/test_config.properties
