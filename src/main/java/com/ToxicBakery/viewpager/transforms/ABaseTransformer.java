package com.ToxicBakery.viewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base for the page transformers: each subclass moves a page in onTransform.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    /**
     * Every call goes straight to onTransform, so subclasses change only that method and never
     * this one.
     */
    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }

    protected abstract void onTransform(View page, float position);
}
