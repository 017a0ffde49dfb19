#!/bin/sh
# Unpacks the support library AARs into target/classes and makes R and the resource apk with aapt.
set -e
cd "$(dirname "$0")"
rm -rf target/classes target/test-classes target/aar target/gen
mkdir -p target/classes target/gen target/aar
res="" packages=""
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen --extra-packages "${packages#:}" -F target/app.ap_
javac -nowarn -d target/classes $(find target/gen -name R.java)
