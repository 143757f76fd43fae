package com.zenmeno.standin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in drone: one small program that listens on a loopback address and answers each protocol
 * the app speaks, with state it keeps itself. Each side is its own class in this package.
 */
public class StandInDrone {

    /** A protocol side of the stand-in: started on the drone's address, stopped with it. */
    public interface Side {
        void start(String address) throws IOException;
        void stop();
    }

    public final String address;
    /** The drone's SD card: the files the file server lists and serves. */
    public final File sdCard;
    private final List<Side> sides = new ArrayList<>();

    public StandInDrone(String address, File sdCard) {
        this.address = address;
        this.sdCard = sdCard;
    }

    /** Starts a side on the drone's address and keeps it for stop(). */
    public <T extends Side> T add(T side) throws IOException {
        side.start(address);
        sides.add(side);
        return side;
    }

    public void stop() {
        for (Side side : sides) {
            side.stop();
        }
        sides.clear();
    }
}
