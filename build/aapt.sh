#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class paths, res/ to aapt), then packages
# the app's resources with theirs through Debian's aapt: R for the app and for each library
# package, and the resource APK that Robolectric loads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
args=() packages=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for aar in "$target"/aar-test/*.aar; do
  name=$(basename "$aar" .aar) dir=$target/aar/$name
  classes=$target/classes
  [ -f "$target/aar/$name.aar" ] || classes=$target/test-classes
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ])
  if [ -d "$dir/res" ] && [ "$classes" = "$target/classes" ]; then
    # this aapt knows ids only in the form <item type="id">
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name="\([^"]*\)"[ ]*\/>/<item type="id" name="\1"\/>/g' {} +
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.iafsawii.qualera
PROPS
