/*
 * Wraps the Universal Image Loader library and adds its own background decoders for local image
 * files and video frames. init configures the library's global instance with the 8 MB LRU cache
 * held here, so the library's loads and the local decoders use the same memory. The local decoders
 * key that cache by file path. init must run before any method that goes through
 * ImageLoader.getInstance(). Each local decoder records the view's latest path in mViewPaths and
 * drops a late result if the view has since been given another path. computeSampleSize turns a
 * source and target size into the downscale factor used by the decoders and by cropBitmap.
 */
package cn.lanberen.usercenter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ViewUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Callers use the one instance from getInstance, so the cache and the view-to-path map below are
 * shared by every caller.
 */
public class ImageLoader1 {
    private static final String TAG = ImageLoader1.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ImageLoader1 mInstance = new ImageLoader1();

    /**
     * An 8 MB LRU of bitmaps. init hands it to the library as its memory cache, and the local
     * decoders below put bitmaps in it keyed by file path (or path plus modification time).
     * Clearing or filling it therefore affects both kinds of load.
     */
    LruMemoryCache mLruMemoryCache = new LruMemoryCache(8 * 1024 * 1024);

    // Latest path requested for each view, read on the main thread before a result is shown.
    private final Map<ImageView, String> mViewPaths = new WeakHashMap<ImageView, String>();

    public static ImageLoader1 getInstance() {
        return mInstance;
    }

