/*
 * Transforms pages of a horizontally swiping pager. Each page is turned about its vertical axis in
 * proportion to its distance from the centered position, then shifted sideways by how far a 3D
 * camera rotation moves its far corner. The Camera, Matrix and two-float array are static, so
 * every instance and the Companion helper reuse the same objects, and each use resets them before
 * writing.
 */
package com.ToxicBakery.viewpager.transforms;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class TabletTransformer extends ABaseTransformer {

    private static final Camera OFFSET_CAMERA = new Camera();

    private static final Matrix OFFSET_MATRIX = new Matrix();

    private static final float[] OFFSET_TEMP_FLOAT = new float[2];

    /**
     * The turn in degrees at a position of plus or minus one; the negative branch in onTransform
     * writes the same magnitude as a literal.
     */
    private static final float ROTATION_DEGREES = 30.0f;
    public static final Companion Companion = new Companion((byte) 0);
    @NotNull
    public static final Matrix getOFFSET_MATRIX() {
        return OFFSET_MATRIX;
    }

    @NotNull
    public static final Camera getOFFSET_CAMERA() {
        return OFFSET_CAMERA;
    }

    @NotNull
    public static final float[] getOFFSET_TEMP_FLOAT() {
        return OFFSET_TEMP_FLOAT;
    }

    @Override
    protected final void onTransform(@NotNull View page, float position) {
        Intrinsics.checkParameterIsNotNull(page, "page");
        // Example: position -0.5 gives 30 * 0.5 = 15 degrees, position 0.5 gives -15, and position
        // 0 gives 0, which leaves the page flat.
        float rot = (position < 0.0f ? ROTATION_DEGREES : -30.0f) * Math.abs(position);
        int width = page.getWidth();
        int height = page.getHeight();
        OFFSET_MATRIX.reset();
        OFFSET_CAMERA.save();
        // The camera rotates by the magnitude only, and the sign is applied to the shift
        // afterwards, so both directions get an offset of the same size.
        OFFSET_CAMERA.rotateY(Math.abs(rot));
        OFFSET_CAMERA.getMatrix(OFFSET_MATRIX);
        OFFSET_CAMERA.restore();
        // Moving the page center to the origin before the camera matrix, and back after it, makes
        // the projected rotation turn about the page center.
        OFFSET_MATRIX.preTranslate(-(((float) width) * 0.5f), -(((float) height) * ((float) 0.5f)));
        OFFSET_MATRIX.postTranslate(((float) width) * 0.5f, ((float) height) * ((float) 0.5f));
        float[] temp = OFFSET_TEMP_FLOAT;
        // The point (width, height) is the bottom-right corner; comparing its mapped x with width
        // gives the horizontal shift.
        temp[0] = (float) width;
        temp[1] = (float) height;
        OFFSET_MATRIX.mapPoints(temp);
        // Shift the page by how far the rotation moved its far corner
        page.setTranslationX((((float) width) - OFFSET_TEMP_FLOAT[0]) * (rot > 0.0f ? 1.0f : -1.0f));
        // The visible rotation pivots at the top center and uses the signed angle.
        page.setPivotX(((float) page.getWidth()) * 0.5f);
        page.setPivotY(0.0f);
        page.setRotationY(rot);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        // Horizontal shift of a width x height page's far corner after rotating it about the Y axis
        private static float getOffsetXForRotation(float degrees, int width, int height) {
            TabletTransformer.getOFFSET_MATRIX().reset();
            TabletTransformer.getOFFSET_CAMERA().save();
            TabletTransformer.getOFFSET_CAMERA().rotateY(Math.abs(degrees));
            TabletTransformer.getOFFSET_CAMERA().getMatrix(TabletTransformer.getOFFSET_MATRIX());
            TabletTransformer.getOFFSET_CAMERA().restore();
            TabletTransformer.getOFFSET_MATRIX().preTranslate(-(((float) width) * 0.5f), -(((float) height) * ((float) 0.5f)));
            TabletTransformer.getOFFSET_MATRIX().postTranslate(((float) width) * 0.5f, ((float) 0.5f) * ((float) height));
            TabletTransformer.getOFFSET_TEMP_FLOAT()[0] = (float) width;
            TabletTransformer.getOFFSET_TEMP_FLOAT()[1] = (float) height;
            TabletTransformer.getOFFSET_MATRIX().mapPoints(TabletTransformer.getOFFSET_TEMP_FLOAT());
            return (((float) width) - TabletTransformer.getOFFSET_TEMP_FLOAT()[0]) * (degrees > 0.0f ? 1.0f : -1.0f);
        }
    }
}
