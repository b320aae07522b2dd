#!/usr/bin/env bash
# Build step run by maven-antrun: unpacks the AARs that copy-dependencies put in target/aars
# (main) and target/aars-test (test only), puts their classes on the class paths, and runs
# Debian's aapt over the app's and the AARs' resources to make R and the resource apk.
set -euo pipefail
base="$1"; out="$2"; framework="$3"
mkdir -p "$out/classes" "$out/test-classes" "$out/aar" "$out/generated-sources/r"

aardir() { # one folder per AAR, named by its repository path (two AARs share "runtime-1.1.1")
  local rel="${1#"$out"/}"; rel="${rel%.aar}"; echo "$out/aar/${rel//\//_}"
}

unpack() { # aar-file classes-dir
  local aar="$1" dest="$2" dir
  dir=$(aardir "$aar")
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  if [ ! -f "$dir/.in-$(basename "$dest")" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest" || [ $? -le 1 ]; fi
    done
    touch "$dir/.in-$(basename "$dest")"
  fi
}

res_args=(); pkgs=()
while IFS= read -r aar; do
  unpack "$aar" "$out/classes"
  dir=$(aardir "$aar")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done < <(find "$out/aars" -name '*.aar' 2>/dev/null | sort)
if [ -d "$out/aars-test" ]; then
  while IFS= read -r aar; do unpack "$aar" "$out/test-classes"; done \
    < <(find "$out/aars-test" -name '*.aar' | sort)
fi

stamp="$out/generated-sources/r/.stamp"
manifest="$base/src/main/AndroidManifest.xml"
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$manifest" "$base/src/main/assets" "$base/pom.xml" "$out/aars" \
      -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.evlazo.conference$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
touch "$stamp"