    /**
     * Builds the library configuration and initialises the library's global loader with it. Until
     * this has run, the display, load and cache methods here cannot use the library loader.
     */
    public void init(Context context) {
        File cacheDir = FileUtils.getCacheDirectory(context);
        // Up to three loads run at once at below-normal priority, queued first in, first out. Only
        // one size of each image is kept in memory.
        final ImageLoaderConfiguration.Builder builder =
                new ImageLoaderConfiguration.Builder(context)
                        .memoryCacheExtraOptions(480, 800)
                        // 线程池内加载的数量
                        .threadPoolSize(3)
                        .threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.FIFO)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(mLruMemoryCache)
                        .memoryCacheSize(8 * 1024 * 1024).memoryCacheSizePercentage(13);
        // A disk cache of up to 50 MB and 100 files is configured only when FileUtils returns a
        // directory; with null, no disk cache options are set here.
        if (cacheDir != null) {
            builder.diskCache(new UnlimitedDiscCache(cacheDir)).diskCacheSize(50 * 1024 * 1024)
                    .diskCacheFileCount(100);
        }
        DisplayImageOptions options = DisplayImageOptions.createSimple();
        // Disk files are named from the hash code of the uri. The decoder is created with logging
        // turned off.
        ImageLoaderConfiguration config = builder
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(options)
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Loads uri into iv with memory and disk caching and EXIF rotation applied. On success
     * mImgLoadingListener sets the bitmap and makes the view visible.
     */
    public void displayImage(String uri, ImageView iv) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        // A null or empty uri returns at once and leaves the view as it is.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mImageLoader.displayImage(uri, iv, options, mImgLoadingListener);
    }

    /**
     * Same caching options as above, but the caller's listener handles the load events.
     */
    public void displayImage(String uri, ImageView iv, ImageLoadingListener listener) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mImageLoader.displayImage(uri, iv, options, listener);
    }

    /**
     * loading and loadFail are drawable resource ids. The view shows the first while the load runs
     * and the second if the load fails.
     */
    public void displayImage(String uri, ImageView iv, int loading, int loadFail) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mImageLoader.displayImage(uri, iv, options, new MyImageLoadingListener(loading, loadFail));
    }

    /**
     * Behaves the same as the three-argument displayImage, except that nothing is done on an empty
     * url.
     */
    public void loadImage(String url, ImageView iv, ImageLoadingListener listener) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        if (!TextUtils.isEmpty(url)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            mImageLoader.displayImage(url, iv, options, listener);
        }
    }

    /**
     * Loads without a view: the library decodes to the given target size and hands the bitmap only
     * to the listener.
     */
    public void loadImage(String url, ImageSize iv, ImageLoadingListener listener) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        if (!TextUtils.isEmpty(url)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            mImageLoader.loadImage(url, iv, options, listener);
        }
    }

    /**
     * Same as loadImage with a size, but with memory and disk caching off, so each call fetches
     * and decodes again.
     */
    public void loadImage2(String url, ImageSize iv, ImageLoadingListener listener) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        if (!TextUtils.isEmpty(url)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .build();
            mImageLoader.loadImage(url, iv, options, listener);
        }
    }

    /**
     * Puts the loaded image in the view's background instead of its image content; see
     * mImgLoadingListener1.
     */
    public void displayImageToBackground(String uri, ImageView iv) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mImageLoader.displayImage(uri, iv, options, mImgLoadingListener1);
    }

    /**
     * loading is set as the view's background when the load starts. The loaded bitmap then goes
     * into the image content, while the background keeps the placeholder.
     */
    public void displayImageToBackground(String uri, ImageView iv, Drawable loading) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mImageLoader.displayImage(uri, iv, options, new ImageLoadingListener1(loading));
    }

    /**
     * Shows a thumbnail from a video file at filePath, scaled to about imageSize. A cached frame
     * is shown at once; otherwise a frame is extracted on an AsyncTask.
     */
    public void displayVideo(final String filePath, final ImageView ivPicture, final ImageSize imageSize) {
        Bitmap bitmap = mLruMemoryCache.get(filePath);
        // Recorded before the task starts, so onPostExecute can tell whether this view has since
        // been asked to show another path.
        mViewPaths.put(ivPicture, filePath);
        // A null here clears whatever the view showed before, so a reused view does not keep an
        // old picture while the frame loads.
        ivPicture.setImageBitmap(bitmap);
        LogUtils.d(TAG, "bitmap : " + bitmap);
        if (bitmap == null) {
            // execute() runs this task on AsyncTask's serial executor, one task after another.
            new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(filePath);
                        // Note that frameAtTime can be null;
                        final Bitmap frameAtTime = retriever.getFrameAtTime();
                        // When no frame can be read, the method skips scaling and caching and
                        // returns null.
                        if (frameAtTime != null) {
                            ImageSize srcSize = new ImageSize(frameAtTime.getWidth(), frameAtTime.getHeight());
                            // For example, a 1920x2560 frame and a 480x800 target give a scale of
                            // 4, so the cached thumbnail is 480x640.
                            final int scale = computeSampleSize(srcSize, imageSize);
                            Matrix matrix = new Matrix();
                            matrix.postScale((float) 1 / scale, (float) 1 / scale);
                            LogUtils.d(TAG, "scale" + (float) 1 / scale);
                            final Bitmap resizeBmp = Bitmap.createBitmap(frameAtTime, 0, 0, frameAtTime.getWidth(),
                                    frameAtTime.getHeight(), matrix, true);
                            // The full-size frame is recycled once the scaled copy exists.
                            frameAtTime.recycle();
                            // Cached under the plain path, the same key the main-thread lookup
                            // above uses.
                            mLruMemoryCache.put(filePath, resizeBmp);
                            return resizeBmp;
                        }
                    } catch (Exception e) {
                        LogUtils.w(TAG, e.toString(), e);
                    } finally {
                        try {
                            // The retriever is released on both the success and the failure path.
                            // An error while releasing is only logged.
                            retriever.release();
                        } catch (Exception e) {
                            LogUtils.w(TAG, e.toString(), e);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // Shows the result only if the view's latest requested path is still this one.
                    // A view reused for another file keeps that file's result, even if it is null.
                    if (filePath.equals(mViewPaths.get(ivPicture))) {
                        ivPicture.setImageBitmap(bitmap);
                    }
                }
            }.execute();
        }
    }

    /**
     * Works out a target size for ivPicture from its layout, using 480x800 as the fallback, then
     * decodes through the ImageSize overload.
     */
    public void displayImageFromLocal(Context ct, String filePath, ImageView ivPicture) {
        ImageViewAware imageAware = new ImageViewAware(ivPicture);
        DisplayMetrics displayMetrics = ct.getResources().getDisplayMetrics();
        int width = 480;
        if (width <= 0) {
            width = displayMetrics.widthPixels;
        }
        int height = 800;
        if (height <= 0) {
            height = displayMetrics.heightPixels;
        }
        LogUtils.d(TAG, "displayImageFromLocal width:" + width + " height:" + height);
        // The library derives the size from the view's layout values and uses the given 480x800
        // where those are not set.
        ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(imageAware, new ImageSize(width, height));
        displayImageFromLocal(filePath, ivPicture, targetSize);
    }

    /**
     * Decodes a local image file downsampled to about imageSize. It uses the shared cache and the
     * same stale-result check as displayVideo.
     */
    public void displayImageFromLocal(final String filePath, final ImageView ivPicture, final ImageSize imageSize) {
        Bitmap bitmap = mLruMemoryCache.get(filePath);
        mViewPaths.put(ivPicture, filePath);
        ivPicture.setImageBitmap(bitmap);
        LogUtils.d(TAG, "bitmap : " + bitmap);
        if (bitmap == null) {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the width and height into options; no pixels
                        // are allocated.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);
                        ImageSize srcSize = new ImageSize(options.outWidth, options.outHeight);
                        // BitmapFactory treats inSampleSize as a power-of-two divisor, which is
                        // why computeSampleSize rounds small factors up to powers of two.
                        options.inSampleSize = computeSampleSize(srcSize, imageSize);
                        options.inJustDecodeBounds = false;
                        // The second pass decodes the pixels at the reduced size. It returns null
                        // when the file cannot be decoded, and then nothing is cached.
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                        if (bitmap != null) {
                            mLruMemoryCache.put(filePath, bitmap);
                            return bitmap;
                        }
                    } catch (Exception e) {
                        LogUtils.w(TAG, e.toString(), e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (filePath.equals(mViewPaths.get(ivPicture))) {
                        ivPicture.setImageBitmap(bitmap);
                    }
                }
            }.execute();
        }
    }

    /**
     * Same decode as the ImageSize overload of displayImageFromLocal. The task runs on
     * THREAD_POOL_EXECUTOR, though, so several files decode in parallel instead of one after
     * another.
     */
    public void getImageFromLocal(final String filePath, final ImageView ivPicture, final ImageSize imageSize) {
        Bitmap bitmap = mLruMemoryCache.get(filePath);
        mViewPaths.put(ivPicture, filePath);
        ivPicture.setImageBitmap(bitmap);
        LogUtils.d(TAG, "bitmap : " + bitmap);
        if (bitmap == null) {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);
                        ImageSize srcSize = new ImageSize(options.outWidth, options.outHeight);
                        options.inSampleSize = computeSampleSize(srcSize, imageSize);
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                        if (bitmap != null) {
                            mLruMemoryCache.put(filePath, bitmap);
                            return bitmap;
                        }
                    } catch (Exception e) {
                        LogUtils.w(TAG, e.toString(), e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (filePath.equals(mViewPaths.get(ivPicture))) {
                        ivPicture.setImageBitmap(bitmap);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void displayImageFromSDCard(String uri, ImageView imageView, DisplayImageOptions options) {
        String path = "file://" + uri;
        ImageLoader.getInstance().displayImage(path, imageView, options);
    }

    /**
     * Decodes a local file at full size, with no downsampling. loadfail is a drawable resource id
     * shown when decoding gives no bitmap.
     */
    public void displayImageFromLocal(final String filePath, final ImageView ivPicture, final int loadfail) {
        // The key appends the file's last-modified time to the path. For a file /a.jpg with time
        // 12345, the key is /a.jpg12345, so a rewritten file misses the cache. A missing file
        // gives time 0.
        Bitmap bitmap = mLruMemoryCache.get(filePath + new File(filePath).lastModified());
        ivPicture.setImageBitmap(bitmap);
        LogUtils.d(TAG, "bitmap : " + bitmap);
        if (bitmap == null) {
            AsyncTask<Void, Void, Bitmap> asyncTask = new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // No sample size is set, so a large photo is decoded with all of its
                        // pixels.
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                        if (bitmap != null) {
                            mLruMemoryCache.put(filePath + new File(filePath).lastModified(), bitmap);
                            return bitmap;
                        }
                    } catch (Exception e) {
                        LogUtils.w(TAG, e.toString(), e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // This task does not consult mViewPaths: the result, or loadfail on failure,
                    // is always applied to the view.
                    if (bitmap == null) {
                        ivPicture.setImageResource(loadfail);
                    } else {
                        ivPicture.setImageBitmap(bitmap);
                    }
                }
            };
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Computes sample size for down-sampling image size (<b>srcSize</b>) to view size (<b>targetSize</b>). <br />
     * <br />
     * <p/>
     * <b>Samples size</b> - how many times to decrease image sizes for save memory. <br />
     * For example, sample size = 8 means srcWidth / 8, srcHeight / 8.
     *
     * @param srcSize     Original (image) size
     * @param targetSize  Target (view) size
     * @return Computed sample size
     */
    public static int computeSampleSize(ImageSize srcSize, ImageSize targetSize) {
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();
        // The target's shorter side becomes the minimum side length, and its area becomes the
        // pixel budget. For example, 480x800 gives a minimum side of 480 and a budget of 384000.
        int minSideLength = Math.min(targetWidth, targetHeight);
        int maxSideLength = Math.max(targetWidth, targetHeight);
        int maxNumOfPixels = maxSideLength * minSideLength;
        int initialSize = computeInitialSampleSize(srcSize, minSideLength, maxNumOfPixels);
        // Factors up to 8 are rounded up to a power of two: 3 becomes 4, and 5 becomes 8. Larger
        // factors are rounded up to a multiple of 8: 10 becomes 16.
        if (initialSize <= 8) {
            int roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
            return roundedSize;
        } else {
            return (initialSize + 7) / 8 * 8;
        }
    }

    /**
     * Returns the larger of two values when they conflict. lowerBound is the factor that fits the
     * area within maxNumOfPixels. upperBound is the largest factor that keeps both source sides at
     * least minSideLength. -1 for either input means that limit is not applied.
     */
    private static int computeInitialSampleSize(ImageSize srcSize, int minSideLength, int maxNumOfPixels) {
        int lowerBound;
        int upperBound;
        double w = srcSize.getWidth();
        double h = srcSize.getHeight();
        if (maxNumOfPixels == -1) {
            lowerBound = 1;
        } else {
            // For example, a 1920x2560 source with a budget of 384000 gives ceil(sqrt(12.8)) = 4.
            lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        }
        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            // For the same source with a minimum side of 480, this is min(4, 5) = 4, so 4 is
            // returned.
            upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        }

        // Meeting the pixel budget wins over keeping the sides large. A 4000x1000 source gives a
        // lower bound of 4 and an upper bound of 2, so the result is 4.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Because the library was given this same cache in init, this also empties the images it held
     * in memory.
     */
    public void clearCache() {
        mLruMemoryCache.clear();
    }

    /**
     * The default listener for the two-argument displayImage. On success it sets the bitmap and
     * makes the view visible; the other events are ignored.
     */
    private final ImageLoadingListener mImgLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The load is ignored when there is no ImageView or no bitmap.
            if (view != null && view instanceof ImageView && loadedImage != null) {
                ImageView imgView = (ImageView) view;
                imgView.setImageBitmap(loadedImage);
                imgView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };
    /**
     * Used by displayImageToBackground. It places the loaded bitmap as the view's background
     * drawable.
     */
    private final ImageLoadingListener mImgLoadingListener1 = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null && view instanceof ImageView && loadedImage != null) {
                ImageView imgView = (ImageView) view;
                // The image content is cleared first, so only the background shows the loaded
                // picture.
                imgView.setImageBitmap(null);
                imgView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                imgView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * 保存到缓存
     *
     * @param uri     请求path地址 作为缓存的Key
     * @param bmp     要缓存的图片
     * @return
     */
    public boolean saveFileWithCache(String uri, Bitmap bmp) {
        boolean isSave = false;
        ImageLoader mImageLoader = ImageLoader.getInstance();
        try {
            // Writes bmp into the library's disk cache under uri. The result is false when an
            // IOException is thrown.
            isSave = mImageLoader.getDiskCache().save(uri, bmp);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d("ImageLoader",e.getMessage());
        }
        return isSave;
    }

    /**
     * Looks up uri in the library's memory cache, then in its disk cache. It returns null when
     * neither has a usable image.
     */
    public Bitmap getMemoryCache(String uri) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        Bitmap bmp = mImageLoader.getMemoryCache().get(uri);
        // A recycled bitmap counts as a miss, because it can no longer be drawn.
        if (bmp == null || bmp.isRecycled()) {
            File imageFile = mImageLoader.getDiskCache().get(uri);
            if (null != imageFile && imageFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                bmp = BitmapFactory.decodeFile(imageFile.getPath(), options);
                // A bitmap decoded from the disk file is put back into the memory cache, so the
                // next call is answered from memory.
                if (!TextUtils.isEmpty(uri) && bmp != null) {
                    mImageLoader.getMemoryCache().put(uri, bmp);
                }
                LogUtils.d(TAG, "getMemoryCache getDiskCache");
            } else {
                bmp = null;
            }
        } else {
            LogUtils.d(TAG, "getMemoryCache getMemoryCache");
        }
        return bmp;
    }

    /**
     * Scales the whole bitmap down by the sample size for imageSize; nothing is cut away. For
     * example, 1920x2560 with a 480x800 target gives a 480x640 copy. srcBitmap is left untouched
     * and stays the caller's.
     */
    public Bitmap cropBitmap(final Bitmap srcBitmap,  final ImageSize imageSize) {
        ImageSize srcSize = new ImageSize(srcBitmap.getWidth(), srcBitmap.getHeight());
        final int scale = computeSampleSize(srcSize, imageSize);
        Matrix matrix = new Matrix();
        matrix.postScale((float) 1 / scale, (float) 1 / scale);
        LogUtils.d(TAG, "scale" + (float) 1 / scale);
        // Create the scaled bitmap
        final Bitmap resizeBmp = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    public void setBackgroundResource(View view, int resId) {
        ViewUtils.setBackgroundResource(view, resId);
    }

    public void setImageResource(ImageView view, int resId) {
        ViewUtils.setImageResource(view, resId);
    }

    private class ImageLoadingListener1 implements ImageLoadingListener {
        private Drawable loading = null;

        public ImageLoadingListener1(Drawable loading) {
            this.loading = loading;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // The placeholder goes in the background, so the loaded bitmap set later in the image
            // content covers it.
            view.setBackgroundDrawable(loading);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null && view instanceof ImageView && loadedImage != null) {
                ImageView imgView = (ImageView) view;
                imgView.setImageBitmap(loadedImage);
                imgView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }

    /**
     * Shows resource placeholders by id: loading while the load runs and loadFail when it fails.
     */
    class MyImageLoadingListener implements ImageLoadingListener {

        private int loading = 0;
        private int loadFail = 0;

        public MyImageLoadingListener(int loading, int loadFail) {
            this.loading = loading;
            this.loadFail = loadFail;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Views that are not ImageViews get no placeholder.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(loading);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(loadFail);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null && view instanceof ImageView && loadedImage != null) {
                ImageView imgView = (ImageView) view;
                imgView.setImageBitmap(loadedImage);
                imgView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * imageView 根据图片尺寸设置大小，居中裁剪显示
     * @param context
     * @param image
     * @param bitmap
     */
    public static  void setImageViewMathParent(Context context, ImageView image, Bitmap bitmap){
        // Sizes the view to the bitmap's aspect ratio within a box as wide as the window and four
        // fifths of its height. Nothing changes when bitmap is null.
        ViewGroup.LayoutParams vgl = image.getLayoutParams();
        if(bitmap != null) {
            float bitWidth = (float) bitmap.getWidth();
            float bithight = (float) bitmap.getHeight();
            // The bitmap's width divided by its height is compared with the box's own ratio.
            float bitScalew = bitWidth / bithight;

            float imgWidth = (float) ViewUtils.getWindowWidth(context);
            // For example, a 1080x1920 window gives a 1080x1536 box, with a ratio of about 0.70.
            float imgHight = ((float) ViewUtils.getWindowHeight(context)) * 4 / 5;
            float  bitScalew1= imgWidth / imgHight;

            if (bitScalew == bitScalew1){
                vgl.width = (int) imgWidth;
                vgl.height = (int) imgHight;
            }else if (bitScalew > bitScalew1){
                // A wider image fills the box's width. A 2000x1000 bitmap in that box becomes
                // 1080x540.
                vgl.width = (int) imgWidth;
                vgl.height = (int) (imgWidth/bitScalew);
            }else {
                if (bitScalew>10){
                    imgHight = 1*imgHight/3;
                }
                // A taller image fills the height instead. A 500x1000 bitmap becomes 768x1536.
                vgl.width = (int)(imgHight*bitScalew);
                vgl.height = (int) imgHight;
            }

            // Set together with the new layout size, so the bitmap fills the view and any overflow
            // is cropped evenly on both sides.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setAdjustViewBounds(true);
            image.setLayoutParams(vgl);
            image.setImageBitmap(bitmap);

        }


    }



}
