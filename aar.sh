#!/bin/sh
# Run by exec-maven-plugin at generate-sources, from ${basedir}, after maven-dependency-plugin
# copied every AAR (all scopes) to target/aars. For each AAR: classes.jar (+ libs/*.jar) is
# unpacked into target/classes, where kotlinc, javac and surefire all see it; res/ becomes an
# aapt overlay. Then Debian's aapt writes R.java for the app and for every library package
# (target/generated-sources/r) and the binary resource apk Robolectric loads (target/resources.apk).
set -eu
T=$(pwd)/target
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
rm -rf "$T/aar" "$T/generated-sources/r"; mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
RES=""; PKGS=""
for a in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar); mkdir -p "$d"; x "$a" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$T/classes"; done
  if [ -d "$d/res" ]; then
    # aapt2-only syntax that aapt (v1) rejects: <id name=".."/>, format= on android: attrs
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
    RES="$RES -S $d/res"
  fi
  # an AAR whose R.txt is non-empty uses its own R class: have aapt generate it
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $A \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "com.zalrito.feature.ad.sdk2:com.player.ui:com.zalrito.player$PKGS" \
  -J "$T/generated-sources/r" -F "$T/resources.apk"
