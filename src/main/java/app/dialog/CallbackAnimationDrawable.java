/*
 * Copies the frames of another AnimationDrawable and, once started, schedules a listener call
 * after the summed frame durations have passed. The listener must be set before start, because
 * start reads it at that moment. The no-argument Handler binds to the constructing thread's
 * Looper, so the drawable must be created on a thread that has one.
 */
package app.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

/**
 * 再生終了時にコールバックを発行するAnimationDrawable
 */
public class CallbackAnimationDrawable extends AnimationDrawable {

    public interface OnFinishListener{
        void onFinish();
    }

    private Handler mHandler;
    private OnFinishListener mOnFinishListener;

    /**
     * 引数のアニメーションのフレームを持つ新たなインスタンスを生成する。
     *
     * @param aniDrawable アニメーションする対象。
     */
    public CallbackAnimationDrawable(AnimationDrawable aniDrawable) {
        mHandler = new Handler();

        // アニメーションをこのドローワブルに登録していく。
        for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
            this.addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i));
        }
    }

    /**
     * @return アニメーション全体の時間を返す。
     */
    public long getTotalDuration() {
        long totalDuration = 0;
        for (int i = 0; i < this.getNumberOfFrames(); i++) {
            // Sums the per-frame durations in milliseconds: three frames of 100 ms give 300.
            totalDuration += this.getDuration(i);
        }
        return totalDuration;
    }


    /**
     * 終了時にコールバックを発行するリスナを登録する。
     *
     * @param listener 登録するリスナ。
     */
    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    @Override
    public void start() {
        super.start();

        if(mOnFinishListener != null) {
            // The delay covers one pass through the frames; repeated playback is not counted.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOnFinishListener.onFinish();
                }
            }, getTotalDuration());
        }
    }
}
