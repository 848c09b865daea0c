/*
 * Declares a package-private class with no members.
 */
package com.allalin.articlelibrary;

class TODO {
}
