/*
 * Checks each packet protocol against byte layouts built by hand. frame() fills the XOR checksums,
 * and p1, qz and gps lay out the Protocol1, ProtocolOfQuanzhi and ProtocolOfGPS packets.
 * commands() applies each case's call to a new instance, so flags from one case never carry into
 * the next. The first packet of each stick test is traced through trims and speed scaling.
 */
package com.fh.util;

import static org.junit.Assert.assertArrayEquals;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stick packets: each protocol's bytes for sticks, trims and one-key commands, checked against its layout. */
@RunWith(RobolectricTestRunner.class)
public class FlightPacketsTest {

    /** The bytes v, with b[at] = xor of b[from..at) for each (at, from) pair in sums. */
    private static byte[] frame(int[] sums, int... v) {
        // The checksum slots are passed as 0 in v, so each slot ends up as the pure XOR of its
        // range.
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        for (int s = 0; s < sums.length; s += 2) {
            // For example, p1's pairs {6, 1, 11, 8} give b[6] = b[1]^…^b[5] and b[11] =
            // b[8]^b[9]^b[10].
            for (int i = sums[s + 1]; i < sums[s]; i++) b[sums[s]] ^= b[i];
        }
        return b;
    }

    /** Protocol1: 66 ch1..ch4 flag1 xor(1..5) 99 data_h data_l flag2 xor(8..10) A5 */
    private static byte[] p1(int[] c, int f1, int f2) {
        // 13 bytes, with checksums at 6 and 11.
        return frame(new int[]{6, 1, 11, 8}, 0x66, c[0], c[1], c[2], c[3], f1, 0, 0x99, 0, 0, f2, 0, 0xA5);
    }

    /** Quanzhi: 66 14 ch1..ch4 flag1 flag2 (10 zero bytes) xor(2..17) 99 */
    private static byte[] qz(int[] c, int f1, int f2) {
        // 20 bytes, with one checksum at 18 over bytes 2 to 17.
        return frame(new int[]{18, 2}, 0x66, 0x14, c[0], c[1], c[2], c[3], f1, f2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x99);
    }

    /** GPS one-key command: "BT<" 01 func data xor(3..5) */
    private static byte[] gps(int func, int data) {
        // The checksum is 1 ^ func ^ data. For gps(100, 3) that is 0x01 ^ 0x64 ^ 0x03 = 0x66.
        return frame(new int[]{6, 3}, 0x42, 0x54, 0x3C, 1, func, data, 0);
    }

    private static <T> void commands(Supplier<T> make, Function<T, byte[]> pack, Object[][] cases) {
        for (int i = 0; i < cases.length; i++) {
            T p = make.get();
            // The case table holds Objects, so each command is cast back to a Consumer of the
            // protocol type.
            @SuppressWarnings("unchecked") Consumer<T> cmd = (Consumer<T>) cases[i][0];
            cmd.accept(p);
            // The "case i" message names the failing row of the table.
            assertArrayEquals("case " + i, (byte[]) cases[i][1], pack.apply(p));
        }
    }

