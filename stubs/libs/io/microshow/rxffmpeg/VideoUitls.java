package io.microshow.rxffmpeg;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Stands in for rxffmpeg's (EpMedia API) media info: a file's duration, read with Android's MediaExtractor.
 */
public class VideoUitls {

    /**
     * @return the longest track's duration in microseconds, 0 when the file cannot be read
     */
    public static long getDuration(String path) {
        MediaExtractor extractor = new MediaExtractor();
        long duration = 0;
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
        } catch (Exception e) {
            duration = 0;
        } finally {
            extractor.release();
        }
        return duration;
    }
}
