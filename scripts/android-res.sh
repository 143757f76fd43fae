#!/bin/bash
# Unpacks every .aar that maven-dependency-plugin copied to target/aars: its classes.jar and libs/*.jar
# go into target/classes (so javac and surefire see them), its res/ joins aapt's resource set.
# Then one aapt call makes R (target/generated-sources/r) and the resource apk Robolectric loads.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar
RES_ARGS=()
PACKAGES=()
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -x "META-INF/*" -d $T/classes || true  # an empty classes.jar is fine
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# test-scope aars: only their classes, into target/test-classes
mkdir -p $T/test-classes
for aar in $T/test-aars/*.aar; do
  [ -e "$aar" ] && [ ! -e $T/aars/$(basename "$aar") ] || continue
  unzip -p "$aar" classes.jar > $T/test-aar.jar && unzip -qo $T/test-aar.jar -x 'META-INF/*' -d $T/test-classes
done
EXTRA=()
if [ ${#PACKAGES[@]} -gt 0 ]; then
  EXTRA=(--extra-packages "$(IFS=:; echo "${PACKAGES[*]}")")
fi
# the app's assets (help and agreement pages) go into the apk too
[ -d src/main/assets ] && EXTRA+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay "${EXTRA[@]}" \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/resources.ap_
