package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageLoader {

    private static ka defaultOptions = new ka()
            .a(dy.a);

    public static void loadImageWithSize(Context context, String url, ImageView target, int i, int j) {
        ka options = new ka().a(dy.a);
        if (i > 0) {
            options.a(i);
        }
        if (j > 0) {
            options.b(j);
        }
        bu.b(context)
                .a(url)
                .a(options).a(target);
    }

    public static void loadImage(Context context, String url, ImageView target) {
        loadImageWithSize(context, url, target, 0, 0);
    }

    public static void loadRoundedImage(Context context, String url, ImageView target, int round, int i, int j) {
        ka options = ka.b(new ho(aw.a(round < 1 ? 1.0F : round))).a(dy.a);
        if (i > 0) {
            options.a(i);
        }
        if (j > 0) {
            options.b(j);
        }
        bu.b(context)
                .a(url)
                .a(options)
                .a(target);
    }

    public static void loadRoundedImageWithSize(Context context, String url, ImageView target, int round, int sizeMax) {
        loadRoundedImage(context, url, target, round, sizeMax, 0);
    }

    public static void loadDrawable(Context context, String url, final DataCallback callback) {
        bu.b(context)
                .a(url)
                .a(defaultOptions)
                .a(new kj<Drawable>() {
                    @Override
                    public void a(Drawable drawable, ko<? super Drawable> transition) {
                        if (callback != null) {
                            callback.dataCallback(drawable);
                        }
                    }
                });
    }

    public static void loadImageWithSignature(Context context, String url, ImageView imageView, long signature, int round) {
        ka options = ka.b(signature);
        options.a(hs.b, 3);
        options.a(new RoundedCornerTransform(round < 1 ? 1 : round));
        bu.b(context)
                .a(url)
                .a(options).a(imageView);
    }
}
