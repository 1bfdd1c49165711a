#!/bin/bash
# Build step run by Maven (generate-sources): Maven puts no AAR on a class path, so this unpacks each
# AAR that maven-dependency-plugin copied to target/aar, puts its classes into target/classes, makes
# the database asset from src/main/db/spectrum.sql, and links the app's resources with every AAR's
# through Debian's aapt into R (target/generated-sources/r) and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
target=${1:-target}
assets=$target/assets
mkdir -p "$target/classes" "$target/generated-sources/r" "$assets"
rm -f "$assets/spectrum.sqlite"
sqlite3 "$assets/spectrum.sqlite" < src/main/db/spectrum.sql
res=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -J "$target/generated-sources/r" -F "$target/resources.ap_"
