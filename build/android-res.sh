#!/usr/bin/env bash
# Android glue for a plain Maven build (called by maven-antrun-plugin in generate-sources).
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aars/{main,test}/
#  2. puts their classes.jar (+ libs/*.jar) on the class paths by extracting them into
#     target/classes (main AARs) and target/test-classes (test-only AARs)
#  3. runs Debian's aapt (v1) over src/main/res + every AAR's res/ to make R.java for the app
#     package, for the other packages of this tree that use an R, and for every AAR package
#  4. writes com/android/tools/test_config.properties for Robolectric's binary resources mode
# Usage: android-res.sh <basedir> <build-dir> <classes-dir> <test-classes-dir> <generated-src-dir>
set -euo pipefail
basedir=$1; build=$2; classes=$3; testclasses=$4; gen=$5
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$basedir/src/main/AndroidManifest.xml
out=$build/android
# packages of this tree whose code imports their own R (com.project.util keeps its first-commit R.java)
own_pkgs=(com.cysario.libs.ecpayment com.cysario.libs.ecpaymentapi com.example.member_app)

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

unzip_to() {  # unzip_to <archive> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

# 1+2: unpack AARs, extract their classes
for scope in main test; do
  [ $scope = main ] && dest=$classes || dest=$testclasses
  mkdir -p "$dest"
  for aar in "$build/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; unzip_to "$aar" "$dir"
      # AARs are written for aapt2 and newer SDKs; rewrite what aapt 1 + API 29 framework-res refuse
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
          -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
      fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip_to "$jar" "$dest"
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
done

# 3: aapt
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
res_args=(-S "$basedir/src/main/res")
pkgs=("${own_pkgs[@]}")
# Each later -S is an overlay of the ones before it (--auto-add-overlay adds what is new).
for dir in $(find "$build/aars/main" -mindepth 1 -maxdepth 1 -type d | LC_ALL=C sort); do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  has_res=0
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); has_res=1; fi
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && { [ $has_res = 1 ] || [ -s "$dir/R.txt" ]; }; then
    pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | LC_ALL=C sort -u | paste -sd: -)

rm -rf "$gen"; mkdir -p "$gen" "$out"
assets_args=()
[ -d "$basedir/src/main/assets" ] && assets_args=(-A "$basedir/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" "${res_args[@]}" "${assets_args[@]}" \
  -J "$gen" ${extra:+--extra-packages "$extra"} \
  -F "$out/resources.ap_"

# 4: Robolectric's test config (read from the test class path)
mkdir -p "$testclasses/com/android/tools"
{
  echo "android_merged_manifest=$manifest"
  echo "android_resource_apk=$out/resources.ap_"
  echo "android_merged_assets=$basedir/src/main/assets"
  echo "android_custom_package=$app_pkg"
} > "$testclasses/com/android/tools/test_config.properties"
echo "android-res: R for $app_pkg + ${#pkgs[@]} packages from $(( ${#res_args[@]} / 2 )) res dirs"
