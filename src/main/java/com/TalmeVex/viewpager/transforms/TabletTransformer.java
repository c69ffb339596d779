package com.TalmeVex.viewpager.transforms;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0007\n\u0002\b\u0002\b\u0016\u0018\0 \t2\u00020\u0001:\u0001\tB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0014\u00a8\u0006\n", d2 = {"Lcom/TalmeVex/viewpager/transforms/TabletTransformer;", "Lcom/TalmeVex/viewpager/transforms/ABaseTransformer;", "()V", "onTransform", "", "page", "Landroid/view/View;", "position", "", "Companion", "library_release"})
public final class TabletTransformer extends ABaseTransformer {

    private static final Camera OFFSET_CAMERA = new Camera();

    private static final Matrix OFFSET_MATRIX = new Matrix();

    private static final float[] OFFSET_TEMP_FLOAT = new float[2];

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
        float rot = (position < 0.0f ? ROTATION_DEGREES : -30.0f) * Math.abs(position);
        int width = page.getWidth();
        int height = page.getHeight();
        OFFSET_MATRIX.reset();
        OFFSET_CAMERA.save();
        OFFSET_CAMERA.rotateY(Math.abs(rot));
        OFFSET_CAMERA.getMatrix(OFFSET_MATRIX);
        OFFSET_CAMERA.restore();
        OFFSET_MATRIX.preTranslate(-(((float) width) * 0.5f), -(((float) height) * ((float) 0.5f)));
        OFFSET_MATRIX.postTranslate(((float) width) * 0.5f, ((float) height) * ((float) 0.5f));
        float[] temp = OFFSET_TEMP_FLOAT;
        temp[0] = (float) width;
        temp[1] = (float) height;
        OFFSET_MATRIX.mapPoints(temp);
        // Shift the page by how far the rotation moved its far corner
        page.setTranslationX((((float) width) - OFFSET_TEMP_FLOAT[0]) * (rot > 0.0f ? 1.0f : -1.0f));
        page.setPivotX(((float) page.getWidth()) * 0.5f);
        page.setPivotY(0.0f);
        page.setRotationY(rot);
    }

    @Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0014\n\0\n\u0002\u0010\u0007\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J \u0010\u000b\u001a\u00020\n2\u0006\u0010\f\u001a\u00020\n2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u000eH\u0004R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0010", d2 = {"Lcom/TalmeVex/viewpager/transforms/TabletTransformer$Companion;", "", "()V", "OFFSET_CAMERA", "Landroid/graphics/Camera;", "OFFSET_MATRIX", "Landroid/graphics/Matrix;", "OFFSET_TEMP_FLOAT", "", "ROT_MOD", "", "getOffsetXForRotation", "degrees", "width", "", "height", "library_release"})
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
