#!/usr/bin/env bash
# Does for Maven what the Android build would: puts the classes of the AARs that Maven copied
# into target/aar on the class path (those in target/test-aar go to target/test-aar/classes,
# which surefire adds to the tests' class path), and makes R for the app,
# com.taldarix.apps.lib and each AAR with resources, plus target/resources.ap_ (resources and
# assets) for Robolectric, with Debian's aapt.
set -euo pipefail
target=$PWD/target
mkdir -p "$target/classes" "$target/test-aar/classes" "$target/generated-sources/r"
resources=()
packages=com.taldarix.apps.lib
for aar in "$target"/aar/*.aar "$target"/test-aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    classes=$target/classes
    [[ $aar == */test-aar/* ]] && classes=$target/test-aar/classes
    (cd "$classes" && jar xf "$dir/classes.jar")
    if [[ $aar == */aar/* ]] && compgen -G "$dir/res/*/*" >/dev/null; then
        resources+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay --no-crunch \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
