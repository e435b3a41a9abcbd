#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go beside the app's, their res/
# is linked with the app's by Debian's aapt into R.java (app and every library package) and the
# resource apk target/app.apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $t/aar/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    if [ -d "$d/res" ]; then
        # aapt v1 reads no <id name=...> tags
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id /<item type="id" /g' -e 's#</id>#</item>#g' {} +
        res+=(-S "$d/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J $t/generated-sources/r -F $t/app.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
