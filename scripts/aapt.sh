#!/bin/bash
# Compiles the app's resources with Debian's aapt against the AARs' resources,
# generates R classes and puts the AARs' classes where javac and the tests see them.
set -e
T=$1
cd "$(dirname "$0")/.."
rm -rf "$T/aar-x" && mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"
res=(); pkgs=()
for a in "$T"/aar/*.aar; do
    n=$(basename "$a" .aar); d="$T/aar-x/$n"
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    # the old support library's resources clash with androidx's: its classes only
    case "$n" in *-28.0.0|runtime-1.0.0) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
done
rm -rf "$T/classes/META-INF"
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
