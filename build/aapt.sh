#!/bin/bash
# Called by maven-antrun-plugin in generate-sources, after dependency:copy-dependencies put
# the AARs into target/aar-files/{main,test}.
#  1. unpacks each AAR into target/aars/<name>/ (test-scope ones into target/aars-test/<name>/)
#  2. unzips its classes.jar and libs/*.jar into target/classes (test: target/test-classes)
#  3. runs Debian's aapt against Debian's framework-res.apk (API 29) to write R.java for the app,
#     for the other packages of the app that import their own R, and for every AAR package with
#     resources, and the resource APK target/resources.ap_ that Robolectric loads.
# Usage: aapt.sh <basedir>
set -euo pipefail
B="$1"
T="$B/target"
RDIR="$T/generated-sources/r"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES=(id.co.melmeria.user.auth id.co.melmeria.user.iot id.co.melmeria.user.network com.torvitec com.quadetec.ms.sdk)
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # <aar-files dir> <aars dir> <classes dir>
  local src="$1" dst="$2" cls="$3" f d
  rm -rf "$dst"; mkdir -p "$dst" "$cls"
  [ -d "$src" ] || return 0
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    d="$dst/$(basename "$f" .aar)"
    mkdir -p "$d"; (cd "$d" && jar xf "$f")
    # aapt 1 rejects some aapt2-era resource syntax; rewrite it in the unpacked copy
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>##g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      (cd "$cls" && jar xf "$j")
    done
  done
  rm -f "$cls/META-INF/MANIFEST.MF"
}
unpack "$T/aar-files/main" "$T/aars" "$T/classes"
unpack "$T/aar-files/test" "$T/aars-test" "$T/test-classes"
# androidx.test:monitor (from Robolectric) is built with Kotlin 2.x: its .kotlin_module breaks kotlinc 1.7
rm -f "$T"/test-classes/META-INF/*.kotlin_module

rm -rf "$RDIR"; mkdir -p "$RDIR"
S_ARGS=(-S "$B/src/main/res")
PKGS=("${APP_PACKAGES[@]}")
for d in $(ls -d "$T"/aars/*/ 2>/dev/null | sort); do
  d="${d%/}"
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then PKGS+=("$pkg"); fi
  [ -d "$d/res" ] && S_ARGS+=(-S "$d/res")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" \
  -M "$B/src/main/AndroidManifest.xml" -A "$B/src/main/assets" "${S_ARGS[@]}" -I "$FRAMEWORK" -J "$RDIR" -F "$T/resources.ap_"
# alias for the dropped android:lStar styleable entry
{ grep -rl 'ColorStateListItem_lStar' "$RDIR" || true; } | while read -r f; do
  sed -i -E 's#^([[:space:]]*)public static (final )?int ColorStateListItem_lStar[[:space:]]*=[[:space:]]*([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar = \3;#' "$f"
done
