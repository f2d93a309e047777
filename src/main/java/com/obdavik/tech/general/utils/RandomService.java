package com.obdavik.tech.general.utils;

import java.util.concurrent.ThreadLocalRandom;

public class RandomService {
    /**
     * A uniformly drawn number from min to max, both ends included.
     */
    public static int rand(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
