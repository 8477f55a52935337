/*
 * Glide bitmap transformation that center-crops to the requested size and then rounds the corners.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornerTransform extends BitmapTransformation {
    private float radius = 0f;
    public RoundedCornerTransform(int round) {
        super();
        // round is in dp, and multiplying by the system density gives pixels; for example, 8 at
        // density 2.0 is 16 px.
        radius = Resources.getSystem().getDisplayMetrics().density * round;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // The float radius is truncated to whole pixels, so 10.5 becomes 10.
        return TransformationUtils.roundedCorners(pool, bitmap, (int) (radius));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
