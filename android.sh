#!/bin/bash
# Build step run by Maven (pom.xml): puts the classes of the Android libraries (AARs, jars) in
# target/aar into target/classes, then makes R with Debian's aapt into target/res.apk, which
# Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -e
cd target
rm -rf aarx r && mkdir -p aarx r classes
res=() packages=()
for f in aar/*.aar; do
  d=aarx/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # Debian's aapt (API 29) reads neither <id name=...> nor android:lStar.
    sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' "$d"/res/values/values.xml 2>/dev/null || true
    res+=(-S "$d/res")
  fi
done
for f in aar/*.jar; do unzip -qo "$f" -d classes; done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J r -F res.apk
javac -nowarn -d classes $(find r -name '*.java')
