#!/usr/bin/env bash
# process-classes: ARouter route tables for the Kotlin @Route classes (javac's RouteProcessor already made
# those of the Java ones), then LogisticsCenter told of every route table (build/jetifier/ArouterRegister.java).
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
BD="$1"; CP="$(cat "$2")"
KT=$({ grep -Rl --include=*.kt "@Route(" "$BD/src-tree" 2>/dev/null || true; } | while read -r f; do
  pkg=$(sed -n 's/^package \([a-zA-Z0-9_.]*\).*/\1/p' "$f" | head -1)
  sed -n 's/^\s*\(internal \|open \)*class \([A-Za-z0-9_]*\).*/\2/p' "$f" | head -1 | sed "s/^/$pkg./"
done)
if [ -n "$KT" ]; then
  GEN="$BD/generated-sources/arouter-kt"; rm -rf "$GEN"; mkdir -p "$GEN"
  javac -proc:only -processorpath "$BD/processor/classes" -processor com.alibaba.android.arouter.compiler.processor.RouteProcessor \
    -AAROUTER_MODULE_NAME=kotlin -cp "$BD/classes:$CP" -s "$GEN" -implicit:none $KT
  find "$GEN" -name '*.java' > "$BD/arouter-kt.files"
  [ -s "$BD/arouter-kt.files" ] && javac -nowarn -proc:none -cp "$BD/classes:$CP" -d "$BD/classes" @"$BD/arouter-kt.files"
fi
JAR="$BD/aars/arouter-api-1.5.2/classes.jar"
java -cp "$(cat "$BD/jetifier.cp")" "$ROOT/build/jetifier/ArouterRegister.java" "$JAR" "$BD/classes"
