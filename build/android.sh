#!/usr/bin/env bash
# Unpacks the Android libraries that Maven copied to target/android-libs (AARs and the
# viewpagerindicator apklib), puts their classes on the class path (target/classes), and compiles
# the app's res with theirs through Debian's aapt, writing R for each package and resources.ap_,
# and the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
libs=$target/android-libs
unpacked=$target/android-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r" \
    "$target/generated-sources/viewpagerindicator/com/viewpagerindicator" \
    "$target/test-classes/com/android/tools"
res_args=(-S src/main/res)
packages=()
for lib in "$libs"/*.aar "$libs"/*.apklib; do
    name=$(basename "$lib")
    dir=$unpacked/${name%.*}
    if [ ! -d "$dir" ]; then
        unzip -qo "$lib" -d "$dir"
        # An apklib's libs/ holds an old copy of support-v4 that must stay off the class path.
        if [ "${name##*.}" = aar ]; then
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                # unzip exits 11 when a jar holds nothing but META-INF
                if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
            done
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# Only CirclePageIndicator and the interface it implements are used from the apklib's sources.
vpi=$unpacked/com.viewpagerindicator.library-2.4.1/src/com/viewpagerindicator
cp "$vpi/CirclePageIndicator.java" "$vpi/PageIndicator.java" \
    "$target/generated-sources/viewpagerindicator/com/viewpagerindicator/"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -A src/main/assets --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.welravia.galleryvault
PROPS
