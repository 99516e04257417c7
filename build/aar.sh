#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (their classes into target/classes, test-only ones into
# target/test-classes) and runs aapt over the app's and the libraries' resources, writing R.
set -e
T="$1"; B="$(dirname "$T")"; U="$T/aars"
mkdir -p "$U" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
unpack() { # aar, classes dir
    local d="$U/$(echo "$1" | tr / _)"
    if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -qo "$1" -d "$d"; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    if [ -d "$d/res" ] && [ "$2" = "$T/classes" ]; then
        RES+=(-S "$d/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
RES=(); PKGS=()
MAIN=$(tr ':' '\n' < "$T/aars-main.txt")
for a in $MAIN; do unpack "$a" "$T/classes"; done
for a in $(tr ':' '\n' < "$T/aars-test.txt"); do
    echo "$MAIN" | grep -qxF "$a" || unpack "$a" "$T/test-classes"
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$B/src/main/res" "${RES[@]}" -A "$B/src/main/assets" \
    -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
