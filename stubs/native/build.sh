#!/bin/sh
# Builds the stand-in for libbrirotro.so (see brirotro_jni.c) with gcc: plain C and the JDK's JNI
# headers, so it builds the same on x86-64 and Arm64 Linux.
# Usage: build.sh <java.home> <output directory>
set -e
JAVA_HOME_DIR="$1"
OUT="$2"
HERE="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$OUT"
CC="${CC:-gcc}"
"$CC" -std=c99 -D_DEFAULT_SOURCE -O2 -fPIC -shared -Wall -Wno-unused-parameter \
    -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" \
    -o "$OUT/libbrirotro.so" "$HERE"/*.c -lm -lpthread
