#!/usr/bin/env bash
# Builds the app and runs what is asked: bash build.sh [test|compile|resources|<maven goals>] (default: test)
#  1. takes the classes and resources out of the Android libraries (AARs) that build/aars.xml lists;
#  2. Debian's aapt makes the R classes (the app's and each library's package) and the resources file that
#     Robolectric reads (target/resources.ap_), with Robolectric's test_config.properties pointing at them;
#  3. runs Maven with the given goals ("resources" stops after step 2).
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
cd "$(dirname "$0")"
root=$PWD
aars=target/aars
if [ ! -f $aars/classes.jar ]; then
  rm -rf $aars target/aar-files
  mvn -q -B -f build/aars.xml dependency:copy-dependencies -DoutputDirectory="$root/target/aar-files"
  mkdir -p $aars/merged
  for f in target/aar-files/*.aar; do
    d=$aars/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $aars/merged
  done
  rm -rf $aars/merged/META-INF
  # Debian's aapt rejects <id name="x"/> in values: write it as an item
  grep -rl '<id name=' $aars/*/res 2>/dev/null | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
  (cd $aars/merged && jar cf ../classes.jar .)
fi

gen=target/generated-sources/r
rm -rf $gen && mkdir -p $gen target/robolectric/com/android/tools
res=(-S src/main/res)
pkgs=()
for d in $aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $gen -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > target/robolectric/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.dhn.royal.photo.frames.editor
EOF

case "${1:-test}" in
  resources) ;;
  *) mvn -B "${@:-test}" ;;
esac
