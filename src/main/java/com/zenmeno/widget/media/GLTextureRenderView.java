/*
 * Displays video in a TextureView by two routes. In the GL route, the nested listener tracks the
 * view's SurfaceTexture and publishes a holder for it in a static field. When a media player is
 * bound, that holder builds a VideoTextureRenderer that draws into the view's texture, and gives
 * the player a Surface over the renderer's input texture; most public setters reach the renderer
 * through the static holder and do nothing, or return null or 0, while it is absent. In the canvas
 * route, initVideoThread starts two worker threads: one decodes queued byte frames into bitmaps,
 * optionally stabilized with OpenCV, and hands them to the other, which filters, records and
 * paints them.
 */
package com.zenmeno.widget.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Util.WF_Record;
import com.fh.beans.StreamInfo;
import com.fh.util.Dbug;
import com.jieli.lib.stream.tools.ContrastCompress;
import com.jieli.lib.stream.udp.IActionListener;
import com.opencv.openCVJni;
import com.zenmeno.widget.Nv21ToBitmap;
import com.yang.firework.ParticleLayer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;
import tv.danmaku.ijk.media.player.ISurfaceTextureHost;

public class GLTextureRenderView extends TextureView implements IRenderView {
    private static final String TAG = "GLTextureRenderView";
    /**
     * Computes the measured size from video size, sample aspect ratio, rotation and aspect mode;
     * onMeasure uses its result as-is.
     */
    private MeasureHelper mMeasureHelper;
    /**
     * Created once in initView and registered as the SurfaceTexture listener; it also receives the
     * detach notices and acts as texture host when a player is bound.
     */
    private GLTextureRenderView.SurfaceCallback mSurfaceCallback;
    private PaintFlagsDrawFilter mDrawFilter;
    /**
     * Used for every canvas draw of the paint thread; setFilterC swaps its colour filter, so a
     * change shows on the next frame painted.
     */
    private Paint mPaint;
    private Rect mSrcRect;
    private Rect mDstRect;
    /**
     * Decode stage of the canvas route; null before initVideoThread and again after release.
     */
    private TextureVideoThread mVideoThread;

    /**
     * Paint stage of the canvas route; it receives bitmaps from the decode stage or from
     * drawBitmap_ callers.
     */
    private TextureVideoThread_ mTextureVideoThread;
    /**
     * Read by the decode thread; compression runs only when this is true and that thread's
     * compressor is non-null.
     */
    private boolean isCompress = false;
    /**
     * Written by every addData call and read by the decode thread to choose NV21 conversion over
     * BitmapFactory decoding, so the latest caller's choice applies to whichever frame is decoded
     * next.
     */
    private boolean isOptimize = false;
    private VideoTextureRenderer rendererGl;// Gl渲染

    /**
     * Set once by setRecordWF; started by the four-argument startRecord and stopped by stopRecord.
     */
    WF_Record wf_record;
    /**
     * Reset to zero whenever recording starts or stops.
     */
    int frameNum;
    /**
     * While true, the paint thread passes a copy of each frame it paints to listenerRecord.
     */
    boolean isRecording = false;
    int frameTime = 50;

    /**
     * Static, so one holder is shared by every instance of this view in the process. It is
     * replaced when a texture becomes available or a render callback is added while a texture
     * exists, cleared when the texture is destroyed, and lazily created by getSurfaceHolder.
     */
    private static InternalSurfaceHolder internalSurfaceHolder;

    /**
     * Each constructor ends in initView, so the paint, helper and listener exist before any other
     * method runs.
     */
    public GLTextureRenderView(Context context) {
        super(context);
        initView(context);
    }

    public GLTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GLTextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument TextureView constructor exists only from API 21, which the annotation
     * records.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GLTextureRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Builds the objects the rest of the view dereferences without null checks, including the one
     * GPUImage later shared by both worker threads.
     */
    private void initView(Context context) {
        gpuImageMjpeg1 = new GPUImage(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mSrcRect = new Rect();
        mDstRect = new Rect();
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmapOptions.inPurgeable = true;

        mMeasureHelper = new MeasureHelper(this);
        // Registering the listener here, before the view is attached, ensures
        // onSurfaceTextureAvailable reaches it when the texture is first created.
        mSurfaceCallback = new GLTextureRenderView.SurfaceCallback(this);
        mSurfaceCallback.setParams(context);
        setSurfaceTextureListener(mSurfaceCallback);
    }

    private void setGLRender(VideoTextureRenderer rendererGl) {
        this.rendererGl = rendererGl;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The two flags bracket the superclass call, since TextureView's own detach handling can
        // release the texture, and releaseSurfaceTexture picks who releases a returned texture by
        // which flag is set.
        mSurfaceCallback.willDetachFromWindow();
        super.onDetachedFromWindow();
        mSurfaceCallback.didDetachFromWindow();
    }

    // Layout & Measure
    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Zero or negative dimensions are ignored, keeping the previous size and skipping the
        // relayout.
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        // Both numerator and denominator must be positive; otherwise the call is a no-op.
        if (videoSarNum > 0 && videoSarDen > 0) {
            mMeasureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degrees) {
        // The angle goes to the measure helper for sizing, to the view via setRotation, and to any
        // existing worker threads; the paint thread sends its copy with each recorded frame.
        mMeasureHelper.setVideoRotation(degrees);
        setRotation(degrees);
        if (mVideoThread != null) {
            mVideoThread.videoAngle = degrees;
        }

        if (mTextureVideoThread != null) {
            mTextureVideoThread.videoAngle = degrees;
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mMeasureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
    }

    /**
     * Has an effect only after a player was bound through openSurface, since the renderer is
     * created there.
     */
    public void setFilter_(int filterNumb)
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.setFilter(filterNumb);
        }
    }

