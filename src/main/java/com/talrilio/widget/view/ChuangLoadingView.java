/*
 * Plays a two-frame logo loading animation on a SurfaceView from a background thread. Frames are
 * decoded once at construction. Surface creation starts the thread and surface destruction stops
 * it, while attach and detach add and remove the holder callback. The thread switches frames every
 * 120 ms and centres each one on a white background.
 */
package com.talrilio.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.raltetra.cc.R;

/**
 * 创创logo
 *
 */

public class ChuangLoadingView extends SurfaceView implements
        SurfaceHolder.Callback, Runnable {

    /**
     * The order of these resources sets the frame order, and their count drives the modulo index
     * in run.
     */
    private int[] loadingAniDrawable = {R.drawable.chuang_left,
            R.drawable.chuang_right};
    /**
     * Frame counter that is only incremented, never reset, so a restarted animation resumes from
     * the frame where it stopped.
     */
    private volatile int wait_second = 0;
    private volatile boolean isPlayIng = false;
    private volatile SurfaceHolder hoder = null;
    private Bitmap[] animal = null;
    private int bitMapWith = 0;
    private int bitMapHeight = 0;
    private Thread playThread = null;
    private Matrix matrix = null;

    public ChuangLoadingView(Context context) {
        super(context);
        init();
    }

    public ChuangLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        hoder = this.getHolder();
        hoder.addCallback(this);
        animal = new Bitmap[loadingAniDrawable.length];
        for (int i = 0; i < animal.length; i++) {
            animal[i] = BitmapFactory.decodeResource(getResources(),
                    loadingAniDrawable[i]);
        }
        bitMapHeight = animal[0].getHeight();
        bitMapWith = animal[0].getWidth();
    }

    @Override
    public synchronized void run() {
        // Stopping clears the flag and interrupts the thread, so a pending 120 ms sleep ends early
        // and the loop exits.
        while (isPlayIng) {
            try {
                SurfaceHolder temp = hoder;
                Canvas canvas = temp.lockCanvas();
                // With two frames the index alternates: counter 0 gives frame 0, counter 1 gives
                // frame 1, and counter 2 gives frame 0 again.
                draw(wait_second % (loadingAniDrawable.length), canvas);
                temp.unlockCanvasAndPost(canvas);
                wait_second++;
                Thread.sleep(120);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopAnimal() {
        isPlayIng = false;
        // Precondition: startAnimal must have run first, because playThread is assigned only
        // there.
        if (playThread.isAlive() && !playThread.isInterrupted()) {
            playThread.interrupt();
        }
    }

    public void startAnimal() {
        // The flag guard keeps a repeated surface creation from starting a second drawing thread.
        if (!isPlayIng) {
            isPlayIng = true;
            playThread = new Thread(this);
            playThread.setPriority(Thread.MIN_PRIORITY);
            playThread.start();
        }
    }

    public void draw(int index, Canvas canvas) {
        // The translation is built on the first draw, when the view has a size, and is then
        // reused. For a view 300 wide and a bitmap 100 wide, the x offset is 100.
        if (matrix == null) {
            matrix = new Matrix();
            matrix.postTranslate((getWidth() - bitMapWith) / 2f,
                    (getHeight() - bitMapHeight) / 2f);
        }
        // lockCanvas can return null when the surface is not ready, so drawing is skipped in that
        // case.
        if (canvas != null) {
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(animal[index], matrix, new Paint());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startAnimal();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopAnimal();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hoder.addCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hoder.removeCallback(this);
    }

}
