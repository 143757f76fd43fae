/*
 * Runs a three-stage H.264 encoding pipeline on three worker threads joined by bounded blocking
 * queues. Callers push RGB OpenCV Mats into MATQueue; one thread converts them to I420 bytes in
 * cByteQueue, a second converts those to NV12 in BYTEQueue, and a third feeds NV12 frames to a
 * MediaCodec AVC encoder. Encoded output is either written to an MP4 through MediaMuxer when
 * isJPEG is true, or handed to the H264CallBack as raw H.264 frames. StartThread must come first;
 * StopThread lets each stage drain its queue and stop in order, and the encoder stage then closes
 * the muxer, releases the codec and reports the MP4 path.
 */
package com.zenmeno.widget;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.fh.hdutil.AppUtils;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.libyuv.util.YuvUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class AvcEncoder {
    private static final String TAG = "MeidaCodec";

    /**
     * Fixed file in the external storage root; createfile deletes any earlier file there before
     * opening a new stream on it.
     */
    private static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test1.h264";
    public byte[] configbyte;

    /**
     * put blocks when a queue is full, so a slow downstream stage throttles the stage feeding it;
     * the capacities are 500, 200 and 100 frames.
     */
    public LinkedBlockingQueue<Mat> MATQueue = new LinkedBlockingQueue<>(500);
    public LinkedBlockingQueue<byte[]> BYTEQueue = new LinkedBlockingQueue<>(200);
    public LinkedBlockingQueue<byte[]> cByteQueue = new LinkedBlockingQueue<>(100);
    /**
     * Timeout in microseconds for dequeueOutputBuffer, so each drain attempt waits up to 12 ms.
     */
    private int TIMEOUT_USEC = 12000;
    private BufferedOutputStream outputStream;
    FileOutputStream outStream;
    byte[] m_info = null;
    /**
     * One-shot requests set by setDoubles and setThree; the encoder thread clears each flag after
     * it has encoded the extra copy.
     */
    private boolean isDoubleS = false;
    private boolean isThree = false;

    private MediaCodec mediaCodec;
    int m_width;
    int m_height;
    int maxSize;
    int nLenY;
    int nLenU;
    int m_framerate;
    int count = 0;
    private H264CallBack h264CallBack = null;
    int mVideoTrackIndex = -1;
    boolean save = false;
    /**
     * True until the first encoded buffer of a recording creates the muxer; deinitMediaMuxer sets
     * it back so the next recording gets a new file.
     */
    boolean firstRun = true;
    MediaCodec.BufferInfo info;
    int mOutputFlags = 0;
    boolean isJPEG = true;
    private MediaMuxer mMediaMuxer;

    /**
     * These flags coordinate the threads: enColor, nvRunning and encodecRuning keep each stage
     * looping, and canStop asks every stage to finish once its input queue is empty.
     */
    public boolean encodecRuning = false;
    public boolean canStop = false;
    /**
     * Reset to true when the encoder thread starts and cleared once a frame has been taken, so
     * onSuccess fires only if at least one frame was encoded.
     */
    public boolean failed = true;
    private boolean nvRunning = false;
    private boolean enColor = false;

    public interface H264CallBack {
        void onSuccess(String path);

        void onFrame(byte[] frame);

        void onRate();

        void onFailed();
    }

    public void setH264CallBack(H264CallBack h264CallBack) {
        this.h264CallBack = h264CallBack;
    }

    /* 设置是否写入MP4文件（否则通过回调输出H264帧） */
    public void setJpeg(boolean isJPEG) {
        this.isJPEG = isJPEG;
    }

    /**
     * @param i_width        宽
     * @param i_height       高
     * @param i_framerate    帧率
     * @param encoderIndex 未使用
     */
    @SuppressLint("NewApi")
    public AvcEncoder(int i_width, int i_height, int i_framerate, int encoderIndex) {
        this.m_width = i_width;
        this.m_height = i_height;
        // A YUV 4:2:0 frame is 1.5 bytes per pixel; for 1280x720, maxSize is 1382400, nLenY is
        // 921600 and nLenU is 230400.
        maxSize = m_width * m_height * 3 / 2;
        nLenY = m_width * m_height;
        nLenU = nLenY / 4;
        m_framerate = i_framerate;
        initMediaCodec();
    }

    /**
     * Builds an NV12 (semi-planar) AVC format, replaces any existing codec, then configures and
     * starts a new encoder. Both the constructor and StartThread call it, so StartThread releases
     * the constructor's codec and starts a fresh one.
     */
    public boolean initMediaCodec() {
        Dbug.i(TAG, "initMediaCodec: " + m_width + "-" + m_height);
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", m_width, m_height);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // Bit rate is 6 bits per pixel per second; 1280x720 gives 5529600 bps.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 6 * m_width * m_height);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, m_framerate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);//关键帧间隔时间 单位s
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, m_width * m_height);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, m_height);
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, m_width);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            mediaCodecList.getCodecInfos();
            mediaCodecList.findEncoderForFormat(mediaFormat);
        }
        try {
            // Stopping the old codec first keeps two encoders from holding hardware resources at
            // once.
            if (mediaCodec != null) {
                StopEncoder();
            }
            mediaCodec = MediaCodec.createEncoderByType("video/avc");
            if (mediaCodec == null)
                return false;
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaCodec.start();
        return true;
    }

    /**
     * Deletes any existing file at path and opens a buffered stream on a new one; on failure the
     * stack trace is printed and outputStream keeps its earlier value.
     */
    private void createfile() {
        File file = new File(path);
        if (file.exists())
            file.delete();
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void StopEncoder() {
        try {
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops all three loops at once without draining the queues; the encoder thread then leaves
     * its loop through the path that closes the muxer and codec without calling onSuccess.
     */
    public void release() {
        enColor = false;
        nvRunning = false;
        encodecRuning = false;
    }

    // 开启线程
    public boolean StartThread() {
        if (encodecRuning) {
            Dbug.e("" + getClass(), "encodecRuning error");
            return false;
        }
        if (!initMediaCodec()) {
            Dbug.e("" + getClass(), "initMediaCodec error");
            return false;
        }
        StartEncoderThread_();//RGB转I420

        StartEncoderThread__();//I420转NV12

        StartEncoderThread();//编码

        return true;
    }

    /**
     * Graceful stop: each stage keeps working until its input queue is empty and the stage before
     * it has finished.
     */
    public void StopThread() {
        canStop = true;
    }


    /**
     * Middle stage: takes I420 frames from cByteQueue, converts them to NV12 and queues them for
     * the encoder.
     */
    public void StartEncoderThread__() {
        nvRunning = true;
        Thread EncoderThread = new Thread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                while (nvRunning) {
                    if (!cByteQueue.isEmpty()) {

                        long aStart1 = System.currentTimeMillis();
                        // A new array per frame, because the encoder thread still holds earlier
                        // arrays taken from BYTEQueue.
                        byte[] input = new byte[maxSize];
                        YuvUtil.yuvI420ToNV12(cByteQueue.poll(), input, m_width, m_height);
                        try {
                            BYTEQueue.put(input);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Stops only when the colour thread has ended and nothing is queued, so
                        // every I420 frame produced before the stop is converted.
                        if (canStop && !enColor) {
                            cByteQueue.clear();
                            nvRunning = false;
                            break;
                        }
                        SystemClock.sleep(20);
                    }
                }
            }
        });
        EncoderThread.start();
    }

    /**
     * First stage: converts each RGB Mat to planar I420 bytes and queues them for the NV12 stage.
     */
    public void StartEncoderThread_() {
        enColor = true;
        Thread EncoderThread = new Thread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                while (enColor) {
                    if (!MATQueue.isEmpty()) {
                        // 从缓冲区取出一个数据
                        long aStart1 = System.currentTimeMillis();
                        Mat I420Mat = new Mat();
                        Mat mat = MATQueue.poll();
                        // The I420 result is a single-channel Mat with height*3/2 rows, so its
                        // bytes exactly fill an array of maxSize.
                        Imgproc.cvtColor(mat, I420Mat, Imgproc.COLOR_RGB2YUV_I420);
                        byte[] input = new byte[maxSize];
                        I420Mat.get(0, 0, input);

                        Dbug.i("dgptime", "转换耗时 RGB2YUV_I420: " + (System.currentTimeMillis() - aStart1));

                        Dbug.i("dgptime", "MATQueue-size: " + MATQueue.size());
                        try {
                            cByteQueue.put(input);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Both Mats hold native memory, so they are released here after their
                        // bytes have been copied out.
                        mat.release();
                        I420Mat.release();
                    } else {
                        // The first stage needs only canStop and an empty MATQueue, because
                        // nothing runs ahead of it.
                        if (canStop) {
                            MATQueue.clear();
                            enColor = false;
                            break;
                        }
                        SystemClock.sleep(20);
                    }
                }
            }
        });
        EncoderThread.start();
    }


    /**
     * Final stage: encodes NV12 frames and, on a graceful stop, closes the output and reports
     * success.
     */
    public void StartEncoderThread() {
        Thread EncoderThread = new Thread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // Per-run state is reset here, so each recording's timestamps start again from
                // frame 0.
                encodecRuning = true;
                pts = 0L;
                generateIndex = 0;
                failed = true;
                boolean stopped = false;
                while (encodecRuning) {
                    long aStart = System.currentTimeMillis();
                    byte[] input = null;
                    if (!BYTEQueue.isEmpty()) {
                        failed = false;
                        input = BYTEQueue.poll();
                    } else {
                        // The stop cascade ends here: the queue is empty and the NV12 stage has
                        // finished, so no more input can arrive. canStop is cleared so a later run
                        // does not stop at once.
                        if (canStop && !nvRunning) {
                            stopped = true;
                            encodecRuning = false;
                            canStop = false;
                            if (isJPEG) {
                                deinitMediaMuxer();
                            }
                            StopEncoder();
                            if (!failed) {
                                // outPath is set only by initMediaMuxer, so in callback mode it
                                // holds whatever value it had before.
                                h264CallBack.onSuccess(outPath);
                            }
                            break;
                        }
                    }
                    if (input != null) {
                        proccess(input);
                        // When setDoubles was called, a copy of the same frame is encoded again,
                        // and a third copy when setThree was also set; each copy gets its own
                        // timestamp from generateIndex.
                        if (isDoubleS) {
                            isDoubleS = false;
                            byte[] input1 = new byte[input.length];
                            System.arraycopy(input, 0, input1, 0, input.length);
                            proccess(input1);
                            if (isThree) {
                                isThree = false;
                                byte[] input2 = new byte[input.length];
                                System.arraycopy(input, 0, input2, 0, input.length);
                                proccess(input2);
                            }
                        }
                    } else {
                        // Short sleep so an empty queue does not busy-spin while waiting for the
                        // stop condition.
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Dbug.i("dgptime", "转换耗时 NV12toMP4: " + (System.currentTimeMillis() - aStart) + ",Size=" + BYTEQueue.size());
                }
                // Reached when encodecRuning was cleared elsewhere, for example by release(); the
                // same cleanup runs, but onSuccess is not called.
                if (!stopped) {
                    if (isJPEG) {
                        deinitMediaMuxer();
                    }
                    StopEncoder();
                }

            }
        });
        EncoderThread.start();
    }

    /**
     * @param nv21
     * @param nv12
     * @param width
     * @param height
     * @desc nv12和nv21的数据均为 YYYYYYYY UV或VU
     */
    private void NV21ToNV12(byte[] nv21, byte[] nv12, int width, int height) {
        if (nv21 == null || nv12 == null)
            return;
        int frameSize = width * height;
        System.arraycopy(nv21, 0, nv12, 0, frameSize);

        for (int i = 0; i < frameSize; i++) {
            nv12[i] = nv21[i];
        }

        for (int j = 0; j < frameSize / 2; j += 2) {
            nv12[frameSize + j - 1] = nv21[j + frameSize];
        }

        for (int j = 0; j < frameSize / 2; j += 2) {
            nv12[frameSize + j] = nv21[j + frameSize - 1];
        }

    }

    /**
     * Copies the Y plane, then interleaves the two quarter-size planes: the plane right after Y
     * goes to odd slots and the next one to even slots; for i=0, nv12[nLenY+1] gets yv12[nLenY]
     * and nv12[nLenY] gets yv12[nLenY+nLenU].
     */
    private void YV12ToNV12(byte[] yv12bytes, byte[] nv12bytes, int width, int height) {
        System.arraycopy(yv12bytes, 0, nv12bytes, 0, nLenY);

        for (int i = 0; i < nLenU; i++) {
            nv12bytes[nLenY + 2 * i + 1] = yv12bytes[nLenY + i];
            nv12bytes[nLenY + 2 * i] = yv12bytes[nLenY + nLenU + i];
        }
    }


    /**
     * Creates an MP4 named by AppUtils under the DCIM path, with one video track taken from the
     * encoder's current output format. It is called on the first encoded buffer, when that format
     * is available.
     */
    private void initMediaMuxer(int index) {
        outPath = PathUtil.DCIM_PATH + File.separator + AppUtils.getRecordMp4Name();
        try {
            mMediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat l_format = mediaCodec.getOutputFormat();
        l_format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, m_width * m_height);
        // addTrack must come before start, and start before any writeSampleData call.
        mVideoTrackIndex = mMediaMuxer.addTrack(l_format);
        mMediaMuxer.start();
        // The muxer keeps its own timestamp counter, separate from the encoder pts; saveData
        // advances it before each write.
        info = new MediaCodec.BufferInfo();
        info.presentationTimeUs = 0;
    }

    /**
     * Does nothing if no muxer exists; otherwise it finalizes the MP4 and clears the per-recording
     * state.
     */
    private void deinitMediaMuxer() {
        if (mMediaMuxer != null) {
            mMediaMuxer.stop();
            mMediaMuxer.release();
            mMediaMuxer = null;
            info = null;
            firstRun = true;
        }
    }

    /**
     * Each sample is stamped 1000000 / m_framerate microseconds after the previous one using
     * integer division; at 30 fps the first sample gets 33333 and the second 66666.
     */
    private void saveData(ByteBuffer bb, int size) {
        info.offset = 0;
        info.size = size;
        info.flags = mOutputFlags;
        info.presentationTimeUs += 1000000 / m_framerate;
        mMediaMuxer.writeSampleData(mVideoTrackIndex, bb, info);
    }

    private String outPath = "";
    long pts = 0;

    /**
     * Queues one NV12 frame into the encoder, then drains every output buffer that is ready and
     * routes each one to the muxer or to the callback.
     */
    private void proccess(byte[] data) {
        long tt = System.currentTimeMillis();
        try {
            /**
             * 可以当作是一个缓冲区组，我们可以向mInputBuffers这个组里写入数据。
             * 然后把存放数据的缓冲区组交给mediaCodec处理，
             * mediaCodec处理完成后，会把缓冲区组的所有权交回来(outIndex),然后我们再根据index去从mOutputBuffers得到缓冲区组。
             */
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

            // Waits up to 11 ms for an input slot; if none is free the frame is dropped and
            // generateIndex stays the same.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(11000);
            if (inputBufferIndex >= 0) {
                pts = computePresentationTime(generateIndex);
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(data);//也就是把nv12放入队列
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, pts, 0);
                generateIndex += 1;
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            //获取输出数据并且处理
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            while (outputBufferIndex >= 0) {
                ByteBuffer bb = outputBuffers[outputBufferIndex];
                byte[] outData = new byte[bufferInfo.size];
                bb.get(outData);
                // Flags are compared for equality here, so a buffer carrying the key-frame flag
                // together with another flag falls into the last branch.
                if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                    if (!isJPEG) {
                        configbyte = new byte[bufferInfo.size];
                        configbyte = outData;
                    }
                } else if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                    if (!isJPEG) {
                        // In callback mode each key frame is sent with the stored codec-config
                        // bytes in front, so it can be decoded without earlier frames.
                        byte[] data1 = new byte[bufferInfo.size + configbyte.length];
                        System.arraycopy(configbyte, 0, data1, 0, configbyte.length);
                        System.arraycopy(outData, 0, data1, configbyte.length, outData.length);
                        h264CallBack.onFrame(data1);
                    }
                    h264CallBack.onRate();
                } else {
                    if (!isJPEG) {
                        h264CallBack.onFrame(outData);
                    }
                    h264CallBack.onRate();
                }
                if (firstRun && isJPEG) {
                    firstRun = false;
                    initMediaMuxer(outputBufferIndex);
                }
                // Codec-config buffers are kept out of the muxer; every other buffer is written as
                // a sample with its own flags.
                if (isJPEG && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    mOutputFlags = bufferInfo.flags;
                    saveData(bb, bufferInfo.size);
                }
                // Returning the buffer lets the codec reuse it; without this the encoder runs out
                // of output buffers and stalls.
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            }
            Dbug.i("dgptime", "保存耗时" + (System.currentTimeMillis() - tt));
        } catch (Throwable t) {
            Dbug.i("dgptime", "t.printStackTrace");
            t.printStackTrace();
        }
    }

    long generateIndex = 0;

    /**
     * 计算帧间隔时间
     */
    private long computePresentationTime(long frameIndex) {
        return 132 + frameIndex * 1000000 / m_framerate;
    }

    /**
     * Requests one duplicate of the next frame the encoder thread takes.
     */
    public void setDoubles() {
        this.isDoubleS = true;
    }

    /**
     * Adds a third copy, but only together with setDoubles, because the encoder thread checks
     * isThree only inside the duplicate branch.
     */
    public void setThree() {
        this.isThree = true;
    }

    /**
     * Returns the first encoder whose supported types match mimeType, ignoring case, or null when
     * no encoder matches.
     */
    private static MediaCodecInfo selectCodec(String mimeType) {
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; ++i) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] supportedTypes = codecInfo.getSupportedTypes();
            for (int j = 0; j < supportedTypes.length; ++j) {
                if (supportedTypes[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }

        return null;
    }
}
