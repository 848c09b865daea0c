// JNI calls for jni.go (cgo can't call through the JNIEnv function table itself).
#include <jni.h>

#pragma GCC visibility push(hidden) // only the Java_* functions are the library's

jsize stringLength(JNIEnv *env, jstring s) {
	return (*env)->GetStringLength(env, s);
}

void stringChars(JNIEnv *env, jstring s, jsize len, jchar *buf) {
	(*env)->GetStringRegion(env, s, 0, len, buf);
}

jstring newString(JNIEnv *env, const jchar *chars, jsize len) {
	return (*env)->NewString(env, chars, len);
}

jint intField(JNIEnv *env, jobject obj, const char *name) {
	jclass cls = (*env)->GetObjectClass(env, obj);
	jint value = (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"));
	(*env)->DeleteLocalRef(env, cls);
	return value;
}

// Calls delegate.percentDone(percent); returns JNI_TRUE if it threw.
jboolean callPercentDone(JNIEnv *env, jobject delegate, jlong percent) {
	jclass cls = (*env)->GetObjectClass(env, delegate);
	jmethodID m = (*env)->GetMethodID(env, cls, "percentDone", "(J)V");
	(*env)->DeleteLocalRef(env, cls);
	if (m == NULL) return JNI_TRUE;
	(*env)->CallVoidMethod(env, delegate, m, percent);
	return (*env)->ExceptionCheck(env);
}

jboolean exceptionPending(JNIEnv *env) {
	return (*env)->ExceptionCheck(env);
}

void throwException(JNIEnv *env, const char *msg) {
	jclass cls = (*env)->FindClass(env, "java/lang/Exception");
	(*env)->ThrowNew(env, cls, msg);
	(*env)->DeleteLocalRef(env, cls);
}
