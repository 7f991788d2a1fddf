#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies that Maven copied to target/aar, puts their classes on the
# class paths, and runs aapt once for the app and every library: R classes and resources.ap_.
set -euo pipefail
target="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"
fw=/usr/share/android-framework-res/framework-res.apk
out="$target/aar/unpacked"; mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/aapt"
# The app's second R (com.quadavan.R) and com.facebook.R (MyChallengesActivity reads its id title) come from the same res.
res_args=(-S "$base/src/main/res"); packages=(com.quadavan com.facebook)
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
unpack() { # $1 archive, $2 classes folder (none: sources only)
  local name dir; name=$(basename "$1"); name="${name%.*}"; dir="$out/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  [ -n "$2" ] || { echo "$dir"; return; }
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'; fi
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; done
  echo "$dir"
}
for aar in "$target"/aar/runtime/*.aar; do
  dir=$(unpack "$aar" "$target/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/runtime/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes" > /dev/null
done
for apklib in "$target"/aar/runtime/*.apklib; do
  [ -f "$apklib" ] || continue
  dir=$(unpack "$apklib" "")
  mkdir -p "$target/generated-sources/apklib"; cp -r "$dir/src/." "$target/generated-sources/apklib/"
  res_args+=(-S "$dir/res"); packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
done
# ViewPagerIndicator: API 18 made LinearLayout.hasDividerBeforeChildAt protected; its override must follow.
ics="$target/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java"
[ -f "$ics" ] && sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' "$ics"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$target/generated-sources/r"
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$fw" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/aapt/resources.ap_"
