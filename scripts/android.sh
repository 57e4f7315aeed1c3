#!/usr/bin/env bash
# The Android part of the build, run by Maven in generate-sources. Maven only copies the AARs to
# target/aar: this moves the support-library ones onto androidx (scripts/Jetify.java, with the class
# path that it gets as $1), unpacks each AAR's classes into the class folders and runs aapt, which
# makes R and the resource table that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar/x" && mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
jetify=()
for a in "$t"/aar/main/*.aar; do
  case $(basename "$a") in
    androidx.*) cp "$a" "$t/aar/x/" ;;
    *) jetify+=("$a" "$t/aar/x/$(basename "$a")") ;;
  esac
done
java -cp "$1" scripts/Jetify.java "${jetify[@]}"
res=() pkgs=()
unpack() { # aar, folder for its classes
  local d="$t/aar/x/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  if [ "$2" = "$t/classes" ]; then
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
  return 0
}
for a in "$t"/aar/x/*.aar; do unpack "$a" "$t/classes"; done
for a in "$t"/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$a")" ] || unpack "$a" "$t/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.solvonex.ultrawallpaper
END
