package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.security.MessageDigest;

public class RoundedCornerTransform extends gz {
    private float radius = 0f;
    public RoundedCornerTransform(int round) {
        super();
        radius = Resources.getSystem().getDisplayMetrics().density * round;
    }

    @Override
    protected Bitmap a(et pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = hq.a(pool, toTransform, outWidth, outHeight);
        return hq.b(pool, bitmap, (int) (radius));
    }

    @Override
    public void a(MessageDigest messageDigest) {

    }
}
