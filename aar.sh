#!/bin/sh
# Called by Maven (exec-maven-plugin, generate-sources) with the build folder as $1, after
# dependency:copy-dependencies put all .aar files in $1/aar. Unpacks them, puts their classes into
# $1/classes, compiles the app's and the libraries' res/ with Debian's aapt1, writes the R classes
# and Robolectric's test_config.properties.
# Needs: apt-get install -y aapt android-framework-res unzip
set -e
APP=com.velvelia.mustafataj; T=$1; G=$T/generated-sources/r; FW=/usr/share/android-framework-res/framework-res.apk
RES=""; PKGS=""
mkdir -p $T/assets $T/classes $G $T/test-classes/com/android/tools
for aar in $T/aar/*.aar; do
  d=${aar%.aar}; rm -rf $d; unzip -qo $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  # aapt1 / API-29 fixups: <id> shorthand, format= on android: attrs, forward @id refs, % dimens, android:lStar
  [ -d $d/res ] && find $d/res -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' \
    -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|' \
    -e 's/<attr name="android:lStar"/<attr name="android_lStar" format="float"/' -e 's/ android:lStar="[^"]*"//g' {} +
  rm -rf $d/res/*-v3[0-9]   # API 30+ qualified dirs use framework resources missing from API-29 framework-res
  case $d in */support-*|*/recyclerview-v7-*) ;; *) [ -d $d/res ] && RES="$RES -S $d/res";; esac
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  [ -s $d/R.txt ] && PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -I $FW -A $T/assets -J $G -F $T/resources.ap_
# Library R classes = empty subclasses of the app's R classes (getstatic resolves fields in superclasses)
R=$G/$(echo $APP | tr . /)/R.java
sed -i 's/public static final class/public static class/' $R
for p in $PKGS; do
  mkdir -p $G/$(echo $p | tr . /)
  { echo "package $p; public final class R {"
    grep -o 'public static class [a-z]*' $R | sed "s/.* \(.*\)/  public static final class \1 extends $APP.R.\1 {}/"
    echo "}"; } > $G/$(echo $p | tr . /)/R.java
done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP
P
