#!/usr/bin/env bash
# Called by maven-antrun-plugin at generate-sources, after maven-dependency-plugin has
# written the resolved AAR files (Maven's resolution order) to target/aar-main.txt and
# target/aar-test.txt.
#   1. unzip every AAR; its classes.jar and libs/*.jar go into target/classes
#      (test-only AARs into target/test-classes), so both compilers and surefire see them;
#   2. aapt: R.java for the app package and for every library package that has resources,
#      plus target/resources.ap_ (compiled resources + binary manifest) for Robolectric;
#   3. target/test-classes/com/android/tools/test_config.properties for Robolectric.
# Usage: android-prep.sh <basedir> <builddir> <framework-res.apk> <app package>
set -euo pipefail
base=$1 target=$2 framework=$3 pkg=$4

# 0. the sources that compile: src/main/java less the files named in build-excluded.txt
#    (one path a line, relative to src/main/java; '#' starts a comment)
rm -rf "$target/src-main"; mkdir -p "$target/src-main"
(cd "$base/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$target/src-all.txt"
sed 's/#.*//; s/[[:space:]]*$//; /^$/d' "$base/build-excluded.txt" 2>/dev/null | sort -u > "$target/src-excluded.txt" || true
comm -23 "$target/src-all.txt" "$target/src-excluded.txt" | (cd "$base/src/main/java" && xargs -r cp --parents -t "$target/src-main")

aars=$target/aar
rm -rf "$aars" "$target/generated-sources/r" "$target/generated-sources/r-lib"
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/generated-sources/r-lib"

res_args=(-S "$base/src/main/res")
rtxt=()  # "package R.txt" pairs of the libraries that have resources

unpack() {  # $1 = file listing AARs (path-separated), $2 = where their classes go
  [ -s "$1" ] || return 0
  local aar d
  for aar in $(tr ':' ' ' < "$1"); do
    d=$aars/$(basename "$aar" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
    if [ -d "$d/res" ]; then
      res_args+=(-S "$d/res")
      # aapt v1 compatibility of aapt2-era library values: <id name=".."/> tags,
      # android: attrs re-declared with a format inside declare-styleable, <dimen>30%</dimen>
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr [^>]*name="android:/s# format="[^"]*"##' \
        -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      # <macro name="m">value</macro> (aapt2 only): inline @macro/m references, drop the macros
      find "$d/res" -name '*.xml' -exec perl -e '
        my %m; my %text;
        for my $f (@ARGV) { local $/; open my $h, "<", $f or die; $text{$f} = <$h>;
          $m{$1} = $2 while $text{$f} =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g }
        exit 0 unless %m;
        for (1 .. 5) { s/\@macro\/([\w.]+)/$m{$1} \/\/ "\@macro\/$1"/ge for values %m }
        for my $f (@ARGV) { my $t = $text{$f};
          $t =~ s/[ \t]*<macro name="[^"]+">[^<]*<\/macro>\n?//g;
          $t =~ s/\@macro\/([\w.]+)/$m{$1} \/\/ "\@macro\/$1"/ge;
          if ($t ne $text{$f}) { open my $h, ">", $f or die; print $h $t } }' {} +
    fi
    if [ -s "$d/R.txt" ]; then
      rtxt+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1) $d/R.txt")
    fi
  done
}
unpack "$target/aar-main.txt" "$target/classes"
unpack "$target/aar-test.txt" "$target/test-classes"
rm -f "$target/classes/META-INF/MANIFEST.MF" "$target/test-classes/META-INF/MANIFEST.MF"

# aapt v1 resolves @id/x only after x was declared; aapt2-built libraries reference ids
# that a later element declares with @+id. Declare every @+id up front.
mkdir -p "$target/aapt-ids/values"
{
  echo '<resources>'
  for r in "${res_args[@]}"; do [ "$r" = -S ] || grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$r" || true; done \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$target/aapt-ids/values/ids.xml"
res_args+=(-S "$target/aapt-ids")

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" --output-text-symbols "$target" \
  -F "$target/resources.ap_"

# R class of each library package: the app's final ids, restricted to the symbols in the
# library's own R.txt (what the Android Gradle plugin does; --extra-packages would give
# every package a full copy of the app's R, tens of MB of source).
printf '%s\n' "${rtxt[@]}" | sort -u | while read -r lib_pkg lib_rtxt; do
  [ "$lib_pkg" = "$pkg" ] && continue
  out=$target/generated-sources/r-lib/${lib_pkg//.//}
  mkdir -p "$out"
  # several AARs may share a package: append their symbols
  cat "$lib_rtxt" >> "$out/R.txt"
done
find "$target/generated-sources/r-lib" -name R.txt | while read -r lib_rtxt; do
  d=$(dirname "$lib_rtxt"); lib_pkg=${d#"$target/generated-sources/r-lib/"}; lib_pkg=${lib_pkg//\//.}
  awk -v pkg="$lib_pkg" '
    FNR == NR { want[$2 " " $3] = 1; next }
    ($2 " " $3) in want && !(($2 " " $3) in done) {
      done[$2 " " $3] = 1; type = $2; name = $3
      val = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val)
      decl = ($1 == "int[]") ? "int[] " name " = " val : "int " name " = " val
      if (!(type in body)) order[n++] = type
      body[type] = body[type] "    public static final " decl ";\n"
    }
    END {
      print "package " pkg ";\npublic final class R {"
      for (i = 0; i < n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
    }' "$lib_rtxt" "$target/R.txt" > "$d/R.java"
  rm "$lib_rtxt"
done

cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
{
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_custom_package=$pkg"
  [ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets"
  true
} > "$cfg/test_config.properties"
