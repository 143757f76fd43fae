package io.microshow.rxffmpeg;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for rxffmpeg's (EpMedia API) EpVideo: one input file with the ffmpeg filters asked for it.
 * The stand-in has no ffmpeg: it keeps the filters, EpEditor does not apply them.
 */
public class EpVideo {

    final String path;
    final List<String> filters = new ArrayList<>();

    public EpVideo(String path) {
        this.path = path;
    }

    public EpVideo addFilter(String filter) {
        filters.add(filter);
        return this;
    }
}
