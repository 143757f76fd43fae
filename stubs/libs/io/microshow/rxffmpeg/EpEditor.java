package io.microshow.rxffmpeg;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Stands in for rxffmpeg's EpEditor (EpMedia API over a native ffmpeg, not served anywhere). No ffmpeg here:
 * the edits are done with Android's MediaExtractor and MediaMuxer, each job on its own thread.
 * <ul>
 * <li>addBackgroundMusic: the video's video tracks and the music's first audio track, cut at the video's
 * length, muxed into an MP4. The video's own sound is dropped: there is no mixing, so the two volumes
 * are not used.</li>
 * <li>mergeByLc: the inputs joined byte for byte (a plain copy; MP3 frame streams stay playable).</li>
 * <li>videoTranscod, exec, saveVideo, execPicture: the input's tracks remuxed into an MP4, no re-encoding
 * and no ffmpeg filters (containers Android cannot read, such as AVI, fail).</li>
 * </ul>
 */
public class EpEditor {

    private static EpEditor instance;
    private volatile boolean stopped;

    public static class OutputOption {
        final String path;

        public OutputOption(String path) {
            this.path = path;
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    public static synchronized EpEditor getInstance() {
        if (instance == null) {
            instance = new EpEditor();
        }
        return instance;
    }

    private void start(final Job job, final OnEditorListener listener) {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                    if (stopped) {
                        listener.onFailure("stopped");
                    } else {
                        listener.onProgress(1f);
                        listener.onSuccess();
                    }
                } catch (IOException | RuntimeException e) {
                    listener.onFailure(String.valueOf(e.getMessage()));
                }
            }
        }, "EpEditor").start();
    }

    public void addBackgroundMusic(final String video, final String music, final String out, float videoVolume,
                                   float musicVolume, OnEditorListener listener) {
        start(new Job() {
            @Override
            public void run() throws IOException {
                mux(new String[]{video, music}, new String[]{"video/", "audio/"}, out, VideoUitls.getDuration(video));
            }
        }, listener);
    }

    public void mergeByLc(Context context, final List<EpVideo> inputs, final OutputOption output, OnEditorListener listener) {
        start(new Job() {
            @Override
            public void run() throws IOException {
                byte[] buf = new byte[64 * 1024];
                try (OutputStream out = new FileOutputStream(output.path)) {
                    for (EpVideo input : inputs) {
                        try (InputStream in = new FileInputStream(input.path)) {
                            for (int n; !stopped && (n = in.read(buf)) != -1; ) {
                                out.write(buf, 0, n);
                            }
                        }
                    }
                }
            }
        }, listener);
    }

    public void videoTranscod(String input, OutputOption output, OnEditorListener listener) {
        remux(input, output, listener);
    }

    public void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        remux(video.path, output, listener);
    }

    public void saveVideo(Uri video, OutputOption output, OnEditorListener listener) {
        remux(video.getPath(), output, listener);
    }

    public void execPicture(EpVideo video, EpVideo picture, OutputOption output, OnEditorListener listener) {
        remux(video.path, output, listener);
    }

    /** ffmpeg's command line is not used by the stand-in. */
    public void resetCMDString(boolean vf) {
    }

    public void stop() {
        stopped = true;
    }

    private void remux(final String input, final OutputOption output, OnEditorListener listener) {
        start(new Job() {
            @Override
            public void run() throws IOException {
                mux(new String[]{input, input}, new String[]{"video/", "audio/"}, output.path, 0);
            }
        }, listener);
    }

    /**
     * Copies the first track whose mime starts with types[i] from inputs[i] (every video track for "video/")
     * into an MP4, stopping at limitUs when it is above 0.
     */
    private void mux(String[] inputs, String[] types, String out, long limitUs) throws IOException {
        MediaMuxer muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaExtractor[] extractors = new MediaExtractor[inputs.length];
        int[][] tracks = new int[inputs.length][];
        try {
            for (int i = 0; i < inputs.length; i++) {
                extractors[i] = new MediaExtractor();
                extractors[i].setDataSource(inputs[i]);
                tracks[i] = new int[extractors[i].getTrackCount()];
                for (int t = 0; t < tracks[i].length; t++) {
                    MediaFormat format = extractors[i].getTrackFormat(t);
                    boolean wanted = format.getString(MediaFormat.KEY_MIME).startsWith(types[i])
                            && (types[i].equals("video/") || !contains(tracks[i], t));
                    tracks[i][t] = wanted ? muxer.addTrack(format) : -1;
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < inputs.length; i++) {
                for (int t = 0; t < tracks[i].length; t++) {
                    if (tracks[i][t] < 0) {
                        continue;
                    }
                    extractors[i].selectTrack(t);
                    while (!stopped) {
                        buffer.clear();
                        int size = extractors[i].readSampleData(buffer, 0);
                        long time = extractors[i].getSampleTime();
                        if (size < 0 || (limitUs > 0 && time > limitUs)) {
                            break;
                        }
                        buffer.position(0);
                        buffer.limit(size);
                        info.set(0, size, time, extractors[i].getSampleFlags());
                        muxer.writeSampleData(tracks[i][t], buffer, info);
                        extractors[i].advance();
                    }
                    extractors[i].unselectTrack(t);
                }
            }
            muxer.stop();
        } finally {
            muxer.release();
            for (MediaExtractor extractor : extractors) {
                if (extractor != null) {
                    extractor.release();
                }
            }
        }
    }

    /** Whether an audio track was taken already (only the first one is). */
    private static boolean contains(int[] taken, int upTo) {
        for (int t = 0; t < upTo; t++) {
            if (taken[t] >= 0) {
                return true;
            }
        }
        return false;
    }
}
