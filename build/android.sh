#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources (pom.xml):
# unpacks the AARs that the dependency plugin copied, puts their classes on the class paths, runs
# aapt once for R (the app's package and every library's) and the resource APK, and writes the
# test_config.properties through which Robolectric finds the manifest and resources.
set -euo pipefail
target=$1
classes=$target/classes
test_classes=$target/test-classes
mkdir -p "$classes" "$test_classes/com/android/tools" "$target/generated-sources/r"

res=() packages=()
# unpack AAR_FILE DIR CLASSES_DIR: the AAR into DIR, its classes into CLASSES_DIR
unpack() {
  rm -rf "$2" && mkdir -p "$2"
  (cd "$2" && jar xf "$1")
  (cd "$3" && jar xf "$2/classes.jar")
}
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  unpack "$aar" "$dir" "$classes"
  [[ -d $dir/res ]] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/test-aar/*.aar; do
  unpack "$aar" "${aar%.aar}" "$test_classes"
done

IFS=:
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --extra-packages "${packages[*]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" \
  > "$test_classes/com/android/tools/test_config.properties"