    @Test
    public void protocol1AndQuanzhi() {
        int[] mid = {0x80, 0x80, 0x80, 0x80};
        Protocol1 p = new Protocol1();
        p.setTrim2(0x90);   // left/right trim: +16 on ch1
        p.setChannel1(0xC0); // speed 9/10: 0x80 + (0xC0 + 16 - 0x80) * 0.9 = 0xC8
        p.setChannel2(0x00); // 0x80 - 0x80 * 0.9 = 12.8
        p.setChannel3(0xFF);
        // 12.8 is expected truncated to 12. Channel 3 is expected to pass unscaled as 0xFF and
        // channel 4 to stay at 0x80.
        assertArrayEquals(p1(new int[]{0xC8, 12, 0xFF, 0x80}, 0, 0), p.packaging());
        // Every case starts from the centered sticks. In the last case the expected flag1 is
        // noHead's 0x10 alone, so clearFlag1 drops roll but keeps headless. The expected flag2 is
        // 0x08, so clearFlag2 drops rth's 0x01 but keeps the bit left by setSpeed(0).
        commands(Protocol1::new, Protocol1::packaging, new Object[][]{
                {(Consumer<Protocol1>) Protocol1::calibration, p1(mid, 0x80, 0)},
                {(Consumer<Protocol1>) x -> x.noHead(true), p1(mid, 0x10, 0)},
                {(Consumer<Protocol1>) Protocol1::roll, p1(mid, 0x08, 0)},
                {(Consumer<Protocol1>) Protocol1::stop, p1(mid, 0x04, 0)},
                {(Consumer<Protocol1>) x -> x.setOneKeyDown(true), p1(mid, 0x02, 0)},
                {(Consumer<Protocol1>) x -> x.setOneKeyFly(true), p1(mid, 0x01, 0)},
                {(Consumer<Protocol1>) x -> x.setSpeed(2), p1(mid, 0, 0x0C)},
                {(Consumer<Protocol1>) Protocol1::rth, p1(mid, 0, 0x01)},
                {(Consumer<Protocol1>) x -> { x.noHead(true); x.roll(); x.rth(); x.setSpeed(0); x.clearFlag1(); x.clearFlag2(); },
                        p1(mid, 0x10, 0x08)}});

        ProtocolOfQuanzhi q = new ProtocolOfQuanzhi();
        q.setChannel1(0xFF, 3);  // 0x80 + 0x7F * 0.3 = 166
        q.setTrim4(0x70);        // forward/back trim on ch2: 0x80 - 16 * 0.4 = 121.6
        // 166.1 and 121.6 are expected truncated to 166 and 121.
        assertArrayEquals(qz(new int[]{166, 121, 0x80, 0x80}, 0, 0), q.packaging());
        // Quanzhi puts fly, stop, calibration and roll in flag1 and headless, hold, follow and
        // palm follow in flag2.
        commands(ProtocolOfQuanzhi::new, ProtocolOfQuanzhi::packaging, new Object[][]{
                {(Consumer<ProtocolOfQuanzhi>) x -> x.setOneKeyFly(true), qz(mid, 0x01, 0)},
                {(Consumer<ProtocolOfQuanzhi>) ProtocolOfQuanzhi::stop, qz(mid, 0x02, 0)},
                {(Consumer<ProtocolOfQuanzhi>) ProtocolOfQuanzhi::calibration, qz(mid, 0x04, 0)},
                {(Consumer<ProtocolOfQuanzhi>) ProtocolOfQuanzhi::roll, qz(mid, 0x08, 0)},
                {(Consumer<ProtocolOfQuanzhi>) x -> x.noHead(true), qz(mid, 0, 0x01)},
                {(Consumer<ProtocolOfQuanzhi>) x -> x.hold(true), qz(mid, 0, 0x02)},
                {(Consumer<ProtocolOfQuanzhi>) x -> x.setFollow(true), qz(mid, 0, 0x04)},
                {(Consumer<ProtocolOfQuanzhi>) x -> x.setPalmFollow(true), qz(mid, 0, 0x20)}});
    }

    @Test
    public void gpsCommands() {
        // Func 100 carries the flight commands and 101 the calibrations, while 108 and 111 carry
        // the two on/off settings, each here set to 1.
        commands(ProtocolOfGPS::new, ProtocolOfGPS::packageGpsSMessage, new Object[][]{
                {(Consumer<ProtocolOfGPS>) ProtocolOfGPS::setGpsTakeoff, gps(100, 3)},
                {(Consumer<ProtocolOfGPS>) ProtocolOfGPS::setGpsLand, gps(100, 4)},
                {(Consumer<ProtocolOfGPS>) ProtocolOfGPS::setGpsRth, gps(100, 5)},
                {(Consumer<ProtocolOfGPS>) ProtocolOfGPS::setGpsStop, gps(100, 7)},
                {(Consumer<ProtocolOfGPS>) ProtocolOfGPS::calibrateAccelerometer, gps(101, 0xF1)},
                {(Consumer<ProtocolOfGPS>) ProtocolOfGPS::calibrateMagnetometer, gps(101, 0xE1)},
                {(Consumer<ProtocolOfGPS>) ProtocolOfGPS::calibrateGyroscope, gps(101, 0xD1)},
                {(Consumer<ProtocolOfGPS>) ProtocolOfGPS::calibrateDiantiao, gps(101, 0xC1)},
                {(Consumer<ProtocolOfGPS>) x -> x.setSpeef(true), gps(108, 1)},
                {(Consumer<ProtocolOfGPS>) x -> x.setHeadness(true), gps(111, 1)}});
    }
}
