#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the aars that the dependency plugin copied to target/aars,
# makes R with Debian's aapt from the app's res/ and every library's res/, and writes what Robolectric
# needs to find the app (compiled resources, manifest, merged assets).
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aars-x" "$T/generated-sources/r" "$T/generated-sources/libs" "$T/merged-assets"
mkdir -p "$T/aars-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-sources/libs" "$T/merged-assets"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aars/*.aar "$T"/aars/*.apklib; do
  name=$(basename "$aar"); dir="$T/aars-x/${name%.*}"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    # Robolectric's own androidx.test aars belong to the tests only; androidx resources are not used.
    case "$name" in androidx.test.*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
    unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: only META-INF
  fi
  case "$name" in androidx.*) continue ;; esac
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/merged-assets/"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# ViewPagerIndicator ships as sources (apklib): the app uses its TitlePageIndicator.
vpi=$(ls -d "$T"/aars-x/com.viewpagerindicator.*)
for f in TitlePageIndicator PageIndicator IconPagerAdapter; do
  install -D "$vpi/src/com/viewpagerindicator/$f.java" "$T/generated-sources/libs/com/viewpagerindicator/$f.java"
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/merged-assets/"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
  -A "$T/merged-assets" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
# The app's own Manifest.java holds its permission names.
rm -f "$T/generated-sources/r/com/dalvavik/sahabat/Manifest.java"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/merged-assets
android_custom_package=com.dalvavik.sahabat
EOF
