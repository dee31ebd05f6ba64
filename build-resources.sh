#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs that copy-dependencies put under target/aars,
# puts their classes on the class path (main into target/classes, test into target/test-classes),
# links src/main/res with the AARs' resources through aapt into R.java and a resource apk, and
# gathers the AARs' assets in target/assets.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
rm -rf "$target/aar" "$target/generated-sources/r" "$target/assets"
mkdir -p "$target/aar/main" "$target/aar/test" "$target/assets" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(-S "$base/src/main/res")
pkgs=()
for kind in main test; do
  out=$target/classes
  [ "$kind" = test ] && out=$target/test-classes
  for aar in "$target/aars/$kind"/*.aar; do
    dir=$target/aar/$kind/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$kind" = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
      [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A "$target/assets" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
