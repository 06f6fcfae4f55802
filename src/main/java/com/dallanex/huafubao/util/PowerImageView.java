package com.dallanex.huafubao.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.reflect.Field;

public class PowerImageView extends ImageView implements View.OnClickListener {

    /** 资源解码为Movie */
    private Movie movie;

    /** 资源是否Movie标识 */
    private boolean isMovie;

    /** movie 开始播放时间 */
    private long startTime;

    /** 资源Movie的宽 */
    private int movieWidth;
    /** 资源Movie的高 */
    private int movieHeight;

    /** 保存Movie的第一帧位图 */
    private Bitmap frameBitmap;

    /** 是否正在播放 */
    private boolean playing;

    public PowerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray themeTypeArray = context.obtainStyledAttributes(attrs,
                new int[] {});
        int id = getResourceId(themeTypeArray);
        if (id != 0) {
            InputStream is = getResources().openRawResource(id);
            movie = Movie.decodeStream(is);
            if (movie != null) {
                isMovie = true;
                // The movie has read the stream to its end, so the bitmap is read from a new one.
                is = getResources().openRawResource(id);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                movieWidth = bitmap.getWidth();
                movieHeight = bitmap.getHeight();
                bitmap.recycle();
            }
        }
    }

    public PowerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerImageView(Context context) {
        super(context);
    }

    /**
     * 获取资源ID
     */
    private static int getResourceId(TypedArray themeTypeArray) {
        int id = 0;
        try {
            Field field = TypedArray.class.getDeclaredField("mValue");
            field.setAccessible(true);
            TypedValue value = (TypedValue) field.get(themeTypeArray);
            id = value.resourceId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (themeTypeArray != null) {
                themeTypeArray.recycle();
            }
        }
        return id;
    }

    /**
     * 绘制Movie 下一帧
     * 
     * @param canvas
     * @return true 播放完一遍， false 继续绘制
     */
    private boolean drawMovieFrame(Canvas canvas) {
        long now = SystemClock.uptimeMillis();

        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();

        if (duration == 0) {
            duration = 1000;
        }

        int relTime = (int) ((now - startTime) % duration);

        movie.setTime(relTime);
        movie.draw(canvas, 0, 0);

        if (now - startTime >= duration) {
            startTime = 0;
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (movie != null) {
            setMeasuredDimension(movieWidth, movieHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
        } else {
            if (isMovie) {
                drawMovieFrame(canvas);
                invalidate();
            } else {
                if (playing) {
                    if (drawMovieFrame(canvas)) {
                        playing = false;
                    }
                    invalidate();
                } else {
                    movie.setTime(0);
                    movie.draw(canvas, 0, 0);
                    int left = (movieWidth - frameBitmap.getWidth()) / 2;
                    int top = (movieHeight - frameBitmap.getHeight()) / 2;
                    canvas.drawBitmap(frameBitmap, left, top, null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId()) {
            playing = true;
            invalidate();
        }
    }
}
