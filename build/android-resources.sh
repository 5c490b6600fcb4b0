#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (one folder each), puts their classes on the class paths,
# and has Debian's aapt make R and the resource APK from the app's and the AARs' resources.
# Arguments: aar-dir classes-dir test-classes-dir r-dir resource-apk framework-res
set -euo pipefail
aar=$1 classes=$2 test_classes=$3 r_dir=$4 apk=$5 framework=$6
base=$(cd "$(dirname "$0")/.." && pwd)
unpack() { # $1 = folder of .aar files, $2 = where their classes go
    for f in "$1"/*.aar; do
        [ -e "$f" ] || continue
        d="${f%.aar}"
        rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$f")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$j" ] && (cd "$2" && jar xf "$j")
        done
    done
    return 0
}
mkdir -p "$classes" "$test_classes" "$r_dir"
unpack "$aar/main" "$classes"
unpack "$aar/test" "$test_classes"
rm -rf "$classes/META-INF" "$test_classes/META-INF"
args=() pkgs=()
for d in "$aar"/main/*/; do
    [ -d "$d/res" ] && args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${args[@]}" --extra-packages "$extra" -I "$framework" -J "$r_dir" -F "$apk"
