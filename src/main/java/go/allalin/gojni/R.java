package go.allalin.gojni;

public final class R {
        /** cannot be instantiated */
        private R() {}
}
