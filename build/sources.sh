#!/bin/bash
# Links every file of src/main/java into target/main-src, except those under the paths that the pom's
# build.excludes lists (packages not in the build yet): kotlinc and javac compile target/main-src.
# Usage: sources.sh <basedir> "<excluded paths, whitespace separated>"
set -euo pipefail
B="$1"
read -r -a EXCLUDES <<< "$(echo "$2" | tr '\n' ' ')"
OUT="$B/target/main-src"
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$B/src/main/java"
find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort | while read -r f; do
  for e in "${EXCLUDES[@]}"; do
    case "$f" in "$e"|"$e"/*) continue 2;; esac
  done
  mkdir -p "$OUT/$(dirname "$f")"
  ln -s "$B/src/main/java/$f" "$OUT/$f"
done
