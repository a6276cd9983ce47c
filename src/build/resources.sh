#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that dependency:copy put in target/aars, puts their
# classes into target/classes, and links their resources with the app's into target/resources.ap_ with aapt2.
# The library R classes go to target/generated-sources/r; the app's own R.java stays the committed one.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/flat" "$T/classes" "$T/generated-sources/r"

unpack() { # aar file, folder
    mkdir -p "$2" && unzip -q -o "$1" -d "$2"
}

flats=()
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    unpack "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/flat/$name.flata"
        flats+=("$T/flat/$name.flata")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$T"/test-aars/*.aar; do
    unpack "$aar" "$T/test-aars/$(basename "$aar" .aar | sed 's/-[0-9.]*$//')"
done

aapt2 compile --dir src/main/res -o "$T/flat/app.flata"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml -o "$T/resources.ap_" \
    --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    --non-final-ids --auto-add-overlay "${assets[@]}" "${flats[@]}" -R "$T/flat/app.flata"
rm -f "$T/generated-sources/r/me/ixdetia/expensecalculatornewone/R.java"
