#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that dependency:copy put in target/aars, puts their
# classes into target/classes, and links their resources with the app's into target/resources.ap_ with aapt2.
# The library R classes go to target/generated-sources/r; the app's own R.java stays the committed one.
# An AAR is unpacked once; the app's resources are linked on every build.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/flat" "$T/classes" "$T/generated-sources/r"

unpack() { # aar file, folder
    if [ ! -d "$2" ]; then
        unzip -q -o "$1" -d "$2.$$" && mv "$2.$$" "$2"
    fi
}

flats=()
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    if [ ! -d "$dir" ]; then
        unpack "$aar" "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        [ -f "$T/flat/$name.flata" ] || { aapt2 compile --dir "$dir/res" -o "$T/flat/$name.$$.flata" && mv "$T/flat/$name.$$.flata" "$T/flat/$name.flata"; }
        flats+=("$T/flat/$name.flata")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$T"/test-aars/*.aar; do
    unpack "$aar" "$T/test-aars/$(basename "$aar" .aar | sed 's/-[0-9.]*$//')"
done

work="$T/link.$$"
mkdir -p "$work/r"
aapt2 compile --dir src/main/res -o "$work/app.flata"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml -o "$work/resources.ap_" \
    --java "$work/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    --non-final-ids --auto-add-overlay "${assets[@]}" "${flats[@]}" -R "$work/app.flata"
rm -f "$work/r/me/ixdetia/expensecalculatornewone/R.java"
cp -r "$work/r/." "$T/generated-sources/r/"
mv -f "$work/resources.ap_" "$T/resources.ap_"
rm -rf "$work"
