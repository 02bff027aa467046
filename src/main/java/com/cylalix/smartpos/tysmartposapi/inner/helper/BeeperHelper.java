/*
 * Plays short sounds through one shared SoundPool that is limited to one stream. Each beep call
 * first installs a load-complete listener carrying its volume, loop count and rate, then loads the
 * sound resource. Playback starts only when the pool reports that the load has finished. The
 * sample id returned by load is kept in mVoiceId, which the listener reads when it fires.
 * releaseBeeper frees the pool and clears the singleton.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.cylalix.smartpos.tysmartposapi.R;

public class BeeperHelper {
    private final Context mContext;
    private static BeeperHelper mBeeperHelper;

    /**
     * Only the call that creates the instance uses its context; later calls ignore the argument.
     */
    public static BeeperHelper getInstance(Context context) {
        if (mBeeperHelper == null) {
            synchronized (BeeperHelper.class) {
                if (mBeeperHelper == null) {
                    mBeeperHelper = new BeeperHelper(context);
                }
            }
        }
        return mBeeperHelper;
    }

    private SoundPool mSoundPool;
    private int mVoiceId;

    private BeeperHelper(Context context) {
        mContext = context;
        if (mSoundPool == null) {
            AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            // setMaxStreams(1) allows only one stream at a time to play in this pool.
            mSoundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attr).build();
        }
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(mVoiceId, 1f, 1f, 1, 0, 1f);
            }
        });
    }

    /**
     * 蜂鸣器开启
     */
    public void beep() {
        // The listener reads the mVoiceId field when the callback runs, not when the listener is
        // created, and it ignores its sampleId argument.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(mVoiceId, 1f, 1f, 1, 0, 1f);
            }
        });
        // Every call loads the resource again, adding a new sample to the pool before it plays.
        mVoiceId = mSoundPool.load(mContext, R.raw.beep, 1);
    }

    /**
     * 蜂鸣器开启（自定义）
     *
     * @param loop  循环次数
     * @param rate  播放速度
     * @param voice 音量
     */
    public void beep(final int loop, final float rate, final float voice) {
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The same volume goes to the left and right channels, and priority stays fixed at
                // 1.
                soundPool.play(mVoiceId, voice, voice, 1, loop, rate);
            }
        });
        mVoiceId = mSoundPool.load(mContext, R.raw.beep, 1);
    }

    /**
     * 蜂鸣器开启（自定义）
     *
     * @param sourceId 音频资源id
     * @param loop     循环次数 可设置0~n  0不循环，n表示n+1次播放
     * @param rate     播放速度 0.5~2.0，1.0表示正常播放
     * @param voice    音量
     */
    public void beep(int sourceId, final int loop, final float rate, final float voice) {
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(mVoiceId, voice, voice, 1, loop, rate);
            }
        });
        mVoiceId = mSoundPool.load(mContext, sourceId, 1);
    }

    /**
     * 关闭Beeper
     */
    public void releaseBeeper() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        // The next getInstance builds a new pool.
        mBeeperHelper = null;
    }
}
