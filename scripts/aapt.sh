#!/bin/bash
# Links src/main/res with the resources of the AARs (Debian's aapt v1), writes R.java for the app's packages and
# for every AAR package, the resource package that Robolectric loads, and Robolectric's test_config.properties.
# usage: aapt.sh <target dir>; run from the project base dir
set -euo pipefail
T=$1
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/r
rm -rf "$GEN" "$T/aar-res"; mkdir -p "$GEN" "$T/aar-res" "$T/assets"
args=(-S src/main/res)
# the app's own packages whose R the code imports
pkgs=(com.talreren.album com.talreren.base com.talreren.business com.talreren.common com.talreren.lib.zaui com.talreren.meet.login
      com.talreren.meet.message com.talreren.mine com.talreren.recommend com.talreren.live
      com.talreren.lib.image.loader.integration.fresco)
for d in "$T"/aar-x/*/; do
  n=$(basename "$d")
  case "$n" in
    com.android.support.*) continue;;   # legacy support libs: classes only (ARouter), their attrs clash with androidx.core
    io.github.didi.dokit.*) continue;;  # the dev kit's layouts need libraries it is not shipped with; no app layout uses its views
  esac
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$T/aar-res/$n"
    # aapt2-only syntax -> aapt v1: <id name=x/> and format= on android: attr references
    find "$T/aar-res/$n" -path '*/values*/*.xml' -exec perl -pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
      s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;' {} +
    # aapt v1 rejects forward @id/ references that aapt2 accepts: make them @+id/
    find "$T/aar-res/$n" -name "*.xml" -not -path "*/values*" -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    args+=(-S "$T/aar-res/$n")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets) && cp -r src/main/assets/. "$T/assets/"
aapt package -f -m --auto-add-overlay ${AAPT_EXTRA:-} \
  -M src/main/AndroidManifest.xml "${args[@]}" "${assets[@]}" -I "$FW" \
  -J "$GEN" --extra-packages "$extra" -F "$T/resources.ap_"
rm -f "$GEN/com/talreren/meet/Manifest.java"   # the tree holds com.talreren.meet.Manifest already
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(readlink -f src/main/AndroidManifest.xml)
android_resource_apk=$(readlink -f "$T/resources.ap_")
android_merged_assets=$(readlink -f "$T")/assets
android_custom_package=com.talreren.meet
P
