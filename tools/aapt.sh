#!/usr/bin/env bash
# Compiles src/main/res and the libraries' res/ with Debian's aapt into TARGET/resources.ap_ and the
# R classes in TARGET/generated-sources/r. The committed R.java files keep their ids (public.xml made
# by gen_public_xml.py) and are never generated again.
# Usage: aapt.sh ROOT AAR_DIR TARGET
set -euo pipefail
root=$1 aars=$2 target=$3
fw=/usr/share/android-framework-res/framework-res.apk
committed=$(find "$root/src/main/java" -name R.java)

# Library res: every unpacked AAR with resources (but the pre-AndroidX support library, which is on
# the class path for compiling only), made readable for aapt v1 by prepare_lib_res.py.
libs=() libres=() packages=(com.gardarex.camera com.obtara.common com.obtara.widget com.obtara.album com.ai.petacamera)
for res in $(python3 "$root/tools/prepare_lib_res.py" "$aars" "$target/lib-res"); do
  libs+=(-S "$res")
  libres+=("$res")
  packages+=("$(grep -o 'package="[^"]*"' "$aars/$(basename "$(dirname "$res")")/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

# android:lStar (API 31) is used by androidx.core but missing from Debian's framework-res (API 29):
# a tiny add-on package declares it with its real id.
addon=$target/aapt-addon
mkdir -p "$addon/res/values"
cat > "$addon/res/values/attrs.xml" <<'XML'
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>
XML
cat > "$addon/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
aapt package -f -x -M "$addon/AndroidManifest.xml" -S "$addon/res" -I "$fw" -F "$addon/addon.apk"

rm -rf "$target/res-pinned" "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
python3 "$root/tools/gen_public_xml.py" "$target/res-pinned" "$root/src/main/res" "${libres[@]}" -- $committed 2> "$target/res-not-pinned.txt"

aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" -S "$target/res-pinned" "${libs[@]}" -A "$root/stubs/dart/assets" \
  -I "$fw" -I "$addon/addon.apk" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" 2>&1 | { grep -v -e "^ResourceType W" -e "^$" || true; }

for r in $committed; do rm -f "$target/generated-sources/r/${r#$root/src/main/java/}"; done
