/*
 * Subclasses the androidx FileProvider unchanged and adds no behaviour of its own.
 */
package com.allalin.articlelibrary.data.provider;

import androidx.core.content.FileProvider;

public class TWXGenericFileProvider extends FileProvider {
}
