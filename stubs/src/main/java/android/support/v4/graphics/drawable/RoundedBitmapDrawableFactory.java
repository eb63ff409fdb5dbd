/*
 * Stand-in for the android.support.v4 class of that name, which no registry serves here: only the
 * members the SDK calls.
 */
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class RoundedBitmapDrawableFactory {

    private RoundedBitmapDrawableFactory() {
    }

    /**
     * Ignores res here; the support class takes its target density from it.
     */
    public static RoundedBitmapDrawable create(Resources res, Bitmap bitmap) {
        return new RoundedBitmapDrawable(bitmap);
    }

    public static RoundedBitmapDrawable create(Resources res, InputStream is) {
        return new RoundedBitmapDrawable(BitmapFactory.decodeStream(is));
    }
}
