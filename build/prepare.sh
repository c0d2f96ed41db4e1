#!/usr/bin/env bash
# Build preparation, run by Maven in generate-sources:
#  1. the source tree of symlinks to src/main/java and stubs/lib (the hand-written R.java files left out);
#  2. the AARs unpacked (android.support ones jetified), their classes put on both class paths;
#  3. one resource table and the R classes, linked by Debian's aapt;
#  4. Robolectric's test_config.properties.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
BD="$1"
mkdir -p "$BD"
cd "$ROOT"

# ---- 1. source tree ----------------------------------------------------------------------------
TREE="$BD/src-tree"
rm -rf "$TREE"; mkdir -p "$TREE"
python3 - "$ROOT" "$TREE" <<'PY'
import os, sys
root, tree = sys.argv[1], sys.argv[2]
n = 0
for base in ('src/main/java', 'stubs/lib'):
    for d, _, fs in os.walk(os.path.join(root, base)):
        for f in fs:
            if not f.endswith(('.java', '.kt')): continue
            # aapt writes every R class; the first commit's hand-written R files keep their ids through res/values/public.xml
            if f == 'R.java' and base == 'src/main/java': continue
            rel = os.path.relpath(os.path.join(d, f), os.path.join(root, base))
            dst = os.path.join(tree, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if os.path.lexists(dst): sys.exit('build/prepare.sh: two sources for ' + rel)
            os.symlink(os.path.join(d, f), dst)
            n += 1
print('sources in build: %d' % n)
PY

# ---- 2. AARs ---------------------------------------------------------------------------------------
AARS="$BD/aars"; mkdir -p "$AARS" "$BD/classes" "$BD/test-classes"
[ -s "$BD/jetifier.cp" ] || mvn -q -f "$ROOT/build/jetifier/pom.xml" dependency:build-classpath -Dmdep.outputFile="$BD/jetifier.cp" >&2
# ARouter's route processor names the support Fragment; jetified it knows androidx's (javac's -processorpath)
if [ ! -f "$BD/processor/.done" ]; then
  rm -rf "$BD/processor"; mkdir -p "$BD/processor"
  for j in $(tr ':' '\n' < "$BD/jetifier.cp"); do
    case "$j" in
      *arouter-compiler*) java -cp "$(cat "$BD/jetifier.cp")" "$ROOT/build/jetifier/Jetify.java" "$j" "$BD/processor/$(basename "$j")" >&2 ;;
      *) cp "$j" "$BD/processor/" ;;
    esac
  done
  mkdir -p "$BD/processor/classes"
  for j in "$BD"/processor/*.jar; do (cd "$BD/processor/classes" && unzip -qo "$j" -x 'META-INF/*' 2>/dev/null) || true; done
  touch "$BD/processor/.done"
fi
JETIFY="arouter-api vlayout ucrop hyphenate-chat"
unpack() { # aar -> dir
  local aar="$1" name; name="$(basename "$aar" .aar)"
  local dir="$AARS/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    local in="$aar"
    for j in $JETIFY; do
      if [[ "$name" == $j-* ]]; then
        java -cp "$(cat "$BD/jetifier.cp")" "$ROOT/build/jetifier/Jetify.java" "$aar" "$AARS/$name.jetified.aar" >&2
        in="$AARS/$name.jetified.aar"
      fi
    done
    (cd "$dir" && unzip -qo "$in")
    if [ -d "$dir/res" ]; then
      # aapt 1 rejects a few newer forms
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      find "$dir/res" -name '*.xml' -path '*values*' -exec perl -0pi -e 's#(<declare-styleable\b.*?</declare-styleable>)#my $s=$1; $s=~s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; $s#gse' {} +
      find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  echo "$dir"
}
read_list() { [ -f "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(read_list "$BD/aar-main.txt")
mapfile -t TEST_AARS < <(read_list "$BD/aar-test.txt")
RES_ARGS=(); PKGS=()
extract_classes() { # dir outdir
  local dir="$1" out="$2"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && unzip -qo "$j" -x 'META-INF/*' 2>/dev/null) || true
  done
}
for aar in "${MAIN_AARS[@]}"; do
  d="$(unpack "$aar")"
  [ -f "$d/.extracted-main" ] && [ -d "$BD/classes/androidx" ] || { extract_classes "$d" "$BD/classes"; touch "$d/.extracted-main"; }
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "${TEST_AARS[@]}"; do
  printf '%s\n' "${MAIN_AARS[@]}" | grep -qxF "$aar" && continue
  d="$(unpack "$aar")"; extract_classes "$d" "$BD/test-classes"
done

# ---- 3. resources and R --------------------------------------------------------------------------
# packages whose R the compiled sources use
mapfile -t OWN < <(python3 - "$TREE" <<'PY'
import os, re, sys
tree = sys.argv[1]; out = set()
for d, _, fs in os.walk(tree):
    for f in fs:
        t = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
        imps = re.findall(r'^\s*import\s+([\w.]+)\.R\s*;?\s*$', t, re.M)
        out.update(imps)
        out.update(re.findall(r'\b((?:com|cn)\.[\w.]+)\.R\.[a-z]', t))
        if not imps and re.search(r'(?<![\w.])R\.(string|id|layout|drawable|mipmap|color|dimen|style|anim|array|raw|xml|attr|styleable|bool|integer|plurals|menu)\b', t):
            m = re.search(r'^\s*package\s+([\w.]+)', t, re.M)
            if m: out.add(m.group(1))
for p in sorted(out): print(p)
PY
)
GEN="$BD/generated-sources/r"; rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA="$(printf '%s\n' "${PKGS[@]}" "${OWN[@]}" | sed '/^$/d' | grep -vx 'com.calsalio.agriculture' | sort -u | paste -sd: -)"
ASSETS=(); [ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" \
  ${EXTRA:+--extra-packages "$EXTRA"} -F "$BD/resources.ap_"

# ---- 4. Robolectric -------------------------------------------------------------------------------
mkdir -p "$BD/test-classes/com/android/tools"
cat > "$BD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$BD/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.calsalio.agriculture
PROPS
