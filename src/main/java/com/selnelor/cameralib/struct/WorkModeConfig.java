/*
 * Field-only holder of settings for nine work modes, filled and read elsewhere. Each setting comes
 * as a pair: a Values string listing what the camera offers and a plain string for the current
 * choice, so the first group, with six settings, has twelve fields. Nothing here checks that a
 * current value appears in its list, and every field stays null until assigned.
 */
package com.selnelor.cameralib.struct;

/**
 * 各工作模式的参数: xxxValues 为相机支持的取值(逗号分隔), xxx 为当前值
 */
public class WorkModeConfig {
    /**
     * The video groups share Resolution, Iso, Wb, Codec, Expev and SpotMetry pairs; this group has
     * only those.
     */
    public String videoNormalResolutionValues, videoNormalResolution, videoNormalIsoValues, videoNormalIso,
            videoNormalWbValues, videoNormalWb, videoNormalCodecValues, videoNormalCodec, videoNormalExpevValues,
            videoNormalExpev, videoNormalSpotMetryValues, videoNormalSpotMetry;
    /**
     * Adds a Type pair to the shared video set.
     */
    public String videoLoopResolutionValues, videoLoopResolution, videoLoopTypeValues, videoLoopType,
            videoLoopIsoValues, videoLoopIso, videoLoopWbValues, videoLoopWb, videoLoopCodecValues, videoLoopCodec,
            videoLoopExpevValues, videoLoopExpev, videoLoopSpotMetryValues, videoLoopSpotMetry;
    /**
     * Adds an Interval pair to the shared video set.
     */
    public String videoTimelapseResolutionValues, videoTimelapseResolution, videoTimelapseIntervalValues,
            videoTimelapseInterval, videoTimelapseIsoValues, videoTimelapseIso, videoTimelapseWbValues, videoTimelapseWb,
            videoTimelapseCodecValues, videoTimelapseCodec, videoTimelapseExpevValues, videoTimelapseExpev,
            videoTimelapseSpotMetryValues, videoTimelapseSpotMetry;
    /**
     * Has Mode and LapseInteral pairs in place of Resolution.
     */
    public String videoPhotoModeValues, videoPhotoMode, videoPhotoLapseInteralValues, videoPhotoLapseInteral,
            videoPhotoIsoValues, videoPhotoIso, videoPhotoWbValues, videoPhotoWb, videoPhotoCodecValues, videoPhotoCodec,
            videoPhotoExpevValues, videoPhotoExpev, videoPhotoSpotMetryValues, videoPhotoSpotMetry;
    /**
     * Only the shared six video pairs.
     */
    public String videoSlowResolutionValues, videoSlowResolution, videoSlowIsoValues, videoSlowIso,
            videoSlowWbValues, videoSlowWb, videoSlowCodecValues, videoSlowCodec, videoSlowExpevValues, videoSlowExpev,
            videoSlowSpotMetryValues, videoSlowSpotMetry;
    /**
     * Photo groups drop Codec and add Scene, ExposureTime and Fmt pairs.
     */
    public String photoSingleResolutionValues, photoSingleResolution, photoSingleSceneValues, photoSingleScene,
            photoSingleExposureTimeValues, photoSingleExposureTime, photoSingleIsoValues, photoSingleIso, photoSingleWbValues,
            photoSingleWb, photoSingleFmtValues, photoSingleFmt, photoSingleExpevValues, photoSingleExpev,
            photoSingleSpotMetryValues, photoSingleSpotMetry;
    /**
     * Same pairs as the single group plus a Time pair.
     */
    public String photoTimerResolutionValues, photoTimerResolution, photoTimerTimeValues, photoTimerTime,
            photoTimerSceneValues, photoTimerScene, photoTimerExposureTimeValues, photoTimerExposureTime, photoTimerIsoValues,
            photoTimerIso, photoTimerWbValues, photoTimerWb, photoTimerFmtValues, photoTimerFmt, photoTimerExpevValues,
            photoTimerExpev, photoTimerSpotMetryValues, photoTimerSpotMetry;
    /**
     * Adds a Rate pair; no Codec, Scene or Fmt.
     */
    public String multiBurstResolutionValues, multiBurstResolution, multiBurstRateValues, multiBurstRate,
            multiBurstIsoValues, multiBurstIso, multiBurstWbValues, multiBurstWb, multiBurstExpevValues, multiBurstExpev,
            multiBurstSpotMetryValues, multiBurstSpotMetry;
    /**
     * Adds Interval and ExposureTime pairs; no Codec.
     */
    public String multiTimelapseResolutionValues, multiTimelapseResolution, multiTimelapseIntervalValues,
            multiTimelapseInterval, multiTimelapseExposureTimeValues, multiTimelapseExposureTime, multiTimelapseIsoValues,
            multiTimelapseIso, multiTimelapseWbValues, multiTimelapseWb, multiTimelapseExpevValues, multiTimelapseExpev,
            multiTimelapseSpotMetryValues, multiTimelapseSpotMetry;
}
