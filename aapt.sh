#!/usr/bin/env bash
# Opens the AARs that Maven copied into target/aar, puts their classes on the class path and links
# the app's resources with theirs through aapt into R.java and a resource apk for Robolectric.
# $1: the framework resources to link against.
set -e
t=target; mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res="-S src/main/res"; pkgs=
for a in $t/aar/*.aar; do
  d=$t/aars/$(basename $a .aar); dest=$t/classes
  case $(basename $a) in androidx.*) dest=$t/test-classes;; esac
  if [ ! -d $d ]; then
    mkdir -p $d; (cd $d && jar xf ../../aar/$(basename $a))
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && (cd $dest && jar xf $OLDPWD/$j); done
  fi
  rm -rf $dest/META-INF
  [ $dest = $t/classes ] || continue
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $1 $res -A src/main/assets -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages ${pkgs#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.valsaro.screenrecorder\n' $PWD/src/main/AndroidManifest.xml $PWD/$t/resources.ap_ > $t/test-classes/com/android/tools/test_config.properties
