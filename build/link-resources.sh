#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (and target/aar-test),
# puts their classes on the class path and links the app's resources with theirs through
# Debian's aapt: R for the app and each AAR package, and the resource APK Robolectric reads.
set -euo pipefail
app_package=$1
target=target
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
unpack() { # aar, classes dir
  local aar=$1 into=$2 name dir
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$into"
  done
  echo "$dir"
}
for aar in "$target"/aar/*.aar; do
  dir=$(unpack "$aar" "$target/classes")
  case "$(basename "$aar")" in
    support-compat-*) continue ;; # classes only: its attrs clash with AndroidX core's
  esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "$target"/aar-test/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/test-classes" > /dev/null
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --custom-package "$app_package" --extra-packages "$extra"
