#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aars (Maven puts
# no AAR on a class path), links the resources with Debian's aapt into target/app.ap_ and R classes, and
# writes the config Robolectric reads.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=(com.bytedance com.ixtafen.common com.ixtafen.nativead)
for f in "$t"/aars/all/*.aar; do
  n=$(basename "$f" .aar) d=$t/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  out=$t/test-classes
  if [ -f "$t/aars/main/$n.aar" ]; then
    out=$t/classes
    if [ -d "$d/res" ]; then
      # aapt v1 rejects <id name=...> in values files
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      # these packages keep their hand-written R classes in src/main/java
      case $p in androidx.cardview|androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate) ;; *) pkgs+=("$p") ;; esac
    fi
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*'; fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.tap.music.piano.fun
PROPS
# The EwMIDIEngine JNI stand-in over Debian's FluidSynth; surefire puts target/jni on java.library.path
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$t/jni"
if [ ! "$t/jni/libEwMIDIEngine.so" -nt stubs/jni/ew_midi_engine.c ]; then
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/jni/ew_midi_engine.c \
    -o "$t/jni/libEwMIDIEngine.so" -lfluidsynth -lpthread
fi
