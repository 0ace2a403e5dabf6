/*
 * Sets up process-wide state when the application starts: the application context, a Handler on
 * the main looper, the screen size in pixels, the display density and the ImageLoader singleton.
 * appContext must be assigned before loadScreenSize, which reads it. The instance also keeps a
 * bitmap, a color and a page index behind getters and setters, so different screens can read and
 * write the same values through the Application object.
 */
package com.veltanex.pipphoto.camera;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Global extends Application {
    /**
     * Size in pixels; it stays at (0, 0) if loadScreenSize cannot read the display.
     */
    public static Point screenSize = new Point();
    public static float density = 1;
    public static Context appContext;
    public static volatile Handler mainHandler;
    Bitmap bitmap;
    private  int pageIndex = 0;
    private int color = Color.RED;
    private int mode = 1;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());
        appContext = getApplicationContext();
        // Lets code on any thread post work to the UI thread through this handler.
        mainHandler = new Handler(appContext.getMainLooper());
        loadScreenSize();
        density = appContext.getResources().getDisplayMetrics().density;
        // Display options read EXIF orientation and show the nophotos drawable both while loading
        // and on failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.nophotos)
                .showImageOnFail(R.drawable.nophotos)
                .delayBeforeLoading(0)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(5).build();


        ImageLoader.getInstance().init(config);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Below API 13 it uses Display.getWidth and getHeight; from 13 on, it uses getSize. Any
     * exception, including a null appContext, is swallowed and leaves screenSize unchanged.
     */
    public static void loadScreenSize() {
        try {
            WindowManager manager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    if (Build.VERSION.SDK_INT < 13) {
                        screenSize.set(display.getWidth(), display.getHeight());
                    } else {
                        display.getSize(screenSize);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void initImageLoader(Context context) {
        // The memory cache is 41943040 bytes, that is 40 × 1024 × 1024, or 40 MiB, with ten loader
        // threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(41943040)
                .threadPoolSize(10).build();
        ImageLoader.getInstance().init(config);

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
