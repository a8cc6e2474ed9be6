#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AAR dependencies for the compilers,
# and makes R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk

# AARs: classes (with their META-INF/*.kotlin_module) into target/classes, res kept per library.
if [ ! -f $t/aar/.done ]; then
  rm -rf $t/aar && mkdir -p $t/aar $t/classes
  for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    d=$t/aar/$name
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes
    for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes; done
  done
  touch $t/aar/.done
fi

# Library resources that aapt 1 reads, after the fixes it needs on copies of their values.
res_args=() packages=()
for d in $t/aar/*/; do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  case "$name" in material-1.*|constraintlayout-*) continue ;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  if [ ! -d "$d/res-aapt" ]; then
    cp -r "$d/res" "$d/res-aapt"
    find "$d/res-aapt" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e '/<macro /d' -e '/<attr name="android:lStar"\s*\/>/d' {} +
  fi
  res_args+=(-S "$d/res-aapt")
done

mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $framework -J $t/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.application.pwa | paste -sd:)" \
  -F $t/resources.ap_
