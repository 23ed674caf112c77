/*
 * Keeps one process-wide background music player that loads tracks from the app's assets and
 * drives Android's MediaPlayer through play, pause, resume, rewind, stop and release. Every public
 * method works on the same shared fields: the current player, its asset path, the stored left and
 * right volume and a paused flag. playBackgroundMusic builds a player only when none exists or the
 * path changes. end() releases the player and resets the fields, so the next play builds a fresh
 * one. Volumes set before a track loads are applied when its player is created.
 */
package com.game.BallBlast;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.gamers.mncsj.mi.StringFog;

public class BackgroundMusic {

    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});

    private static BackgroundMusic backgroundMusic = null;

    /**
     * Lazily creates the single instance; the context from the first call is kept and later
     * context arguments are ignored.
     */
    public static BackgroundMusic getInstance(Context context){
        if(backgroundMusic == null){
            backgroundMusic = new BackgroundMusic(context);
        }
        return backgroundMusic;
    }

    private String mCurrentPath; // 当前BGM路径
    private float mLeftVolume;                                              //左声道音量
    private float mRightVolume;                                             //右声道音量
    private boolean mIsPaused = true;
    private boolean mHasBGM = true;                                      // 是否有可用BGM
    private MediaPlayer mBackgroundMediaPlayer;                         //播放器
    private Context mContext;                                                  //上下文

    private BackgroundMusic(Context context) {
        this.mContext = context;
        initData();
    }

    /**
     * 创建一个相关路径的播放器
     * @param url 将要被打开播放的文件路径
     */
    private MediaPlayer createMediaplayerFromAssets(String url) {
        // Returns null when the name is not among the top-level asset entries or when any step
        // throws. A path with a folder part, such as a/b.mp3, never equals a top-level entry, so
        // it also yields null.
        MediaPlayer mediaPlayer = null;
        try {
            // 轮询，判断当前Assets文件夹下，是否含有对应的音乐文件
            String[] musicPath = mContext.getAssets().list("");
            boolean bHasThisMusic = false;
            for(String musicName : musicPath) {
                if(musicName.equals(url)){
                    bHasThisMusic = true;
                    break;
                }
            }
            if(!bHasThisMusic) {
                return null;
            }
            // 以下为基于Assets的音乐播放逻辑，如果在其他路径的话，在这里解耦一下
            AssetFileDescriptor assetFileDescritor = mContext.getAssets().openFd(url);
            MediaPlayer newPlayer = new MediaPlayer();
            newPlayer.setDataSource(assetFileDescritor.getFileDescriptor(), assetFileDescritor.getStartOffset(), assetFileDescritor.getLength());//指定音乐文件
            // The descriptor can be closed once setDataSource has returned, before prepare() runs.
            assetFileDescritor.close();
            // prepare() is synchronous, so the returned player is ready to start, and the stored
            // volumes are applied to each new player.
            newPlayer.prepare();
            newPlayer.setVolume(mLeftVolume, mRightVolume);
            return newPlayer;
        } catch (Exception e) {
            StringFog.decrypt(new byte[]{}, new byte[]{});
            e.getMessage();
        }
        return mediaPlayer;
    }


    /**
     * 初始化一些数据
     */
    private void initData() {
        // mIsPaused becomes false here, overriding the field's initial true; both channels start
        // at 0.5.
        mLeftVolume = 0.5f;
        mRightVolume = 0.5f;
        mBackgroundMediaPlayer = null;
        mIsPaused = false;
        mCurrentPath = StringFog.decrypt(new byte[]{}, new byte[]{});
        mHasBGM = true;
    }

    public void end() {
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.release();
        }
        // Resetting drops the released player reference, so a later playBackgroundMusic creates a
        // new player instead of using the released one.
        initData();
    }

    public float getBackgroundVolume() {
        if (mBackgroundMediaPlayer != null) {
            // Average of the two channels, e.g. 0.5 and 0.5 give 0.5; 0 is reported while no
            // player exists, even if a volume was stored.
            return (mLeftVolume + mRightVolume) / 2;
        }
        return 0;
    }

    public boolean isBackgroundMusicPlaying() {
        return (mBackgroundMediaPlayer == null) ? false : mBackgroundMediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    public void pauseBackgroundMusic() {
        // Only a playing track is paused, so mIsPaused is left unchanged when nothing is playing.
        if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
            mBackgroundMediaPlayer.pause();
            mIsPaused = true;
        }
    }

    public void play() {
        playBackgroundMusic(StringFog.decrypt(new byte[]{}, new byte[]{}), true);
    }

    public void playBackgroundMusic(String url, boolean isLoop) {
        // A null url replays the current path. A player is built when none exists; an existing one
        // is released and replaced only when the path differs, so asking for the same path reuses
        // it.
        if(url == null){
            url = mCurrentPath;
        }
        if(mCurrentPath == null || mBackgroundMediaPlayer == null){
            mBackgroundMediaPlayer = createMediaplayerFromAssets(url);
            mCurrentPath = url;
        }else{ // 替换BGM
            // 如果要替换现有的音乐，并且，他们不是同一个，需要更换
            if(!mCurrentPath.equals(url)){
                mBackgroundMediaPlayer.release();
                mBackgroundMediaPlayer = createMediaplayerFromAssets(url);
                mCurrentPath = url;
            }
        }
        // A failed load leaves the player null and clears mHasBGM. Otherwise the player is stopped
        // and prepared again, because a stopped MediaPlayer cannot start until it is re-prepared;
        // seeking to 0 then restarts the track from the beginning.
        if (mBackgroundMediaPlayer == null) {
            mHasBGM = false;
            StringFog.decrypt(new byte[]{}, new byte[]{});
        } else {
            mBackgroundMediaPlayer.stop();
            mBackgroundMediaPlayer.setLooping(isLoop);
            try {
                mBackgroundMediaPlayer.prepare();
                mBackgroundMediaPlayer.seekTo(0);
                mBackgroundMediaPlayer.start();
                mIsPaused = false;
            } catch (Exception ex) {
                StringFog.decrypt(new byte[]{}, new byte[]{});
            }
        }
    }

    public void resumeBackgroundMusic() {
        // Resume acts on the mIsPaused flag rather than on the player's own state.
        if (mBackgroundMediaPlayer != null && mIsPaused) {
            mBackgroundMediaPlayer.start();
            mIsPaused = false;
        }
    }

    public void rewindBackgroundMusic() {
        // Rewind runs only while paused and uses the same stop, prepare, seek and start sequence
        // as playBackgroundMusic.
        if (mBackgroundMediaPlayer != null && mIsPaused) {
            mBackgroundMediaPlayer.stop();
            try {
                mBackgroundMediaPlayer.prepare();
                mBackgroundMediaPlayer.seekTo(0);
                mBackgroundMediaPlayer.start();
                mIsPaused = false;
            } catch (Exception ex) {
                StringFog.decrypt(new byte[]{}, new byte[]{});
            }
        }
    }

    public void setBackgroundVolume(float value) {
        // Both channels get the same value, and it is stored so players created later also use it.
        mLeftVolume = mRightVolume = value;
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.setVolume(value, value);
        }
    }

    public void stopBackgroundMusic() {
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.stop();
            mIsPaused = true;
        }
    }
}
