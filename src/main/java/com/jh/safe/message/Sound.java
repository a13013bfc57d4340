/*
 * Plays one short sound through an Android SoundPool routed as an alarm stream. Call build(), then
 * setSoundResource(), then play(); stop() and release() act on the pool and stream ID those calls
 * stored. On devices below API 21 build() creates no pool, so setSoundResource() throws.
 */
package com.jh.safe.message;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class Sound {
    Context mContext;
    SoundPool soundPool;
    SoundPool.Builder builder;

    public Sound(Context mContext) {
        this.mContext = mContext;
    }

    int soundID;
    int streamID;

    public Sound build() {
        if (builder == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new SoundPool.Builder();
            // Limits the pool to one concurrent stream.
            builder.setMaxStreams(1);
            AudioAttributes.Builder attr = new AudioAttributes.Builder();
            attr.setLegacyStreamType(AudioManager.STREAM_ALARM);
            builder.setAudioAttributes(attr.build());
            soundPool = builder.build();
        }
        return this;
    }

    public void setSoundResource(int resID) {
        if (soundPool == null) {
            throw new RuntimeException("请先调用build()方法");
        }
        // load() is asynchronous and returns 0 on failure, which is the value play() rejects.
        soundID = soundPool.load(mContext, resID, 1);
    }


    public Sound play() {
        if (soundID == 0) {
            throw new RuntimeException("请先调用setSoundID()方法");
        }
        if (soundPool != null) {
            // Plays once (loop 0) at normal rate and 20% volume on both channels, keeping the
            // stream ID so stop() can halt it.
            streamID = soundPool.play(soundID, 0.2f, 0.2f, 1, 0, 1.0f);
        }
        return this;
    }

    public Sound release() {
        if (soundPool != null) {
            soundPool.release();
        }
        return this;
    }

    public Sound stop() {
        if (soundPool != null) {
            soundPool.stop(streamID);
        }
        return this;
    }

    /**
     * Needs build() to have created the pool, since soundPool is used without a null check.
     */
    public Sound setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener load) {
        soundPool.setOnLoadCompleteListener(load);
        return this;
    }

}
