/*
 * Picks a random index below size that differs from the last one picked, retrying until it does;
 * sizes of 0 or 1 always give 0.
 */
package com.quadavan.utils;

import java.util.Random;

public class RandomIndexGenerator {

    static int lastIndex = 0;

    public static int nextIndex(int size) {
        int nextIndex;

        if (size <= 1) {
            nextIndex = 0;
        } else {
            nextIndex = new Random().nextInt(size) % size;
            if (nextIndex == lastIndex) {
                nextIndex = nextIndex(size);
            }
            lastIndex = nextIndex;
        }

        return nextIndex;
    }
}
