/*
 * Makes a ViewPager's pages move vertically: a page within one position of centre stays visible,
 * its horizontal slide cancelled by minus position times width and replaced by position times
 * height, while farther pages are hidden.
 */
package com.allalin.pageslibrary.views.viewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class TWXVerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if(position < -1){
            view.setAlpha(0);
        }else if(position<=1){
            view.setAlpha(1);
            view.setTranslationX(view.getWidth()*-position);
            view.setTranslationY(position*view.getHeight());
        }else{
            view.setAlpha(0);
        }
    }
}
