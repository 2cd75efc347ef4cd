/*
 * Plays a stretch-and-release animation: the view grows in height to a target, two clamp images
 * swing open and then partly back, and the view shrinks back to its starting size. startAnimation
 * resets state, records the first size of the view, and posts PullThread. When the pull ends,
 * closeClampAnimation runs, and the end of its right-hand rotation starts CloseThread and calls
 * CloseLister. CloseThread calls FinishLister when it is done. Both steppers are posted to a
 * Handler and re-post themselves, so each step runs on the Handler's thread. Both clamp views have
 * to be set before startAnimation.
 */
package com.talrilio.ty.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MatrixImageView extends ImageView {
    /**
     * currentMatrix keeps the starting state, so each step scales a fresh copy instead of
     * compounding on the previous step.
     */
    private Matrix currentMatrix, matrix;
    /**
     * All three are multipliers of the starting height: dScale is the rest value, scale the pull
     * target, and cScale the current step.
     */
    private float dScale = 1, scale = 1, cScale = 1;
    /**
     * -1 means the size has not been captured yet; once captured, it is kept for every later run.
     */
    private int height = -1, width = -1;
    private ImageView clampLeftIv, clampRightIv;
    private Handler handler = new Handler();
    private float speed = 2, pullDegrees = 35, closeDegrees = 25;
    private CloseLister closeLister;
    private FinishLister finishLister;
    private PullThread pullThread;
    private CloseThread closeThread;

    public MatrixImageView(Context context) {
        super(context);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startAnimation(int height) {
        init();
        // init() runs first so that this.height is captured before the division; for example, a
        // request of 600 over a 200 px start gives scale 3.
        scale = height / (float) this.height;
        pullScale();
        openClampAnimation();
    }

    private void init() {
        clear();
        initMatrix();
        initSize();
    }

    /**
     * 清楚动画
     */
    private void clear() {
        handler.removeCallbacks(pullThread);
        handler.removeCallbacks(closeThread);
        // Cancelling both steppers and resetting cScale lets a new run begin mid-animation without
        // two loops changing the scale.
        cScale = 1;
    }

    /**
     * 初始化matrix
     */
    private void initMatrix() {
        if (matrix == null) {
            matrix = new Matrix();
            matrix.setScale(dScale, dScale);
        }
        if (currentMatrix == null) {
            currentMatrix = new Matrix();
            currentMatrix.set(matrix);
        }
    }

    /**
     * 初始大小
     */
    private void initSize() {
        if (height == -1) {
            height = this.getHeight();
        }
        if (width == -1) {
            width = this.getWidth();
        }
    }

    /**
     * 动画图片变宽
     */
    private void pullScale() {
        pullThread = new PullThread();
        handler.post(pullThread);
    }

    class PullThread extends Thread {
        @Override
        public void run() {
            // Example with speed 2 and scale 4: cScale goes from 1 to 3 and the view shows 3; then
            // cScale reaches 5, which overshoots, so the view shows 4; the next run sees a
            // negative gap and starts the clamp close. cScale is left at 5.
            if (scale - cScale > 0) {
                cScale += speed;
                if (cScale > scale) {
                    changeScale(scale);
                } else {
                    changeScale(cScale);
                }
                handler.post(this);
            } else {
                handler.removeCallbacks(this);
                closeClampAnimation();
            }
        }
    }

    /**
     * 关闭动画
     */
    private void closeScale() {
        closeThread = new CloseThread();
        handler.post(closeThread);
    }

    class CloseThread extends Thread {
        @Override
        public void run() {
            // Continuing the example, cScale steps down from 5 to 3 and then to 1, and the loop
            // stops at 1, when it is no longer above dScale.
            if (cScale > dScale) {
                cScale -= speed;
                changeScale(cScale);
                handler.post(this);
            } else {
                handler.removeCallbacks(this);
                if (finishLister != null) {
                    finishLister.finish();
                }
            }
        }
    }

    /**
     * New RelativeLayout params replace the old ones, with height = height × scale. The image is
     * scaled from its top-left corner, starting from a copy of currentMatrix.
     */
    private void changeScale(float scale) {
        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
                width, (int) (height * scale));
        this.setLayoutParams(relativeLayout);
        matrix.set(currentMatrix);
        matrix.postScale(scale, scale, 0, 0);
        setImageMatrix(matrix);
    }

    /**
     * The left clamp turns about its top-left corner, which is the default pivot, and the right
     * clamp turns about its top-right corner in the opposite direction. fillAfter keeps both
     * clamps at their end angle, so the close animation starts from pullDegrees.
     */
    private void openClampAnimation() {
        // 制作旋转动画 left
        Animation leftAnimation = new RotateAnimation(0, pullDegrees);
        leftAnimation.setDuration(200);
        leftAnimation.setFillAfter(true);
        clampLeftIv.startAnimation(leftAnimation);
        // 制作旋转动画 right
        Animation rightAnimation = new RotateAnimation(0, -pullDegrees, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        rightAnimation.setDuration(200);
        rightAnimation.setFillAfter(true);
        clampRightIv.startAnimation(rightAnimation);
    }

    private void closeClampAnimation() {
        // 制作旋转动画 left
        Animation leftAnimation = new RotateAnimation(pullDegrees, closeDegrees);
        leftAnimation.setDuration(200);
        leftAnimation.setFillAfter(true);
        clampLeftIv.startAnimation(leftAnimation);
        // 制作旋转动画 right
        Animation rightAnimation = new RotateAnimation(-pullDegrees, -closeDegrees, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        rightAnimation.setDuration(200);
        rightAnimation.setFillAfter(true);
        clampRightIv.startAnimation(rightAnimation);
        // 动画监听
        rightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Shrinking begins only after the clamps settle, and CloseLister fires as the
                // shrinking starts, before FinishLister fires at its end.
                closeScale();
                if (closeLister != null) {
                    closeLister.close();
                }
            }
        });
    }

    public CloseLister getCloseLister() {
        return closeLister;
    }

    public void setCloseLister(CloseLister closeLister) {
        this.closeLister = closeLister;
    }

    public ImageView getClampLeftIv() {
        return clampLeftIv;
    }

    public void setClampLeftIv(ImageView clampLeftIv) {
        this.clampLeftIv = clampLeftIv;
    }

    public ImageView getClampRightIv() {
        return clampRightIv;
    }

    public void setClampRightIv(ImageView clampRightIv) {
        this.clampRightIv = clampRightIv;
    }

    public FinishLister getFinishLister() {
        return finishLister;
    }

    public void setFinishLister(FinishLister finishLister) {
        this.finishLister = finishLister;
    }

    public interface CloseLister {
        void close();
    }

    public interface FinishLister {
        void finish();
    }
}
