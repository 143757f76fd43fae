package io.microshow.rxffmpeg;

/**
 * Stands in for rxffmpeg's (EpMedia API) edit listener: the result of an EpEditor job.
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure(String message);

    void onProgress(float progress);
}
