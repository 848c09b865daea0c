package main

// The JNI functions of the native methods in com.allalin.allalin.Allalin and ZipArchive that
// the app calls. Java strings pass as UTF-16; Go errors reach Java as java.lang.Exception.

/*
#include <jni.h>
#include <stdlib.h>

jsize stringLength(JNIEnv *env, jstring s);
void stringChars(JNIEnv *env, jstring s, jsize len, jchar *buf);
jstring newString(JNIEnv *env, const jchar *chars, jsize len);
jint intField(JNIEnv *env, jobject obj, const char *name);
jboolean callPercentDone(JNIEnv *env, jobject delegate, jlong percent);
jboolean exceptionPending(JNIEnv *env);
void throwException(JNIEnv *env, const char *msg);
*/
import "C"

import (
	"errors"
	"sync"
	"unicode/utf16"
	"unsafe"
)

func goString(env *C.JNIEnv, s C.jstring) string {
	if s == 0 {
		return ""
	}
	n := C.stringLength(env, s)
	if n == 0 {
		return ""
	}
	buf := make([]uint16, int(n))
	C.stringChars(env, s, n, (*C.jchar)(unsafe.Pointer(&buf[0])))
	return string(utf16.Decode(buf))
}

func javaString(env *C.JNIEnv, s string) C.jstring {
	buf := utf16.Encode([]rune(s))
	if len(buf) == 0 {
		return C.newString(env, nil, 0)
	}
	return C.newString(env, (*C.jchar)(unsafe.Pointer(&buf[0])), C.jsize(len(buf)))
}

func throw(env *C.JNIEnv, err error) {
	msg := C.CString(err.Error())
	defer C.free(unsafe.Pointer(msg))
	C.throwException(env, msg)
}

// The Go objects that Java holds, by refnum (the refnum field of their Java proxy).
var (
	refsMu  sync.Mutex
	refs    = map[int32]*ZipArchive{}
	nextRef int32
)

func zipArchiveOf(env *C.JNIEnv, this C.jobject) *ZipArchive {
	refnum := C.CString("refnum")
	defer C.free(unsafe.Pointer(refnum))
	id := int32(C.intField(env, this, refnum))
	refsMu.Lock()
	defer refsMu.Unlock()
	return refs[id]
}

//export Java_com_allalin_allalin_Allalin__1init
func Java_com_allalin_allalin_Allalin__1init(env *C.JNIEnv, cls C.jclass) {
	// the package holds no state to set up
}

//export Java_com_allalin_allalin_Allalin_fileBaseName
func Java_com_allalin_allalin_Allalin_fileBaseName(env *C.JNIEnv, cls C.jclass, filePath C.jstring) C.jstring {
	return javaString(env, FileBaseName(goString(env, filePath)))
}

//export Java_com_allalin_allalin_Allalin_fileBaseNameWithoutExtension
func Java_com_allalin_allalin_Allalin_fileBaseNameWithoutExtension(env *C.JNIEnv, cls C.jclass, filePath C.jstring) C.jstring {
	return javaString(env, FileBaseNameWithoutExtension(goString(env, filePath)))
}

//export Java_com_allalin_allalin_Allalin_fileExt
func Java_com_allalin_allalin_Allalin_fileExt(env *C.JNIEnv, cls C.jclass, filePath C.jstring) C.jstring {
	return javaString(env, FileExt(goString(env, filePath)))
}

//export Java_com_allalin_allalin_Allalin_formatFileSize
func Java_com_allalin_allalin_Allalin_formatFileSize(env *C.JNIEnv, cls C.jclass, sizeInB C.jlong) C.jstring {
	return javaString(env, FormatFileSize(int64(sizeInB)))
}

//export Java_com_allalin_allalin_ZipArchive__1_1NewZipArchive
func Java_com_allalin_allalin_ZipArchive__1_1NewZipArchive(env *C.JNIEnv, cls C.jclass, path C.jstring) C.jint {
	z := &ZipArchive{Path: goString(env, path)}
	refsMu.Lock()
	defer refsMu.Unlock()
	nextRef++
	refs[nextRef] = z
	return C.jint(nextRef)
}

//export Java_com_allalin_allalin_ZipArchive_getPath
func Java_com_allalin_allalin_ZipArchive_getPath(env *C.JNIEnv, this C.jobject) C.jstring {
	return javaString(env, zipArchiveOf(env, this).Path)
}

// javaDelegate passes the progress to the Java ZipArchiveDelegate, on the calling thread.
type javaDelegate struct {
	env      *C.JNIEnv
	delegate C.jobject
}

var errJavaException = errors.New("percentDone threw")

func (d javaDelegate) PercentDone(percentDone int64) error {
	if d.delegate != 0 && C.callPercentDone(d.env, d.delegate, C.jlong(percentDone)) != 0 {
		return errJavaException
	}
	return nil
}

//export Java_com_allalin_allalin_ZipArchive_extractAll
func Java_com_allalin_allalin_ZipArchive_extractAll(env *C.JNIEnv, this C.jobject, dst C.jstring, overwrite C.jboolean, password C.jstring, delegate C.jobject) {
	err := zipArchiveOf(env, this).ExtractAll(goString(env, dst), overwrite != 0, goString(env, password), javaDelegate{env, delegate})
	if err != nil && C.exceptionPending(env) == 0 {
		throw(env, err)
	}
}
