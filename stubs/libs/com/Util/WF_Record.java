package com.Util;

/**
 * Stand-in for the native (FFmpeg) stream recorder (its library is not in the repo): it records nothing; the
 * app's own recording path is RenderImageThread and AvcEncoder.
 */
public class WF_Record {

    public void API_RecordStart(String path, int width, int height, int fps, int codecId, int bitrate) {
    }

    public void RecordStop() {
    }
}
