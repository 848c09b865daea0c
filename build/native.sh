#!/usr/bin/env bash
# Build step for the native libraries the app loads: libgojni.so from the Go package in
# src/main/go (the Allalin bindings) and lib<name>.so from each stubs/native/<name>.c, all into
# <target dir>/native (the java.library.path of the tests). Builds for the machine it runs on,
# needs no network. Usage: native.sh <target dir>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1/native
mkdir -p "$out"

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
jni=(-I"$java_home/include" -I"$java_home/include/linux")

(cd "$base/src/main/go" &&
  CGO_ENABLED=1 CGO_CFLAGS="${jni[*]}" GOCACHE="$1/go/cache" GOPATH="$1/go/path" \
  GOPROXY=off go build -buildmode=c-shared -o "$out/libgojni.so" .)
rm -f "$out/libgojni.h"

for src in "$base"/stubs/native/*.c; do
  [ -e "$src" ] || continue
  gcc -shared -fPIC "${jni[@]}" -o "$out/lib$(basename "$src" .c).so" "$src"
done
