/*
 * Declares an empty class with no fields or methods.
 */
package com.allalin.twixlreader;

public class DataBindingInfo {}
