#!/usr/bin/env bash
# Makes R (the app's and each AAR's package) and the resource apk with Debian's aapt, from src/main/res and the AARs' res
# (the app's first, then Material's, which overrides the others), and tells Robolectric where they are.
set -eu
app=$(cd "$(dirname "$0")" && pwd)
top=$(dirname "$app")
libs=$top/aar/target/res
s=(-S "$top/src/main/res" -S "$libs"/com.google.android.material.*)
for dir in "$libs"/*/; do
    case $dir in *com.google.android.material.*) ;; *) s+=(-S "$dir") ;; esac
done
mkdir -p "$app/target/generated-sources/r" "$app/target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${s[@]}" -J "$app/target/generated-sources/r" \
    --extra-packages "$(paste -sd: "$libs/packages")" -F "$app/target/mathnest.ap_"
cat > "$app/target/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$app/target/mathnest.ap_
android_custom_package=com.melbetia.mathnest
END
