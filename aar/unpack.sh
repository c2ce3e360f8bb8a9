#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes into target/classes (this module's jar;
# Robolectric's androidx.test ones into target/test-libs),
# their res into target/res/<aar> with the three changes Debian's aapt v1 needs, and their packages into target/res/packages.
set -eu
cd "$(dirname "$0")/target"
rm -rf res tmp
mkdir -p classes test-libs res tmp
for aar in aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "tmp/$name"
    case $name in androidx.test.*) out=test-libs ;; *) out=classes ;; esac
    for jar in "tmp/$name"/classes.jar "tmp/$name"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d $out; fi
    done
    if [ $out = test-libs ]; then continue; fi
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "tmp/$name/AndroidManifest.xml" >> res/packages
    if [ -d "tmp/$name/res" ]; then mv "tmp/$name/res" "res/$name"; fi
done
find res -path '*/values*/*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
find res -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' | xargs sed -i 's/"@id\//"@+id\//g'
