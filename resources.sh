#!/usr/bin/env bash
# Unpacks the .aar libraries that Maven copied to <target>/aars, puts their classes with the
# app's classes, and runs Debian's aapt once over the app's and the libraries' resources: it
# writes R for the app and for every library package, and <target>/resources.ap_ for Robolectric.
# Usage: resources.sh <target dir> <generated R sources dir>
set -euo pipefail
target=$1
generated=$2
project=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$generated"

res_dirs=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$target/classes" && jar xf "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        # Debian's aapt does not know the shorthand <id name="x"/>
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra_packages=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$project/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$project/src/main/res" "${res_dirs[@]}" \
    --extra-packages "$extra_packages" \
    -J "$generated" -F "$target/resources.ap_"
