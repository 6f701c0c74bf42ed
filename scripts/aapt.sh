#!/bin/bash
# Usage: aapt.sh TARGET_DIR GEN_DIR (run from the module dir). Unpacks the AARs that Maven copied to
# TARGET_DIR/aar/{main,test}, rewrites their res for aapt1, unzips their classes onto the class path
# (never over existing files, so project classes that replace library ones win), then makes R.
set -e
t=$1 g=$2 res=() pk=()
for k in main test; do
  out=$t/classes; [ $k = test ] && out=$t/test-classes
  for a in "$t"/aar/$k/*.aar; do
    d=${a%.aar}
    if [ ! -d "$d" ]; then
      unzip -qo "$a" -d "$d"
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g;s#(<attr[^>]*) format="[^"]*"([^>]*name="android:)#\1\2#g;s#(<attr name="android:[^"]*")\s*format="[^"]*"#\1#g' {} +
        find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qn "$j" -d "$out"; fi; done
    if [ $k = main ] && [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
      res+=(-S "$d/res"); pk+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
  done
done
rm -rf "$g/r"; mkdir -p "$g/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -J "$g/r" --extra-packages "$(IFS=:; echo "${pk[*]}")" -F "$g/resources.ap_"
