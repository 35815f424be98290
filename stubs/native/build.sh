#!/bin/bash
# Builds the native stand-ins into <outdir> and links Debian's OpenCV JNI and dlib there: bash stubs/native/build.sh <outdir>
set -e
out=${1:?usage: build.sh <outdir>}
src=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"

jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
flags="-std=c++17 -O2 -shared -fPIC -I$jdk/include -I$jdk/include/linux"

if [ ! "$out/libbraronia.so" -nt "$src/braronia.cpp" ]; then
    g++ $flags $(pkg-config --cflags opencv4) "$src/braronia.cpp" -o "$out/libbraronia.so" \
        -Wl,--as-needed $(pkg-config --libs opencv4)
fi
if [ ! "$out/libtensorflowlite_jni.so" -nt "$src/tflite.cpp" ]; then
    g++ $flags "$src/tflite.cpp" -o "$out/libtensorflowlite_jni.so"
fi

opencv_jni=$(dpkg -L libopencv406-jni | grep '/libopencv_java[0-9]*\.so$' | head -n 1)
dlib=$(dpkg -L libdlib-dev | grep '/libdlib\.so$' | head -n 1)
ln -sf "$opencv_jni" "$out/libopencv_java4.so"
ln -sf "$(readlink -f "$dlib")" "$out/libdlib.so"
