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

/**
 * Application class. The static fields below are filled in onCreate, so they are valid only after
 * the application has started.
 */
public class Global extends Application {
    /**
     * Stays 0,0 until loadScreenSize succeeds.
     */
    public static Point screenSize = new Point();
    /**
     * Stays 1 until onCreate reads the display metrics.
     */
    public static float density = 1;
    public static Context appContext;
    /**
     * Volatile, so a thread reading it after onCreate sees the assigned handler.
     */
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
        // Must be set before loadScreenSize, which reads appContext.
        appContext = getApplicationContext();
        mainHandler = new Handler(appContext.getMainLooper());
        loadScreenSize();
        density = appContext.getResources().getDisplayMetrics().density;
        com.d.a.b.c_2 options = new com.d.a.b.c_2.a()
                .d(true)
                .a(true)
                .a(R.drawable.nophotos)
                .c(R.drawable.nophotos)
                .d(0)
                .a();

        com.d.a.b.e_2 config = new com.d.a.b.e_2.a(getApplicationContext())
                .a(options)
                .a(480, 800)
                .a(5).a();


        com.d.a.b.d_2.a().a(config);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Before API 13, Display.getSize does not exist, so width and height are read separately. Any
     * failure, including a null appContext, is swallowed and leaves screenSize unchanged.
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
        com.d.a.b.e_2 config = new com.d.a.b.e_2.a(context)
                .b(41943040)
                .a(10).a();
        com.d.a.b.d_2.a().a(config);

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
