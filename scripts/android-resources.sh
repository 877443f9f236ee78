#!/bin/bash
# Build step (generate-sources): unpacks each AAR that Maven copied into target/aar (and
# target/test-aar), puts its classes.jar on the class path, and runs Debian's aapt over the
# app's res and every AAR's res to generate R and target/resources.ap_.
# Usage: android-resources.sh BASEDIR TARGET FRAMEWORK_RES
set -e
base=$1; target=$2; framework=$3
cd "$target"
mkdir -p classes test-classes generated-sources/r
unpack() {
  for a in "$1"/*.aar "$1"/*.apklib; do
    [ -e "$a" ] || continue
    d=${a%.*}
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && unzip -qo "../$(basename "$a")")
    if [ -f "$d/classes.jar" ]; then (cd "$2" && unzip -qo "../$d/classes.jar" -x 'META-INF/*'); fi
  done
}
unpack aar classes
unpack test-aar test-classes
# PullToRefresh's WebView (and WebView2, built on it) uses FloatMath, which SDK 35 lacks; nothing here uses them.
rm -f aar/com.github.chrisbanes.pulltorefresh.library/src/com/handmark/pulltorefresh/library/PullToRefreshWebView.java \
  aar/com.github.chrisbanes.pulltorefresh.library/src/com/handmark/pulltorefresh/library/extras/PullToRefreshWebView2.java
res=(); pkgs=com.telnonix
for d in aar/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J generated-sources/r --extra-packages "$pkgs" -F resources.ap_
mkdir -p test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.fenrenix.aunt\n' \
  "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" > test-classes/com/android/tools/test_config.properties
