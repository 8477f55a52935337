package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {

    private static RequestOptions defaultOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    public static void loadImageWithSize(Context context, String url, ImageView target, int i, int j) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        if (i > 0) {
            options.override(i);
        }
        if (j > 0) {
            options.override(i > 0 ? i : j, j);
        }
        Glide.with(context)
                .load(url)
                .apply(options).into(target);
    }

    public static void loadImage(Context context, String url, ImageView target) {
        loadImageWithSize(context, url, target, 0, 0);
    }

    public static void loadRoundedImage(Context context, String url, ImageView target, int round, int i, int j) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(round < 1 ? 1.0F : round))).diskCacheStrategy(DiskCacheStrategy.ALL);
        if (i > 0) {
            options.override(i);
        }
        if (j > 0) {
            options.override(i > 0 ? i : j, j);
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(target);
    }

    public static void loadRoundedImageWithSize(Context context, String url, ImageView target, int round, int sizeMax) {
        loadRoundedImage(context, url, target, round, sizeMax, 0);
    }

    public static void loadDrawable(Context context, String url, final DataCallback callback) {
        Glide.with(context)
                .load(url)
                .apply(defaultOptions)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        if (callback != null) {
                            callback.dataCallback(drawable);
                        }
                    }
                });
    }

    public static void loadImageWithSignature(Context context, String url, ImageView imageView, long signature, int round) {
        RequestOptions options = RequestOptions.frameOf(signature);
        options.set(VideoDecoder.FRAME_OPTION, 3);
        options.transform(new RoundedCornerTransform(round < 1 ? 1 : round));
        Glide.with(context)
                .load(url)
                .apply(options).into(imageView);
    }
}
