/*
 * Layout sizing contract exposing column span, row span and row height as doubles.
 */
package com.allalin.articlelibrary.data.room.interfaces;

public interface TWXIStyle {
    double getColSpan();
    double getRowSpan();
    double getRowHeight();
}
