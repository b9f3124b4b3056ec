#!/bin/sh
# Unpacks the AARs that Maven copied (their classes onto the main or test class path), compiles the
# app's resources over theirs with Debian's aapt, writes R for the app and for every library
# package, and tells Robolectric where the manifest and resources are.
set -e
top=$PWD
args=""
packages=""
for aar in target/aar/*.aar target/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    classes=target/classes
    case $aar in target/aar-test/*) classes=target/test-classes ;; esac
    mkdir -p "$dir" "$classes"
    (cd "$dir" && jar xf "$top/$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$top/$dir/classes.jar")
    [ -d "$dir/res" ] && args="$args -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $args \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "${packages#:}"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.rennoto.claptofindphone
PROPERTIES
