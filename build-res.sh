# Compiles the app's and the aars' resources with Debian's aapt into R.java and a resources .ap_,
# and unpacks the aars' classes; Robolectric finds the .ap_ through test_config.properties.
set -e
t=${1:-target}
mkdir -p "$t/generated-sources/r" "$t/classes/com/android/tools" "$t/test-classes"
res=""; pk=""
for a in "$t"/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -q -o "$a" -d "$d"
  case "$d" in *monitor*|*espresso*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -o -q "$j" -d "$out"; done
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then res="$res -S $d/res"; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"); pk="$pk:$p"; fi
done
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res $res --extra-packages "${pk#:}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
printf 'android_resource_apk=%s\n' "$(cd "$t" && pwd)/resources.ap_" > "$t/classes/com/android/tools/test_config.properties"
