#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs, make R with Debian's aapt,
# and tell Robolectric where the manifest, resource apk and assets are.
# Usage: build/prepare.sh <build dir>   (the pom runs it in generate-sources)
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }

# 1. AARs: classes onto the class path (main ones beside the app's classes, test ones beside the tests')
mkdir -p "$out/aars" "$out/classes" "$out/test-classes" "$out/aar-classes/main" "$out/aar-classes/test"
res_args=() packages=()
for kind in main test; do
  dest=$out/aar-classes/$kind
  for aar in "$out"/aar-files/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/aars/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" 2>/dev/null -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]  # 11: no META-INF to leave out
    done
    if [ $kind = main ] && [ -d "$dir/res" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

cp -r "$out/aar-classes/main/." "$out/classes/"
cp -r "$out/aar-classes/test/." "$out/test-classes/"

# 2. R for the app's four R packages and the libraries' own, and the resource apk
app_packages=(com.cyvenor.loginlib com.zenririo.comicsreader com.peltario.epubreader)
extra=$(IFS=:; echo "${app_packages[*]}:${packages[*]}")
mkdir -p "$out/generated-sources/r"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

# 3. Robolectric reads these on the test class path
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.sollalix.zhuishushenqi
CFG
