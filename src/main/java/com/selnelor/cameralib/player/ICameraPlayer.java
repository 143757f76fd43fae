/*
 * Defines what a media player exposes to its controller: enums for transport state, media kind,
 * player kind and seek-buffering phase, a listener the player calls back into, and control and
 * query methods. Control methods report success as a boolean and queries return plain ints, so a
 * controller can turn results into UI messages without catching exceptions.
 */
package com.selnelor.cameralib.player;

public interface ICameraPlayer {
    public enum HiDVPlayerStatus {
        PREPARED,
        PLAYING,
        PAUSED,
        STOPED,
        RELEASE,
        ERROR,
    }
    public enum HiDVMediaType {
        PICTURE,
        VIDEO,
    }
    public enum HiDVPlayerType {
        LOCAL_FILE_PLAYER,
        REMOTE_FILE_PLAYER,
        DMR_PLAYER,
    }
    public enum HiDVPlayerSeekStatus {
        SEEK_START,
        SEEK_MID,
        SEEK_END,
    }

    /**
     * The player calls this back to report state changes, buffering and errors.
     */
    public interface HiDVPlayerListener {
        public void onTransportStateChange(HiDVPlayerStatus status);
        public void onUpdateProgress(int position, int duration);
        public void onUpdateVolume(int volume);
        public void onMediaChanged(String media);
        /**
         * percent carries a value only with SEEK_MID. CameraPlayerImpl passes -1 for the other
         * phases.
         */
        public void onSeekBufferringState(HiDVPlayerSeekStatus status, int percent);
        public void onBufferring(int i);
        public void onError(String errorString);
    }
    void registerListener(HiDVPlayerListener listener);
    void unRegisterListener(HiDVPlayerListener listener);
    HiDVPlayerType getType();
    HiDVPlayerStatus getStatus();
    boolean setDataSource(String source, HiDVMediaType mediatype);
    boolean prepare();
    boolean play();
    boolean pause();
    boolean stop();
    boolean seek(int msec);
    int getCurrentPosition();
    int getDuration();
    int getVideoWidth();
    int getVideoHeight();
    void release();
    boolean setVolume(int vol);
}
