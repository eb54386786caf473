#!/bin/sh
# Unpacks the AAR dependencies: their classes into target/classes, their resources into the R build.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r
RES="" PKGS="com.brameza.synjonessportsbracelet"
for a in $T/aar/*.aar; do
  n=${a%.aar}
  rm -rf $n; mkdir -p $n; (cd $n && jar xf ../$(basename $a))
  [ -f $n/classes.jar ] && (cd $T/classes && jar xf ../../$n/classes.jar)
  if [ -d $n/res ]; then
    RES="$RES -S $n/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml | head -1)
    PKGS="$PKGS:$p"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages $PKGS -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $RES \
  -J $T/generated-sources/r -F $T/resources.ap_
