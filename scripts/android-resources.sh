#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path and runs
# Debian's aapt: R for the app and for every library package that has resources, and the resource apk.
# Called by the build (pom.xml, generate-sources): android-resources.sh BASEDIR TARGET TEST_AAR...
set -euo pipefail
base=$1; target=$2; shift 2
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes"
res=(); pkgs=()
for f in "$aar"/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$target/classes" -x "META-INF/*" >/dev/null
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    res+=(-S "$d/res")
    # androidx.cardview keeps the hand-written R in src/main/java (ids pinned by res/values/public.xml)
    [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
  fi
done
# the AARs that Robolectric brings: Maven leaves them off the test class path
for f in "$@"; do
  [ -f "$f" ] && unzip -p "$f" classes.jar > "$target/test.jar" && unzip -qo "$target/test.jar" -d "$target/test-classes" -x "META-INF/*" >/dev/null
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
r=$target/generated-sources/r
rm -rf "$r"; mkdir -p "$r"
IFS=:; extra="${pkgs[*]}"; unset IFS
if ! aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
    "${assets[@]}" --extra-packages "$extra" -J "$r" -F "$target/resources.ap_" > "$target/aapt.log" 2>&1; then
  cat "$target/aapt.log"; exit 1
fi
