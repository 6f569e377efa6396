#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path, makes R with
# Debian's aapt and the resource package Robolectric loads, and builds the native stand-ins.
set -euo pipefail
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top"

# 1. Unpack each AAR; its classes.jar and libs/*.jar go into classes (main) or test-classes (test).
unpack() { # <aar dir> <classes dir>
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      # aapt1 predates <id name="x"/>.
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' {} + 2>/dev/null || true
    fi
    mkdir -p "$2"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: the jar has no META-INF
    done
  done
}
unpack "$out/aars/main" "$out/classes"
mkdir -p "$out/aars/test"
for aar in "$out"/aars/test/*.aar; do   # test AARs that main does not already have
  [ -e "$aar" ] && [ -e "$out/aars/main/$(basename "$aar")" ] && rm -f "$aar"
done
unpack "$out/aars/test" "$out/test-classes"

# 2. R for the app and each library package, and the resource apk.
res_args=(-S src/main/res)
pkgs=()
for aar in "$out"/aars/main/*.aar; do
  dir=$out/aar-unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
mkdir -p "$out/generated-sources/aapt" src/main/assets
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/aapt" \
  ${extra:+--extra-packages "$extra"} -F "$out/resources.ap_"

# 3. The native stand-ins, built for this machine.
if [ -x stubs/native/build.sh ] || [ -f stubs/native/build.sh ]; then
  bash stubs/native/build.sh "$out/native"
fi
