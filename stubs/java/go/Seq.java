// Stand-in for gomobile's Java runtime go.Seq (golang.org/x/mobile/bind/java), which is not served:
// the members the bindings in com.allalin.allalin call. It loads the native library gojni
// (src/main/go, built by build/native.sh) and keeps the Java side of the references to Go objects.
package go;

import java.util.HashMap;
import java.util.Map;

public class Seq {

    /** A Java object that stands for a Go object, known to Go by its refnum. */
    public interface Proxy {
        int incRefnum();
    }

    static {
        System.loadLibrary("gojni");
    }

    // refnum -> number of times its Java proxy was registered or handed back to Go
    private static final Map<Integer, Integer> goRefs = new HashMap<>();

    private Seq() {
    }

    /** Loads the native library (in the static initialiser) the first time it is called. */
    public static void touch() {
    }

    /** A new Java proxy for the Go object refnum. */
    public static synchronized void trackGoRef(int refnum, Proxy obj) {
        goRefs.merge(refnum, 1, Integer::sum);
    }

    /** The proxy of refnum is handed to Go once more. */
    public static synchronized void incGoRef(int refnum, Proxy obj) {
        goRefs.merge(refnum, 1, Integer::sum);
    }
}
