#!/usr/bin/env bash
# Runs at generate-sources (exec-maven-plugin). Given the AAR lists that
# maven-dependency-plugin:build-classpath wrote (Maven's own resolution order):
#   1. unzips every AAR under target/aar/
#   2. puts each AAR's classes.jar (and libs/*.jar) into target/classes
#      (test-scope AARs into target/test-classes): Maven itself puts no AAR on a class path
#   3. runs Debian's aapt over the app's res + every AAR's res -> R.java for the app,
#      for the module's own extra packages (com.zalritra.common) and for every AAR package
#      that has resources, plus the resource APK (-F) for Robolectric
#   4. writes com/android/tools/test_config.properties, which Robolectric reads from the test class path
set -euo pipefail

base=$1              # ${project.basedir}
out=$2               # ${project.build.directory}
app_package=$3       # the manifest package, e.g. com.sydetia.gridproject_android
own_packages=$4      # extra R packages of this module's own code, ':'-separated (e.g. com.zalritra.common)
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

aar_dir=$out/aar
gen=$out/generated-sources/aapt
rm -rf "$aar_dir/unpacked" "$gen"
mkdir -p "$aar_dir/unpacked" "$gen" "$out/classes" "$out/test-classes/com/android/tools"

IFS=: read -r -a main_aars < <(cat "$aar_dir/main.txt"; echo)
IFS=: read -r -a all_aars < <(cat "$aar_dir/all.txt"; echo)
declare -A is_main=()
for f in "${main_aars[@]}"; do if [ -n "$f" ]; then is_main[$f]=1; fi; done

res_args=(-S "$base/src/main/res")
packages=()
IFS=: read -r -a packages <<< "$own_packages"

i=0
for f in "${all_aars[@]}"; do     # all.txt = every AAR (main + test), in class path order
  [ -n "$f" ] || continue
  i=$((i + 1))
  d=$aar_dir/unpacked/$(printf '%02d' "$i")-$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  if [ -n "${is_main[$f]:-}" ]; then dest=$out/classes; else dest=$out/test-classes; fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  case "$f" in */com/android/support/*|*/android/arch/*) continue ;; esac   # old support library: classes only, its res clashes with AndroidX
  if [ -n "${is_main[$f]:-}" ]; then
    if [ -d "$d/res" ]; then
      res_args+=(-S "$d/res")
      # aapt2-only syntax that aapt 1 rejects: <id name=.../> and a format on an android: attr
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      # forward references to ids declared later in the file ("@id/x" before "@+id/x")
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    if [ -s "$d/R.txt" ]; then   # an AAR whose R.txt is empty has no R class to give
      pkg=$(sed -n 's/.*\(^\|[[:space:]]\)package="\([^"]*\)".*/\2/p' "$d/AndroidManifest.xml" | head -n 1)
      packages+=("$pkg")
    fi
  fi
done

rm -f "$out/classes/META-INF/MANIFEST.MF" "$out/test-classes/META-INF/MANIFEST.MF"

assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$gen" \
  -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$app_package
EOF
