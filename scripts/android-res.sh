#!/bin/bash
# generate-sources step: unpack AAR/apklib dependencies, run Debian's aapt over the app's
# resources (plus the libraries' res), write R.java and BuildConfig.java, and the resource
# package target/resources.ap_ that Robolectric reads.
# Usage: android-res.sh <basedir> <builddir>
set -euo pipefail
BASE=$1; OUT=$2
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/android
command -v "$AAPT" >/dev/null && [ -f "$FW" ] || {
  echo "aapt or framework-res.apk missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
mkdir -p "$GEN" "$OUT/classes" "$OUT/test-classes"

unzip_ok() { # exit 11 = nothing to extract (umbrella AARs)
  local rc=0; unzip -oq "$@" -x 'META-INF/*' 2>/dev/null || rc=$?
  [ $rc = 0 ] || [ $rc = 11 ] || { echo "unzip failed ($rc): $*" >&2; exit 1; }
}

RES_ARGS=(); PKGS=()
for kind in main test; do
  src=$OUT/aars; [ $kind = test ] && src=$OUT/test-aars
  cls=$OUT/classes; [ $kind = test ] && cls=$OUT/test-classes
  [ -d "$src" ] || continue
  for f in "$src"/*; do
    [ -f "$f" ] || continue
    name=$(basename "$f"); dir=$OUT/aar-unpacked/$kind/$name
    if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then rm -rf "$dir"; mkdir -p "$dir"; unzip -oq "$f" -d "$dir"; fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case $name in
      *.aar)
        [ -f "$dir/classes.jar" ] && unzip_ok "$dir/classes.jar" -d "$cls"
        for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip_ok "$j" -d "$cls"; done
        if [ $kind = main ] && [ -d "$dir/res" ]; then
          RES_ARGS+=(-S "$dir/res")
          if [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$" || true)" != 0 ]; then
            PKGS+=("$pkg"); fi
        fi ;;
      *.apklib)
        [ $kind = main ] || continue
        cp -r "$dir"/src/. "$GEN"/
        RES_ARGS+=(-S "$dir/res"); PKGS+=("$pkg") ;;
    esac
  done
done
# ViewPagerIndicator's private helper clashes with a hidden LinearLayout method in android-all.
f=$GEN/com/viewpagerindicator/IcsLinearLayout.java
[ -f "$f" ] && sed -i 's/hasDividerBeforeChildAt(/vpiHasDividerBeforeChildAt(/g' "$f"

ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
rm -rf "$OUT/aapt-stage"; mkdir -p "$OUT/aapt-stage"
"$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  "${ASSETS[@]}" -I "$FW" -J "$OUT/aapt-stage" "${EXTRA[@]}" -F "$OUT/resources.ap_" > "$OUT/aapt.log" 2>&1 || {
  grep -v '^warning' "$OUT/aapt.log" >&2; echo "aapt failed" >&2; exit 1; }
# aapt also writes Manifest.java when the manifest declares a permission: keep R.java only.
(cd "$OUT/aapt-stage" && find . -name R.java -exec cp --parents {} "$GEN"/ \;)

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
if [ ! -f "$BASE/src/main/java/${APP_PKG//.//}/BuildConfig.java" ]; then
  VC=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
  VN=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
  mkdir -p "$GEN/${APP_PKG//.//}"
  cat > "$GEN/${APP_PKG//.//}/BuildConfig.java" <<J
package $APP_PKG;

public final class BuildConfig {
  public static final boolean DEBUG = ${BUILDCONFIG_DEBUG:-true};
  public static final String APPLICATION_ID = "$APP_PKG";
  public static final String BUILD_TYPE = "${BUILDCONFIG_BUILD_TYPE:-debug}";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = ${VC:-1};
  public static final String VERSION_NAME = "${VN:-1.0}";
}
J
fi
echo "android-res: R for $APP_PKG ${PKGS[*]}"
