#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes, or target/test-classes for test-only AARs) and compiles the app's resources
# together with the AARs' resources in one Debian aapt (v1) call, which writes R for every
# package that needs one and the resource table Robolectric loads.
set -euo pipefail
base="$1"; target="$2"
aars="$target/aars"; work="$target/aar-unpacked"; gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
app_pkg=videoeditor.vlogeditor.youtubevlog.vlogstar
test_only="monitor espresso-idling-resource"

rm -rf "$work" "$gen"; mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes"
res_dirs=(); packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar); dir="$work/$name"
    mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
    dest="$target/classes"
    for t in $test_only; do [[ "$name" == "$t"-* ]] && dest="$target/test-classes"; done
    for jarfile in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jarfile" ] && (cd "$dest" && jar xf "$jarfile")
    done
    rm -rf "$dest/META-INF"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 knows neither API 30+ qualifiers nor <id name/> nor aapt2's newer spellings.
        find "$dir/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
        find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<dimen name="([^"]+)">([0-9.]+)%</dimen>#<item type="fraction" name="\1">\2%</item>#g' \
            -e 's#@dimen/m3_fab_corner_size#@fraction/m3_fab_corner_size#g'
        if [ "$name" = "${name#constraintlayout-}" ]; then :; else
            find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
                -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g'
        fi
        [ "$dest" = "$target/classes" ] && res_dirs+=("$dir/res")
    fi
    if [ -s "$dir/R.txt" ] && [ "$dest" = "$target/classes" ] && [ -f "$dir/AndroidManifest.xml" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

# The project's own R packages (the packages whose code imports an R).
while read -r pkg; do packages+=("$pkg"); done < "$base/scripts/r-packages.txt"

# aapt v1 fails on an @id/ that is used before its @+id/: declare every @+id/ once.
ids="$work/ids-res/values"; mkdir -p "$ids"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" "${res_dirs[@]}" 2>/dev/null | sed 's#@+id/##' | sort -u \
        | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$ids/generated_ids.xml"
# Ids that src/main/res defines itself are left out of the generated file.
if [ -d "$base/src/main/res/values" ]; then
    defined=$( (grep -rhoE '<item[^>]*type="id"[^>]*name="[^"]+"|<item[^>]*name="[^"]+"[^>]*type="id"' "$base/src/main/res/values" || true) \
        | sed -E 's#.*name="([^"]+)".*#\1#' | sort -u)
    if [ -n "$defined" ]; then
        printf '%s\n' "$defined" | sed 's#.*#name="&"/>#' > "$work/defined.txt"
        grep -vF -f "$work/defined.txt" "$ids/generated_ids.xml" > "$ids/generated_ids.tmp" || true
        mv "$ids/generated_ids.tmp" "$ids/generated_ids.xml"
    fi
fi

args=(package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$framework"
      -J "$gen" -F "$target/resources.ap_" -S "$base/src/main/res" -S "$work/ids-res")
for d in "${res_dirs[@]}"; do args+=(-S "$d"); done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$app_pkg" | sort -u | paste -sd: -)
[ -n "$extra" ] && args+=(--extra-packages "$extra")
aapt "${args[@]}"

# Robolectric lists an asset sub-folder only when the package holds a directory entry for it, as a
# device's AssetManager lists it; aapt v1 writes none, so they are added.
[ -d "$base/src/main/assets" ] && python3 - "$base/src/main" "$target/resources.ap_" <<'PY'
import os, sys, zipfile
root, apk = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(apk, 'a') as z:
    have = set(z.namelist())
    for d, _, _ in os.walk(os.path.join(root, 'assets')):
        name = os.path.relpath(d, root).replace(os.sep, '/') + '/'
        if name not in have:
            z.writestr(zipfile.ZipInfo(name), b'')
PY
