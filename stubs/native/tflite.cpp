// Stands in for libtensorflowlite_jni.so (TensorFlow Lite's JNI library): Anylighter only loads it, so it is empty.
