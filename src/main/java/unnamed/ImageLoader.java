/*
 * Wraps Glide to load URL images into ImageViews, with optional resizing, rounded corners or a
 * single video frame, or hands the Drawable back through DataCallback. Each call builds its own
 * RequestOptions, and Glide fetches and decodes off the main thread before filling the target.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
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

    public static void loadImageWithSize(Context context, String url, ImageView target, int width, int height) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        // This sizing rule is shared with loadRoundedImage. override(width) alone asks for a width
        // x width square, and a positive height then replaces it. Examples: 200,0 gives 200x200;
        // 0,150 gives 150x150; 200,100 gives 200x100; 0,0 sets no override.
        if (width > 0) {
            options.override(width);
        }
        if (height > 0) {
            options.override(width > 0 ? width : height, height);
        }
        Glide.with(context)
                .load(url)
                .apply(options).into(target);
    }

    public static void loadImage(Context context, String url, ImageView target) {
        loadImageWithSize(context, url, target, 0, 0);
    }

    public static void loadRoundedImage(Context context, String url, ImageView target, int round, int width, int height) {
        // round is in dp and converted to pixels; values below 1, including 0 and negatives, are
        // raised to 1 dp.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(round < 1 ? 1.0F : round))).diskCacheStrategy(DiskCacheStrategy.ALL);
        if (width > 0) {
            options.override(width);
        }
        if (height > 0) {
            options.override(width > 0 ? width : height, height);
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(target);
    }

    public static void loadRoundedImageWithSize(Context context, String url, ImageView target, int round, int sizeMax) {
        // sizeMax becomes the width and the height is 0, so the image is requested as a sizeMax
        // square.
        loadRoundedImage(context, url, target, round, sizeMax, 0);
    }

    public static void loadDrawable(Context context, String url, final DataCallback callback) {
        Glide.with(context)
                .load(url)
                .apply(defaultOptions)
                .into(new SimpleTarget<Drawable>() {
                    // The drawable reaches callback only when loading succeeds; a failed load
                    // calls nothing.
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        if (callback != null) {
                            callback.dataCallback(drawable);
                        }
                    }
                });
    }

    public static void loadVideoFrame(Context context, String url, ImageView imageView, long frameTimeMicros, int round) {
        // frameTimeMicros is the position in microseconds. OPTION_CLOSEST picks the frame nearest
        // that time rather than the nearest key frame.
        RequestOptions options = RequestOptions.frameOf(frameTimeMicros);
        options.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        // round below 1 becomes 1; RoundedCornerTransform scales it by screen density after a
        // center crop.
        options.transform(new RoundedCornerTransform(round < 1 ? 1 : round));
        Glide.with(context)
                .load(url)
                .apply(options).into(imageView);
    }
}
