#!/bin/sh
# Builds the host stand-ins for the app's native libraries (see the C files here) into <outdir>,
# under every name the app loads with System.loadLibrary:
#   DecodeFrame: ffmpeg + Decoder, or ffmpeg-neon + Decoder-neon (GlobalApplication's CPU check)
#   Mp4Decoder:  Mp4
# Usage: build.sh <outdir>
set -e
if [ $# -ne 1 ] || [ -z "$1" ]; then
    echo "usage: $0 <outdir>" >&2
    exit 2
fi
out=$1
src=$(cd "$(dirname "$0")" && pwd)

# JNI headers come from the JDK; without JAVA_HOME (or with one lacking them) take javac's JDK.
if [ -z "$JAVA_HOME" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi

mkdir -p "$out"
cc() {
    gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$out/$1" "$src/$2" -lpthread
}
cc libffmpeg.so ffmpeg.c
cc libffmpeg-neon.so ffmpeg.c
cc libDecoder.so decoder.c
cc libDecoder-neon.so decoder.c
cc libMp4.so mp4.c
