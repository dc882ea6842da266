#!/usr/bin/env bash
# Android AAR + resource step of the Maven build (exec-maven-plugin, generate-sources).
#
#  1. unzips every AAR listed by maven-dependency-plugin:build-classpath
#     (target/aar/main.list, target/aar/test.list) into target/aar/{main,test}/<name>/,
#     patching the res/ XML that Debian's aapt (v1) cannot read;
#  2. merges their classes.jar (and libs/*.jar) into target/classes (main AARs)
#     or target/test-classes (test-only AARs): Maven never puts .aar files on a
#     class path, so this is how their classes reach kotlinc, javac and surefire;
#  3. runs aapt over the app's res/ and every AAR's res/: R.java for the app and
#     for every library package with resources, and the binary resource package
#     target/resources.ap_;
#  4. writes com/android/tools/test_config.properties into target/test-classes,
#     which Robolectric reads to load that .ap_ (binary resources mode);
#  5. copies src/main/java into target/app-src, the build's source folder, less
#     the files that build-excluded.txt lists (files of the first commit that do
#     not compile yet; the list only shrinks).
#
# Usage: android-res.sh <basedir> <build-dir> [framework-res.apk]
set -euo pipefail

BASEDIR=$(cd "${1:?basedir}" && pwd)
BUILD=${2:?build dir}
FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$BUILD"
BUILD=$(cd "$BUILD" && pwd)

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
GEN="$BUILD/generated-sources/r"
AP="$BUILD/resources.ap_"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
command -v jar >/dev/null || { echo "jar (JDK) not on PATH" >&2; exit 1; }

# AARs built by AGP/aapt2 carry resource XML that the old aapt (v1) rejects:
#  * <id name="x"/>                        -> <item type="id" name="x"/>
#  * <attr format="..." name="android:x"/>  -> <attr name="android:x"/>
#    (a format on a framework attr inside a declare-styleable reads as a
#    redefinition to aapt 1: 'Attribute "android:alpha" has already been defined')
#  * <dimen name="x">30%</dimen>           -> <item name="x" type="dimen" format="fraction">30%</item>
#  * @android:color/system_* (API 31 dynamic colours, in material's *-v31
#    folders) are missing from the API 29 framework-res.apk: replaced by a
#    fixed grey, so all resources (and R fields) stay defined
#  * "@id/x" in a layout, naming an id declared further down with @+id/x,
#    is "No resource found" for aapt 1: write "@+id/x" instead
fix_res() { # <res-dir>
  [ -d "$1" ] || return 0
  find "$1" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  { find "$1" -name '*.xml' -print0 | xargs -0 -r grep -lZ '@android:color/system_' || true; } \
    | xargs -0 -r sed -i -E -e 's#@android:color/system_[a-z0-9_]+#\#FF888888#g'
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
}

# unzip_aars <list-file> <dest-root> <out-file>: writes the unpacked folders to out-file, one a line
unzip_aars() {
  local list=$1 root=$2 out=$3 aar dir
  mkdir -p "$root"; : > "$out"
  [ -s "$list" ] || return 0
  local -a aars
  IFS=: read -r -a aars < <(tr -d '\n' < "$list"; echo) # echo: read fails at EOF without newline
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    # <repo>/<group path>/<artifact>/<version>/<artifact>-<version>.aar -> group.artifact-version
    dir="$root/$(dirname "$(dirname "$(dirname "$aar")")" | sed 's#.*/repository/##; s#/#.#g').$(basename "$aar" .aar)"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
      fix_res "$dir/res"
      touch "$dir/.done"
    fi
    echo "$dir" >> "$out"
  done
}

# merge_jars <dest> <aar-folder>...
merge_jars() {
  local dest=$1 dir jar; shift
  mkdir -p "$dest"
  for dir in "$@"; do
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      (cd "$dest" && jar xf "$jar")
    done
  done
  # these describe a single jar; drop them from the merged tree
  rm -f "$dest/META-INF/MANIFEST.MF" "$dest/module-info.class"
}

# --- 1 + 2: AARs ---------------------------------------------------------------
unzip_aars "$BUILD/aar/main.list" "$BUILD/aar/main" "$BUILD/aar/main.dirs"
unzip_aars "$BUILD/aar/test.list" "$BUILD/aar/test" "$BUILD/aar/test.dirs"
mapfile -t MAIN_AARS < "$BUILD/aar/main.dirs"
mapfile -t TEST_AARS < "$BUILD/aar/test.dirs"

# Merge again only when the set of AARs changed. After a version change the old
# classes would linger in target/classes: start those folders afresh then.
STATE="$BUILD/aar/merged.state"
NEW_STATE=$(cat "$BUILD/aar/main.list" "$BUILD/aar/test.list" 2>/dev/null || true)
if [ ! -f "$STATE" ] || [ "$(cat "$STATE")" != "$NEW_STATE" ]; then
  [ -f "$STATE" ] && rm -rf "$BUILD/classes" "$BUILD/test-classes"
  merge_jars "$BUILD/classes" "${MAIN_AARS[@]}"
  merge_jars "$BUILD/test-classes" "${TEST_AARS[@]}"
  printf '%s' "$NEW_STATE" > "$STATE"
fi

# --- 3: aapt -----------------------------------------------------------------------
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }

RES_ARGS=(-S "$APP_RES")
PACKAGES=()
for dir in "${MAIN_AARS[@]}"; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
  # the library's code refers to its own R class when its R.txt lists symbols
  if [ -s "$dir/R.txt" ]; then
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    [ -n "$pkg" ] && PACKAGES+=("$pkg") || echo "warning: no package in $dir/AndroidManifest.xml" >&2
  fi
done
PACKAGES+=(com.beyondviolet.worker) # four screens use the application id's R.id.container
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)

ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")

CMD=(aapt package -f -m --auto-add-overlay --no-version-vectors
     -M "$MANIFEST" -I "$FRAMEWORK"
     "${RES_ARGS[@]}" "${ASSET_ARGS[@]}"
     --extra-packages "$EXTRA"
     -J "$GEN" -F "$AP")
NEW_CMD=$(printf '%q ' "${CMD[@]}")
# up to date when the command is unchanged and no input is newer than the .ap_
if [ -f "$AP" ] && [ -d "$GEN" ] && [ "$NEW_CMD" = "$(cat "$BUILD/aapt-command.txt" 2>/dev/null)" ] \
   && [ -z "$(find "$MANIFEST" "$APP_RES" "${APP_ASSETS}" "$BUILD/aar/main.list" -newer "$AP" -print -quit 2>/dev/null)" ]; then
  : # nothing to do: keep R.java (and so its timestamps) as they are
else
  rm -rf "$GEN" "$AP"; mkdir -p "$GEN"
  "${CMD[@]}"
  printf '%s' "$NEW_CMD" > "$BUILD/aapt-command.txt"
fi

# --- 4: Robolectric's build-system config ----------------------------------------
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$AP
android_custom_package=$(manifest_package "$MANIFEST")
PROPS

# --- 5: the sources the build compiles -------------------------------------------
rm -rf "$BUILD/app-src"; mkdir -p "$BUILD/app-src"
cp -pr "$BASEDIR/src/main/java/." "$BUILD/app-src/"
if [ -f "$BASEDIR/build-excluded.txt" ]; then
  { grep -v '^[[:space:]]*\(#\|$\)' "$BASEDIR/build-excluded.txt" || true; } | while read -r f; do rm -f "$BUILD/app-src/$f"; done
fi