    /**
     * Forwards the four levels, in the same order, to the renderer's setRoSc.
     */
    public void setRAS(float rotLevel1, float scaLevel2, float angelLevel3, float disLevel4)
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.setRAS(rotLevel1, scaLevel2, angelLevel3, disLevel4);
        }
    }


    /**
     * Sets the renderer's video size; setVideoSize, by contrast, only affects layout.
     */
    public void setGLSize(int width, int height)
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.setVideoSize(width,  height);
        }
    }

    /**
     * Only the first recorder is kept; later calls are ignored while one is set.
     */
    public void setRecordWF(WF_Record wf_record) {
        if(this.wf_record == null){
            this.wf_record = wf_record;
        }
    }

    /**
     * A second start while recording returns at once, so the recorder is not restarted. The
     * recorder is started only if one was set, but the flag is raised either way, so frames still
     * reach listenerRecord.
     */
    public void startRecord(String savePath, int width, int height, int bitrate) {
        if(isRecording){
            return;
        }

        if(wf_record != null){
            wf_record.API_RecordStart(savePath, width, height, 8, 86018, bitrate);
        }

        isRecording = true;
        frameNum = 0;
    }

    /**
     * Raises the recording flag without the recorder, so frames go only to the listener from
     * setVideoCallback.
     */
    public void startRecord() {
        if(isRecording){
            return;
        }

        isRecording = true;
        frameNum = 0;
    }

    /**
     * Clears the flag first so the paint thread stops emitting copies, then stops the recorder if
     * set; when not recording, nothing happens, including no recorder stop.
     */
    public void stopRecord() {
        if(!isRecording){
            return;
        }

        isRecording = false;
        frameNum = 0;

        if(wf_record != null){
            wf_record.RecordStop();
        }
    }

    /**
     * Same forwarding as setRenderCallback; both reach the renderer's setRecordingCallback only
     * after a player is bound.
     */
    public void setRecordCallback(VideoTextureRenderer.RecordingCallback recordingCallback, boolean status)
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.setCallback(recordingCallback, status);
        }
    }

    /**
     * Hands the listener to the renderer's startVideoRecord; endRecord is its counterpart,
     * separate from the flag-based stopRecord.
     */
    public void startRecord(IActionListener<Mat> iActionListener)
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.startRenderRecord(iActionListener);
        }
    }

    public void startRecord(boolean startState)
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.startRenderRecord(startState);
            Dbug.i("VideoTextureRenderer", "internalSurfaceHolder startRecordState- " + startState);
        }
    }

    /**
     * Forwards the mode number unchanged to the renderer.
     */
    public void setMode(int modeType)
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.setMode(modeType);
        }
    }

    /**
     * Ends the renderer-side recording; isRecording and the recorder are left untouched.
     */
    public void endRecord()
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.endRenderRecord();
        }
    }

    /**
     * Returns the renderer's own getVideoTextureRenderer result, or null while no holder or
     * renderer exists.
     */
    public VideoTextureRenderer getVideoTextureRenderer()
    {
        if(internalSurfaceHolder != null)
        {
            return internalSurfaceHolder.getVideoTextureRenderer();
        }
        else{
            return null;
        }

    }

    public void setParticleSystem(ParticleLayer particleLayer)
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.setParticleSystem(particleLayer);
        }
    }

    /**
     * Forwards the VR flag; skipped before a player is bound.
     */
    public void setVRMode(boolean vrMode)
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.setVRMode(vrMode);
        }
    }

    public void setRenderCallback(VideoTextureRenderer.RecordingCallback recordingCallback, boolean status)
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.setCallback(recordingCallback, status);
        }
    }

    /**
     * Asks the renderer to take a photo; skipped silently before a player is bound.
     */
    public void take()
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.take();
        }
    }

    /**
     * Forwards a region given as origin plus size to the renderer; setSize(float, float) instead
     * scales the view.
     */
    public void setVSize(int x, int y, int width, int height)
    {
        if(internalSurfaceHolder != null)
        {
            internalSurfaceHolder.setSize(x, y, width, height);
        }
    }

    /**
     * Zero here means either no renderer or an empty renderer cache; callers cannot tell the two
     * apart.
     */
    public int getCacheSize()
    {
        if(internalSurfaceHolder != null)
        {
            return internalSurfaceHolder.getCacheSize();
        }else{
            return 0;
        }
    }

    /**
     * Creates a holder from the listener's current texture only if none is published; it uses the
     * short constructor, so its surface size is 0x0 and its context null until setParams runs or
     * the listener replaces it.
     */
    public ISurfaceHolder getSurfaceHolder() {
        if (internalSurfaceHolder == null) {
            internalSurfaceHolder = new InternalSurfaceHolder(this, mSurfaceCallback.mSurfaceTexture, mSurfaceCallback);
        }
        return internalSurfaceHolder;
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        // The callback is told at once about a texture that already exists, so registering late
        // still yields onSurfaceCreated.
        mSurfaceCallback.addRenderCallback(callback);
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        mSurfaceCallback.removeRenderCallback(callback);
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class's name to accessibility services in place of TextureView's.
        event.setClassName(GLTextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(GLTextureRenderView.class.getName());
    }

    /**
     * Handle for one texture, given to render callbacks. It owns the GL renderer created in
     * openSurface and forwards renderer settings, treating a missing renderer as a no-op;
     * openSurface pauses whichever holder is in the static field, which may be a different holder
     * from this one.
     */
    private static final class InternalSurfaceHolder implements ISurfaceHolder {
        private GLTextureRenderView mTextureView;
        private ISurfaceTextureHost mSurfaceTextureHost;
        private SurfaceTexture mSurfaceTexture;
        /**
         * Zero until set by the six-argument constructor or setParams; passed to the renderer as
         * its output size.
         */
        private int surfaceWidth = 0;
        private int surfaceHeight = 0;
        private Context holderContext;

        public InternalSurfaceHolder(@NonNull GLTextureRenderView textureView,
                                     @Nullable SurfaceTexture surfaceTexture,
                                     @NonNull ISurfaceTextureHost surfaceTextureHost) {
            mTextureView = textureView;
            mSurfaceTexture = surfaceTexture;
            mSurfaceTextureHost = surfaceTextureHost;
        }

        /**
         * Used by the listener so that the holder carries the texture's current size and the
         * view's context.
         */
        public InternalSurfaceHolder(@NonNull GLTextureRenderView textureView,
                                     @Nullable SurfaceTexture surfaceTexture,
                                     @NonNull ISurfaceTextureHost surfaceTextureHost,
                                     int width, int height, Context context) {
            mTextureView = textureView;
            mSurfaceTexture = surfaceTexture;
            mSurfaceTextureHost = surfaceTextureHost;
            surfaceWidth = width;
            surfaceHeight = height;
            holderContext = context;
        }


        /**
         * Affects only the next openSurface; an existing renderer keeps the size it was built
         * with.
         */
        public void setParams(int width, int height, Context context)
        {
            surfaceWidth = width;
            surfaceHeight = height;
            holderContext = context;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp == null)
                return;
            // Below Jelly Bean the plain Surface route is used, matching the annotation's level at
            // run time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (mp instanceof ISurfaceTextureHolder) {
                    ISurfaceTextureHolder textureHolder = (ISurfaceTextureHolder) mp;
                    mTextureView.mSurfaceCallback.setOwnSurfaceTexture(false);
                    SurfaceTexture surfaceTexture = textureHolder.getSurfaceTexture();
                    if (surfaceTexture != null) {
                        mTextureView.setSurfaceTexture(surfaceTexture);
                    } else {
                        textureHolder.setSurfaceTexture(mSurfaceTexture);
                        textureHolder.setSurfaceTextureHost(mTextureView.mSurfaceCallback);
                    }
                } else {
                    mp.setSurface(openSurface());
                }
            } else {
                mp.setSurface(openSurface());
            }
        }

        @NonNull
        public IRenderView getRenderView() {
            return mTextureView;
        }

        @Nullable
        public SurfaceHolder getSurfaceHolder() {
            // A texture-backed holder has no SurfaceHolder.
            return null;
        }

        @Nullable
        public SurfaceTexture getSurfaceTexture() {
            return mSurfaceTexture;
        }

        @Nullable
        public Surface openSurface() {
            if (mSurfaceTexture == null)
                return null;

            // Pausing the published holder's renderer stops a renderer from an earlier bind before
            // a new one is created on the same view texture.
            if(internalSurfaceHolder != null && internalSurfaceHolder.getRunning())
            {
                internalSurfaceHolder.onPause();
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Draws onto the view's current SurfaceTexture at the stored surface size; the
            // renderer's input texture may not exist yet when the constructor returns, hence the
            // polling.
            rendererInter = new VideoTextureRenderer(null, mTextureView.getSurfaceTexture(), surfaceWidth, surfaceHeight);
            SurfaceTexture videoTexture = rendererInter.getVideoTexture();
            // An interrupt is only logged and the loop keeps waiting.
            while(videoTexture ==null)
            {
                try {
                    Thread.sleep(50);
                    videoTexture = rendererInter.getVideoTexture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The player decodes into this Surface, and the renderer draws those frames onto the
            // view.
            return new Surface(videoTexture);
        }

        /**
         * Null until openSurface runs on this holder; each forwarding method checks it.
         */
        private VideoTextureRenderer rendererInter;// Gl渲染

        public void setFilter(int filterType)
        {
            if(rendererInter != null)
            {
                rendererInter.setFilterNumb(filterType);
            }

        }

        public void setCallback(VideoTextureRenderer.RecordingCallback recordingCallback, boolean status)
        {
            if(rendererInter != null)
            {
                rendererInter.setRecordingCallback(recordingCallback, status);
            }
        }

        public void startRenderRecord(IActionListener<Mat> iActionListener)
        {
            if(rendererInter != null)
            {
                rendererInter.startVideoRecord(iActionListener);
            }
        }

        public void startRenderRecord(boolean startState)
        {
            if(rendererInter != null)
            {
                Dbug.i("VideoTextureRenderer", "rendererInter startRecordState- " + startState);
            }
        }

        public void endRenderRecord()
        {
            if(rendererInter != null)
            {
                rendererInter.endVideoRecord();
            }
        }

        public void setParticleSystem(ParticleLayer particleLayer)
        {

        }

        public void setSize(int x, int y, int width, int height)
        {
            if(rendererInter != null)
            {
                rendererInter.setSize(x, y, width, height);
            }
        }

        public void setRAS(float rotLevel1, float scaLevel2, float angelLevel3, float disLevel4)
        {
            if(rendererInter != null)
            {
                rendererInter.setRoSc(rotLevel1, scaLevel2, angelLevel3, disLevel4);
            }
        }

        public void setVideoSize(int width, int height)
        {
            if(rendererInter != null)
            {
                rendererInter.setVideoSize(width, height);
            }
        }

        public void setMode(int modeType)
        {
            if(rendererInter != null)
            {
                rendererInter.setMode(modeType);
            }
        }

        public VideoTextureRenderer getVideoTextureRenderer()
        {
            if(rendererInter != null)
            {
                return rendererInter.getVideoTextureRenderer();
            }else{
                return null;
            }

        }

        public void setVRMode(boolean vrMode)
        {
            if(rendererInter != null)
            {
                rendererInter.setVRMode(vrMode);
            }
        }

        public void onPause()
        {
            if(rendererInter != null)
            {
                rendererInter.onPause();
            }
        }

        public boolean getRunning()
        {
            // False whenever no renderer has been created.
            if(rendererInter != null && rendererInter instanceof VideoTextureRenderer)
            {
                return rendererInter.getRunning();
            }else {
                return false;
            }
        }

        public void take()
        {
            if(rendererInter != null)
            {
                rendererInter.takePhoto();
            }
        }

        public int getCacheSize()
        {
            if(rendererInter != null)
            {
                return rendererInter.getCacheSize();
            }else{
                return 0;
            }
        }

    }

    /**
     * Tracks the view's SurfaceTexture lifecycle, keeps the latest texture and size, replays the
     * current state to newly added render callbacks, and decides in releaseSurfaceTexture whether
     * a texture handed back by a player is released here.
     */
    private static final class SurfaceCallback implements TextureView.SurfaceTextureListener, ISurfaceTextureHost {
        private SurfaceTexture mSurfaceTexture;
        /**
         * True only after a size change since the last available or destroyed event; it makes
         * addRenderCallback also send onSurfaceChanged.
         */
        private boolean mIsFormatChanged;
        private int mWidth;
        private int mHeight;

        private Context callbackContext;

        /**
         * Returned from onSurfaceTextureDestroyed: true lets TextureView release the texture,
         * false leaves release to releaseSurfaceTexture.
         */
        private boolean mOwnSurfaceTexture = true;
        /**
         * Set by the view's onDetachedFromWindow, before and after the superclass call; nothing
         * resets these flags, so a detached view keeps the detached release rules.
         */
        private boolean mWillDetachFromWindow = false;
        private boolean mDidDetachFromWindow = false;
        /**
         * Weak so the listener does not keep the view alive; holders built after the view is gone
         * receive a null view.
         */
        private WeakReference<GLTextureRenderView> mWeakRenderView;
        /**
         * Concurrent map used as a set, each callback mapped to itself, so callbacks can be added
         * or removed while an event loop iterates over the keys.
         */
        private Map<IRenderCallback, Object> mRenderCallbackMap = new ConcurrentHashMap<IRenderCallback, Object>();

        public SurfaceCallback(@NonNull GLTextureRenderView renderView) {
            mWeakRenderView = new WeakReference<GLTextureRenderView>(renderView);
        }

        public void setParams(Context context) {
            this.callbackContext = context;
        }


        public void setOwnSurfaceTexture(boolean own) {
            mOwnSurfaceTexture = own;
        }

        public void addRenderCallback(@NonNull IRenderCallback callback) {
            mRenderCallbackMap.put(callback, callback);
            ISurfaceHolder surfaceHolder = null;
            if (mSurfaceTexture != null) {
                // Replaces the static holder, so the view's forwarding setters now address this
                // new holder, whose renderer stays null until a player is bound through it.
                surfaceHolder = new InternalSurfaceHolder(mWeakRenderView.get(), mSurfaceTexture, this, mWidth, mHeight, callbackContext);
                internalSurfaceHolder = (InternalSurfaceHolder) surfaceHolder;

                // Sends the real size here, whereas onSurfaceTextureAvailable passes 0, 0.
                callback.onSurfaceCreated(surfaceHolder, mWidth, mHeight);
            }
            if (mIsFormatChanged) {
                // With a recorded size change but no texture, the holder passed has a null
                // texture, and its openSurface returns null.
                if (surfaceHolder == null)
                    surfaceHolder = new InternalSurfaceHolder(mWeakRenderView.get(), mSurfaceTexture, this, mWidth, mHeight, callbackContext);
                callback.onSurfaceChanged(surfaceHolder, 0, mWidth, mHeight);
            }
        }

        public void removeRenderCallback(@NonNull IRenderCallback callback) {
            mRenderCallbackMap.remove(callback);
        }

        // SurfaceTextureListener

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Publishes the new holder before notifying callbacks, so setters called from
            // onSurfaceCreated reach it; callbacks get 0, 0 as size while the holder carries the
            // real size.
            mSurfaceTexture = surface;
            mIsFormatChanged = false;
            mWidth = width;
            mHeight = height;
            ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(mWeakRenderView.get(), mSurfaceTexture, this, mWidth, mHeight, callbackContext);
            internalSurfaceHolder = (InternalSurfaceHolder) surfaceHolder;
            for (IRenderCallback renderCallback : mRenderCallbackMap.keySet()) {

                renderCallback.onSurfaceCreated(surfaceHolder, 0, 0);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            mSurfaceTexture = surface;
            mIsFormatChanged = true;
            mWidth = width;
            mHeight = height;
            Log.i(TAG, "onSurfaceTextureSizeChanged: " + width);
            // This holder goes to callbacks but is not published, so the static holder keeps its
            // earlier size values.
            ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(mWeakRenderView.get(), mSurfaceTexture, this, mWidth, mHeight, callbackContext);

            for (IRenderCallback renderCallback : mRenderCallbackMap.keySet()) {
                renderCallback.onSurfaceChanged(surfaceHolder, 0, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

            // Pauses the published renderer before callbacks run, passes them a 0x0 holder, then
            // clears the static holder so forwarding setters do nothing until a texture appears
            // again.
            mSurfaceTexture = surface;
            mIsFormatChanged = false;
            mWidth = 0;
            mHeight = 0;
            ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(mWeakRenderView.get(), mSurfaceTexture, this, mWidth, mHeight, callbackContext);
            if (internalSurfaceHolder != null) {
                internalSurfaceHolder.onPause();
            }

            for (IRenderCallback renderCallback : mRenderCallbackMap.keySet()) {
                renderCallback.onSurfaceDestroyed(surfaceHolder);
            }

            internalSurfaceHolder = null;
            return mOwnSurfaceTexture;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        // ISurfaceTextureHost

        @Override
        public void releaseSurfaceTexture(SurfaceTexture surfaceTexture) {
            // A null texture is ignored. Any texture other than the current one is released here.
            // The current one is released here only after detach completed with ownership given
            // away; before that, ownership is taken back so the destroy callback lets TextureView
            // release it.
            if (surfaceTexture == null) {

            } else if (mDidDetachFromWindow) {
                if (surfaceTexture != mSurfaceTexture) {
                    surfaceTexture.release();
                } else if (!mOwnSurfaceTexture) {
                    surfaceTexture.release();
                }
            } else if (mWillDetachFromWindow) {
                if (surfaceTexture != mSurfaceTexture) {
                    surfaceTexture.release();
                } else if (!mOwnSurfaceTexture) {
                    // Default released by TextureView, so we take back the ownership
                    setOwnSurfaceTexture(true);
                }
            } else {
                if (surfaceTexture != mSurfaceTexture) {
                    surfaceTexture.release();
                } else if (!mOwnSurfaceTexture) {
                    // Default released by TextureView, so we take back the ownership
                    setOwnSurfaceTexture(true);
                }
            }
        }

        public void willDetachFromWindow() {
            mWillDetachFromWindow = true;
        }

        public void didDetachFromWindow() {
            mDidDetachFromWindow = true;
        }
    }

    /**
     * Frame size set by setDataSize; used as the NV21 frame dimensions.
     */
    private int viewWidth;
    private int viewHeight;
    private BitmapFactory.Options bitmapOptions;

    /**
     * Runs on the paint thread: it stretches the whole bitmap over the whole view, without keeping
     * its aspect, through mPaint's colour filter. If lockCanvas returns null, as when no texture
     * is available, the frame is dropped.
     */
    private void drawBitmapOnCanvas(Bitmap bitmap) {
        SystemClock.currentThreadTimeMillis();
        Canvas canvas = lockCanvas(new Rect(0, 0, getWidth(), getHeight()));
        if (canvas == null)
            return;
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, getWidth(), getHeight()), mPaint);
        unlockCanvasAndPost(canvas);
    }

    private Rect resizeRect(int imageW, int imageH, int screenOritation) {
        double screendw = (viewWidth * 1.0) / imageW;
        double screendh = (viewHeight * 1.0) / imageH;
        int dw = viewWidth;
        int dh = viewHeight;
        if (screenOritation == 0) {            // 图片全屏显示
        } else if (screenOritation == 1) {
            dw = (int) (imageW * screendh);
            dh = viewHeight;
            return new Rect(0, (viewWidth - dw) / 2, dw, dh);
        } else if (screenOritation == 2) {
            dw = viewWidth;
            dh = (int) (imageH * screendw);
            return new Rect(0, 0, dw, (viewHeight - dh) / 2);
        } else if (screenOritation == 3) {//1/2屏

            return new Rect(0, 0, viewWidth / 2, viewHeight);
        }
        return new Rect(0, 0, dw, dh);
    }

    /**
     * A Thread cannot be started twice, so each worker is started only while still NEW; after
     * release the fields are null and new threads are built. Both workers get the same GPUImage,
     * so a filter set through either applies to both.
     */
    public void initVideoThread() {
        if (mVideoThread == null) {
            mVideoThread = new TextureVideoThread();
            mVideoThread.setGpuImage(gpuImageMjpeg1);
        }

        if (mTextureVideoThread == null) {
            mTextureVideoThread = new TextureVideoThread_();
            mTextureVideoThread.setGpuImage(gpuImageMjpeg1);
        }

        if (mVideoThread.getState() == Thread.State.NEW) {
            mVideoThread.start();
        }

        if (mTextureVideoThread.getState() == Thread.State.NEW) {
            mTextureVideoThread.start();
        }
    }

    /**
     * Must follow initVideoThread, since the decode thread is used without a null check.
     */
    public void setDataSize(int width, int height) {
        mVideoThread.setSize(width, height);
    }

    /**
     * Each stopRunning blocks until its worker is waiting on an empty queue, then ends it; nulling
     * the fields lets initVideoThread build new threads.
     */
    public void release() {
        if (mVideoThread != null) {
            mVideoThread.stopRunning();
            mVideoThread = null;
        }
        if (mTextureVideoThread != null) {
            mTextureVideoThread.stopRunning();
            mTextureVideoThread = null;
        }
    }

    /**
     * Reflects only the decode thread, whose flag is set once its run loop has begun.
     */
    public boolean isRunning() {
        return mVideoThread != null ? mVideoThread.isRunning() : false;
    }

    /**
     * Queues a compressed or NV21 frame for decoding; null frames and calls before initVideoThread
     * are dropped, and the optimize flag is stored view-wide.
     */
    public void drawBitmapOnCanvas(final byte[] bytes, boolean optimize) {
        if (mVideoThread == null || bytes == null) return;
        mVideoThread.addData(bytes, optimize);
    }

    /**
     * Entry to the paint thread; the bitmap is recycled after painting, so the caller must not use
     * it afterwards.
     */
    public void drawBitmap_(final Bitmap bitmap) {
        if (mTextureVideoThread == null || bitmap == null) return;
        mTextureVideoThread.addData(bitmap);
    }

    /**
     * Type 0 turns GPUImage filtering off and any other value turns it on; a value outside 0 to 7
     * keeps the previously set filter.
     */
    public void setFilter(int type) {
        if (mTextureVideoThread == null) return;
        if (type == 0) {
            mTextureVideoThread.filterMode = false;
        } else {
            mTextureVideoThread.filterMode = true;
        }
        switch (type) {
            case 0:
                mTextureVideoThread.setFilter(new GPUImageFilter());
                break;
            case 1://怀旧
                mTextureVideoThread.setFilter(new GPUImageSepiaToneFilter(1.5f));
                break;
            case 2://亮度
                mTextureVideoThread.setFilter(new GPUImageRGBFilter(1.2f, 1.2f, 1.2f));
                break;
            case 3://深棕色
                mTextureVideoThread.setFilter(new GPUImageRGBFilter(1.1f, 1.2f, 1.f));
                break;
            case 4://饱和度
                mTextureVideoThread.setFilter(new GPUImageSaturationFilter(1.6f));
                break;
            case 5://浅蓝色
                mTextureVideoThread.setFilter(new GPUImageRGBFilter(1.0f, 1.1f, 1.2f));
                break;
            case 6://曝光
                mTextureVideoThread.setFilter(new GPUImageExposureFilter());
                break;
            case 7://反色
                mTextureVideoThread.setFilter(new GPUImageColorInvertFilter());
                break;
        }
    }

    /**
     * Sets a colour matrix applied when painting, separate from the GPUImage filter, while also
     * toggling whether the GPUImage step runs. Type 0 and unknown types install the identity
     * matrix, removing any earlier colour effect.
     */
    public void setFilterC(int type) {
        if (mTextureVideoThread == null) return;
        if (type == 0) {
            mTextureVideoThread.filterMode = false;
        } else {
            mTextureVideoThread.filterMode = true;
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        switch (type) {
            case 1:// 黑白
                // Each output channel is a weighted sum of R, G and B; for a pixel (90, 60, 30),
                // the sum 180 gives red 0.5·180 = 90, green 60 and blue 45.
                float[] color = {0.5f, 0.5f, 0.5f, 0, 0,//red分量
                        0.33333334f, 0.33333334f, 0.33333334f, 0, 0,//green分量
                        0.25f, 0.25f, 0.25f, 0, 0,//blue分量
                        0, 0, 0, 1, 0};//alpha分量
                colorMatrix.set(color);
                break;
            case 2://饱和
                // Scales R, G and B by 1.2 and keeps alpha; 200 becomes 240, while 220 gives 264
                // and is clamped to 255.
                colorMatrix.setScale(1.2f, 1.2f, 1.2f, 1);
                break;
            case 3://深棕
                // Rotates colours 20 degrees around the red axis; axis 0 is red and 1 is green.
                colorMatrix.setRotate(0, 20);
                break;
            case 4://浅蓝
                // Rotates colours 90 degrees around the green axis.
                colorMatrix.setRotate(1, 90);
                break;
            case 5://浅蓝
                colorMatrix.setRotate(1, 20);
                break;
            case 6://亮度
                // Scales R, G and B by 1.4; 100 becomes 140, 190 gives 266 and is clamped to 255.
                colorMatrix.setScale(1.4f, 1.4f, 1.4f, 1);
                break;
            case 7://反色
                // Each colour channel becomes 255 minus itself, so 200 turns into 55; alpha is
                // kept.
                colorMatrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0
                });
                break;
            default:
                break;
        }
        // The paint thread reads mPaint without locking, so the new filter shows from the next
        // frame painted.
        mPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public void setFilterMode(boolean mode) {
        if (mTextureVideoThread == null) return;
        mTextureVideoThread.filterMode = mode;
    }

    /**
     * Switches the decode thread's OpenCV stabilization step; it starts enabled.
     */
    public void setStab(boolean isStad) {
        if (mVideoThread == null) return;
        mVideoThread.stabImage = isStad;
    }

    public void setTranslate(float x, float y) {
        if (mVideoThread == null) return;
        mVideoThread.videoTranX = x;
        mVideoThread.videoTranY = y;
    }

    /**
     * Scales the view itself. The single null check covers both threads because they are created
     * and released together; the paint thread sends its scale with recorded frames.
     */
    public void setSize(float x, float y) {
        if (mVideoThread == null) return;
        getView().setScaleX(x);
        getView().setScaleY(y);
        mVideoThread.videoScaleX = x;
        mVideoThread.videoScaleY = y;
        mTextureVideoThread.videoScaleX = x;
        mTextureVideoThread.videoScaleY = y;
    }

    /**
     * Receives frame copies on the paint thread while isRecording is true.
     */
    public void setVideoCallback(IActionListener<StreamInfo> actionListener)
    {
        this.listenerRecord = actionListener;
    }

    private IActionListener<StreamInfo> listenerRecord;
    /**
     * Decode stage: it turns queued byte frames into bitmaps, can stabilize each against the
     * previous frame, and passes the result to the paint stage.
     */
    private class TextureVideoThread extends Thread {
        private ContrastCompress mContrastCompress;
        private boolean isVideoThreadRunning = false;
        /**
         * With capacity three and a drop when one slot or fewer remains, at most two frames are
         * queued after each add: with two waiting, the oldest is removed before the new one goes
         * in, so put does not block a single producer.
         */
        private final LinkedBlockingQueue<byte[]> mBufList = new LinkedBlockingQueue<>(3);
        /**
         * Lets producers skip the monitor while the worker is busy; set before the worker checks
         * the queue and waits.
         */
        private volatile boolean isWaiting = false;
        boolean filterMode = false;
        public boolean stabImage = true;
        public float videoAngle, videoScaleX, videoScaleY, videoTranX, videoTranY;
        GPUImage gpuImage;
        /**
         * mMat0 holds the previous raw frame as stabilization reference, mMat1 the current one.
         */
        Mat mMat0, mMat1, mMatDst;

        public TextureVideoThread() {

        }

        /**
         * Writes the view-wide frame size used for NV21 conversion.
         */
        public void setSize(int width, int height) {
            viewWidth = width;
            viewHeight = height;
        }

        public void addData(byte[] b, boolean isOptimize) {
            GLTextureRenderView.this.isOptimize = isOptimize;
            if (mBufList.remainingCapacity() <= 1) {
                mBufList.poll();
            }
            try {
                mBufList.put(b);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Notifies only when the worker has announced a wait; since run holds the monitor
            // except inside wait, this block can stall the producer until the worker goes idle.
            if (isWaiting) synchronized (mBufList) {
                mBufList.notify();
            }
        }

        public void setFilter(GPUImageFilter filter) {
            gpuImage.setFilter(filter);
        }

        public void setGpuImage(GPUImage gpuImage) {
            this.gpuImage = gpuImage;
        }


        /**
         * Blocks until the worker is inside wait, then wakes it so the loop sees the cleared flag
         * and ends; pending frames are dropped and the compressor released.
         */
        public void stopRunning() {
            isVideoThreadRunning = false;
            synchronized (mBufList) {
                mBufList.notify();
                mBufList.clear();
            }

            if(mContrastCompress != null){
                mContrastCompress.release();
                mContrastCompress = null;
            }
        }

        public boolean isRunning() {
            return isVideoThreadRunning;
        }

        @Override
        public void run() {
            super.run();
            // Set here rather than in start, so isRunning reads false until the thread has
            // actually begun.
            isVideoThreadRunning = true;
            // The monitor is held for the whole loop and released only inside wait, which is why
            // producers' notify and stopRunning block while frames are being processed.
            synchronized (mBufList) {
                while (isVideoThreadRunning) {
                    if (mBufList.isEmpty()) {
                        try {
                            isWaiting = true;
                            // Re-checking after raising isWaiting covers a frame added while the
                            // flag was still false; continue re-reads the running flag after every
                            // wake.
                            if (mBufList.isEmpty()) {
                                mBufList.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    isWaiting = false;
                    byte[] tmp = mBufList.remove();
                    Bitmap bitmap;
                    // NV21 conversion uses the size from setDataSize; otherwise the bytes are
                    // decoded as a compressed image, and a frame that fails to decode is skipped.
                    if (isOptimize) {
                        bitmap = Nv21ToBitmap.getInstance().nv21ToBitmap(tmp, viewWidth, viewHeight);
                    } else {
                        bitmap = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
                    }
                    if (bitmap == null) continue;

                    if (mContrastCompress != null && isCompress) mContrastCompress.compress(bitmap);

                    // The first frame only becomes the reference and is drawn unstabilized; each
                    // later frame is stabilized against the previous raw frame, and the raw frame,
                    // not the stabilized output, becomes the next reference.
                    if (stabImage) {
                        SystemClock.currentThreadTimeMillis();
                        if (mMat0 == null) {
                            mMat0 = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC3);
                            Utils.bitmapToMat(bitmap, mMat0, true);
                        } else {
                            Mat dst = new Mat();
                            mMat1 = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC3);
                            Utils.bitmapToMat(bitmap, mMat1, false);
                            boolean stabilized = false;
                            try {
                                // Any Java exception from the native call leaves stabilized false,
                                // so the unstabilized bitmap is drawn.
                                stabilized = openCVJni.stabImage(mMat0.getNativeObjAddr(), mMat1.getNativeObjAddr(), dst.getNativeObjAddr());
                            } catch (Exception ignored) {
                            }
                            if (stabilized && !dst.empty()) {
                                bitmap = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
                                Utils.matToBitmap(dst, bitmap);
                            }
                            dst.release();
                            // The old reference is released before reassignment, so one reference
                            // Mat is held between frames.
                            mMat0.release();
                            mMat0 = mMat1;
                        }
                    }
                    // The paint queue drops its oldest frame if two are already waiting; after
                    // release the frame is discarded.
                    drawBitmap_(bitmap);
                }

            }
        }
    }

    /**
     * Created in initView and shared by both worker threads.
     */
    GPUImage gpuImageMjpeg1;

    /**
     * Paint stage, with the same bounded queue and wait scheme as the decode stage but holding
     * bitmaps.
     */
    private class TextureVideoThread_ extends Thread {
        private boolean isVideoThreadRunning = false;
        private final LinkedBlockingQueue<Bitmap> mBufList = new LinkedBlockingQueue<>(3);
        private volatile boolean isWaiting = false;
        boolean filterMode = false;
        /**
         * Scale defaults to 1; angle and horizontal scale travel with each recorded frame.
         */
        public float videoAngle, videoScaleX = 1f, videoScaleY = 1f;
        GPUImage gpuImage;

        public TextureVideoThread_() {

        }

        public void addData(Bitmap b) {
            if (mBufList.remainingCapacity() <= 1) {
                mBufList.poll();
            }
            try {
                mBufList.put(b);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isWaiting) synchronized (mBufList) {
                mBufList.notify();
            }
        }

        public void setFilter(GPUImageFilter filter) {
            gpuImage.setFilter(filter);
        }

        public void setGpuImage(GPUImage gpuImage) {
            this.gpuImage = gpuImage;
        }

        public void stopRunning() {
            isVideoThreadRunning = false;
            synchronized (mBufList) {
                mBufList.notify();
                mBufList.clear();
            }
        }

        public boolean isRunning() {
            return isVideoThreadRunning;
        }

        @Override
        public void run() {
            super.run();
            isVideoThreadRunning = true;
            synchronized (mBufList) {
                while (isVideoThreadRunning) {
                    if (mBufList.isEmpty()) {
                        try {
                            isWaiting = true;
                            if (mBufList.isEmpty()) {
                                mBufList.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    isWaiting = false;
                    Bitmap bitmap = mBufList.remove();
                    if (bitmap == null) continue;

                    if (filterMode) {
                        SystemClock.currentThreadTimeMillis();
                        // GPUImage returns a new filtered bitmap, which replaces the local
                        // reference for recording and painting.
                        bitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
                    }
                    if(isRecording && listenerRecord != null)
                    {
                        // The listener gets its own mutable ARGB copy, because the painted bitmap
                        // is recycled right after drawing.
                        listenerRecord.onSuccess(new StreamInfo(bitmap.copy(Bitmap.Config.ARGB_8888, true), videoAngle, videoScaleX, 0, 0));
                    }

                    if (bitmap != null) {
                        // Recycling frees the pixels at once instead of waiting for garbage
                        // collection.
                        drawBitmapOnCanvas(bitmap);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }

                }
            }
        }
    }

    public View getView() {
        return this;
    }
}
