package com.ibm.osr.provider;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;
import java.util.Random;

public final class ObsoleteSHA1PRNG extends SecureRandomSpi
                                implements Serializable {

    static final long serialVersionUID = -3888978670357092251L;

    private transient MessageDigest sha1;

    private SecureRandom seedGenerator;
    private BigInteger P64;

    private int[] syms = new int[16];
    private byte[] sbuf = new byte[256];
    private byte[] rngTestBuf = null;

    // For the entropy collector.
    private long accu = 0;
    private boolean firstTrng = true;

    // Test status and control variables.
    private long rngTest = 0;
    private int bits = 0;
    private int nsam = 64;

    // Fractional logarithm table used by ilog().
    private static final short[] logTable = {
        0,22,44,66,87,109,129,150,170,190,
        209,229,248,267,285,304,322,340,358,375,
        392,409,426,443,459,476,492,508,524,539,
        555,570,585,600,615,629,644,658,672,687,
        700,714,728,741,755,768,781,794,807,820,
        833,845,858,870,883,895,907,919,931,943,
        954,966,977,989
    };

    byte state[] = new byte[85];
    boolean resetState = false;

    private static transient Random random;


    public ObsoleteSHA1PRNG() {
        initialize(null);
    }

   /**
    * Instantiates a ObsoleteSHA1PRNG object using the
    * specified seed bytes.
    *
    *
    * @param seedBytes the initial seed.
    */
    public ObsoleteSHA1PRNG(byte[] seedBytes) {
        initialize(seedBytes);
    }

    private void initialize(byte[] seedBytes) {
        random = new SecureRandom();
        byte[] modBytes = new byte[9];    // 72 bits wide, 9 bytes
        try {
            sha1 = MessageDigest.getInstance(strings[2], strings[0]);
        } catch (NoSuchAlgorithmException x) {
            throw new InternalError(strings[1]);
        } catch (NoSuchProviderException e2) {
            throw new InternalError(strings[3]);
        }

        modBytes[0] = 1;
        modBytes[8] = 13;

        // modBytes represents (1<<64) + 13.
        P64 = new BigInteger(1, modBytes);

        // Initialize pointers.
        putInt(128, state, 49);      // Entropy mixing interval
        putInt(30,  state, 53);      // Delay in seconds between entropy samples

        if (seedBytes != null)
            engineSetSeed(seedBytes);
    }

    /**
    * Return true if this random number generator is approved.
    * @return True
    */
    public boolean isFipsApproved() {
        return true;
    }

    /**
    * Re-seed the random number generator.
    *
    * @param seedBytes the seed bytes used to remix the random state.
    */
    @Override
    public synchronized void engineSetSeed(byte[] seedBytes) {
        setSeed(seedBytes);
    }


    protected synchronized void setSeed(byte[] seedBytes) {
        if (seedBytes != null) {
            int i, n = seedBytes.length;
            byte[] dataFrom;
            if (n > 40) {              // Hash long seeds into the state.
                dataFrom = null;
                try {
                    MessageDigest sha = MessageDigest.getInstance(strings[2], strings[0]);
                    sha.update(seedBytes);
                    dataFrom = sha.digest();
                    n=20;
                    System.arraycopy(dataFrom, 0, state, 65, n);
                } catch (NoSuchAlgorithmException x) {
                    throw new InternalError(strings[1]);
                } catch (NoSuchProviderException e2) {
                    throw new InternalError(strings[3]);
                }
            }
            else
                dataFrom = seedBytes;   // Just XOR short seeds.
            for (i=n; --i >= 0;)
                state[25 + i%20] ^= dataFrom[i];
            if (state[0] == 0)
                state[0] = 25;   // Reset index
        }
    }

    /**
    * Get the next random bytes.
    *
    * @param resultBuf buffer where random bytes are stored to.
    */
    @Override
    public synchronized void engineNextBytes(byte[] resultBuf) {
        nextBytes(resultBuf);
    }


    protected synchronized void nextBytes(byte[] resultBuf) {
            fillBytes(resultBuf, 0, resultBuf.length);
    }


    /**
    * Generate a seed.
    *
    * @param numberOfBytes number of seed bytes required.
    */
    @Override
    public byte[] engineGenerateSeed(int numberOfBytes) {
        return generateSeed(numberOfBytes);
    }


    protected byte[] generateSeed(int numberOfBytes) {
        byte[] seedBytes = new byte[numberOfBytes];
        fillBytes(seedBytes, 0, seedBytes.length);
        return seedBytes;
    }


    // Collect one 8-bit entropy symbol.
    private int collectEntropyByte() {
        while (bits == 0) {

            accu = 0;                // "clear" the accumulator
            int ndx = 0;
            do {                     // "clear" the histogram of 16 nibble values
                syms[ndx] = 0;
            } while (++ndx < 16);
            ndx = sbuf.length - 1;
            int coin = 0;
            int weight = 0;
            int samples = 0;
            int lastSum = 0;
            while (true) {
                long timeMillis;
                int y;
                do {                 // get a random 31-bit integer
                    timeMillis = System.currentTimeMillis();
                    y = random.nextInt(Integer.MAX_VALUE);
                } while (y == 0);    // loop until the result is non-zero

                // Shift one nibble into the sample buffer; the index moves
                // down every other sample.
                sbuf[ndx] = (byte)(sbuf[ndx]<<4|y%16);
                ndx -= coin;
                coin ^= 1;

                // Keep a histogram of the samples. 'lastSum' keeps the previous
                // value when the new one differs from it by exactly one.
                if ((lastSum - y) * (lastSum - y) != 1)
                    lastSum = y;
                syms[lastSum % 16] += weight;
                weight |= 1;

                if (ndx < 0) {         // 'sbuf' is full; "hash" its sum so far
                    BigInteger bi = new BigInteger(1, sbuf);
                    accu ^= bi.multiply(bi).remainder(P64).longValue();
                    ndx += sbuf.length;
                    weight = 0;
                }
                samples++;

                if (samples >= nsam) {
                    // Estimate the entropy of the collected histogram.
                    int i = 0, j = 0;
                    int k = ilog(samples);
                    do {
                        int count = syms[i];
                        j += count * (k - ilog(count));
                    } while (++i < 16);

                    if ((nsam = 96000 * samples / j) <= samples) {
                        // Hash the final accumulator value with the bit collector array.
                        BigInteger bi = new BigInteger(1, sbuf);
                        accu ^= bi.multiply(bi).remainder(P64).longValue() ^ timeMillis;

                        bits = 64;

                        // On the first call, discard the collected entropy.
                        if (firstTrng) {
                            accu = 0;
                            bits = 0;
                            firstTrng = false;
                        }
                        break;
                    }
                    // Degenerate sequence collected; keep sampling.
                    nsam = (j > samples) ? nsam + 3 : samples + 32;
                    weight = 0;
                }
            }
        }

        // return an 8-bit entropy symbol
        int i = (int)(accu & 255);
        accu >>>= 8;
        bits -= 8;
        return i;
    }


    private void stirState(byte[] seedBytes, int ndx, int count) {
        // Mix entropy bytes into state[25..44].
        while (--count >= 0)
            state[25 + count%20] ^= collectEntropyByte();

        // Schedule the next entropy sample.
        long timeMillis = 1000L * getInt(state, 53) + System.currentTimeMillis();
        putInt((int)(timeMillis>>>32), state, 57);
        putInt((int)timeMillis, state, 61);

        if (state[0] == 0)
            state[0] = 25;  // Reset lag pointer
    }



    // Fill 'count' bytes of 'bytes', starting at 'offset'.
    private synchronized void fillBytes(byte[] bytes, int offset, int count) {
        byte[] arr = this.state;
        byte[] idxbuf = new byte[45];
        int i, k, n, tmn, tstate;

        // A pending reset replaces the stored state; it is used from the next call on.
        if (resetState) {
            this.state = new byte[] {
                0,0,0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,30,0,0,0,
                0,0,0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,0,0,0,0,
                0,0,0,0,0};
            resetState = false;
        }

        // this code is needed to set the initial seed on state the first time bytes are requested.
        // For all other calls, this loop doesn't do anything because tstate is already initialized
        while ((tstate = arr[0]) == 0) { // Generate state with no seed given.
            stirState(null, 0, 20);
            arr = this.state;
        }

        while (--count >= 0) {

            // Rehash the state when its output bytes are used up
            while (tstate == 25 || rngTestBuf == null) {
                long timeMillis;

                if ((n = getInt(arr, 49)) > 0) {  // Get the mixing interval.
                    timeMillis = (((long) getInt(arr, 57)) << 32) +
                    (getInt(arr, 61) & 0xFFFFFFFFL);

                    k = i = getInt(arr, 45);      // Get the counter.
                    tmn = k + 20;
                    if (tmn < k) {                // counter overflowed: restart at 0
                        k = 0;
                        tmn = 20;
                    }
                    putInt(tmn, arr, 45);         // store the advanced counter

                    for (i = (k+(n-k%n)); i < tmn; i += n) {

                        // Near the limit of integer values, request a state reset.
                        if (i > 1503238548 || i < -1503238548) {
                            resetState = true;
                        }
                        synchronized (sbuf) {
                            if (bits > 0 || System.currentTimeMillis() >= timeMillis) {
                                long timeNew;
                                arr[25 + (i/n)%20] ^= collectEntropyByte();
                                timeNew = 1000L * getInt(arr, 53) + System.currentTimeMillis();
                                putInt((int)(timeNew>>>32), arr, 57);
                                putInt((int)timeNew, arr, 61);  // Set time to make sure counter increments
                                timeMillis = timeNew;
                            }
                        }
                    }
                }

                System.arraycopy(arr, 5, idxbuf, 0, tmn=45);
                sha1.update(idxbuf, 0, tmn);
                System.arraycopy(sha1.digest(), 0, arr, 5, 20);

                // On the first use the state is hashed twice.
                if(rngTestBuf != null)
                    tstate = 5;
                else {
                    rngTestBuf = new byte[20];
                    tstate = 25;
                }

            }
            bytes[offset++] = arr[tstate++];
        }
        arr[0] = (byte)tstate;
    }

    /**
     * Restores the transient digest after deserialization.
     */
    private void readObject(ObjectInputStream s)
                throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        try {
            sha1 = MessageDigest.getInstance(strings[2], strings[0]);
        } catch (NoSuchAlgorithmException x) {
            throw new InternalError(strings[1]);
        } catch (NoSuchProviderException e2) {
            throw new InternalError(strings[3]);
        }
    }


    // Logarithm of i scaled by 1000, using logTable for the fraction.
    private static final int ilog(int i) {
        int h = 6;
        if (i == 0) return 0;
        while (i < 64) {         // normalizing i to 7 bits
            i <<= 1;
            h--;
        }
        while (i >= 128) {       // normalizing i to 7 bits
            i >>= 1;
            h++;
        }
        return (h * 1000) + logTable[i & 0x3f];
    }

    // Extracts an integer from a byte array, starting at the byte indicated.
    static final int getInt(byte[] bytes, int ndx) {
        return (bytes[ndx] << 24) |
               ((bytes[ndx + 1] & 0xFF) << 16) |
               ((bytes[ndx + 2] & 0xFF) <<  8) |
                (bytes[ndx + 3] & 0xFF);
    }

    // Insert an integer into a byte array, starting at the byte indicated.
    static final void putInt(int x, byte[] bytes, int i) {
        bytes[i  ] = (byte)(x >>> 24);
        bytes[i+1] = (byte)(x >>> 16);
        bytes[i+2] = (byte)(x >>>  8);
        bytes[i+3] = (byte)x;
    }
    private static final String[] strings = new String[] {
        "", "", "", ""
    };
}
