#!/bin/bash
# Unpacks the AARs that Maven copied (their classes onto the class path), then makes R and
# target/app.ap_ from src/main/res and every AAR's res with Debian's aapt.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/unpacked
unpack() {
  for a in $1/*.aar; do
    [ -e "$a" ] || continue
    d=$T/unpacked/$(basename $a .aar)
    rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
    if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $2 -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes
RES=""; PKGS=""
for a in $T/aars/*.aar; do
  d=$T/unpacked/$(basename $a .aar)
  if [ -d $d/res ]; then RES="$RES -S $d/res"; fi
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  if [ -n "$p" ]; then PKGS="$PKGS:$p"; fi
done
ASSETS=""
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  --extra-packages ${PKGS#:} $ASSETS -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/app.ap_
