/*
 * Keeps up to four flag bits packed into one int held by a lazily created shared instance. add
 * sets bits in the stored sum and delete clears them, while isAssess tests whatever int it is
 * given rather than reading the stored sum.
 */
package com.talreren.common.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 位运算基类，将位运算的方法封装
 */
public class BitwiseStorageHelper {

    /**
     * Each flag is a single distinct bit (1, 2, 4, 8), so flags can be OR-ed together and tested
     * independently.
     */
    public static final int BITWISE_ZEROTH = 1;
    public static final int BITWISE_FIRST = 1 << 1;
    public static final int BITWISE_SECOND = 1 << 2;
    public static final int BITWISE_THIRD = 1 << 3;

    private static BitwiseStorageHelper sBitwiseStorageHelper;

    private int mBitwiseSum = 0;

    public int getBitwiseSum() {
        return mBitwiseSum;
    }

    public void setBitwiseSum(int bitwiseSum) {
        mBitwiseSum = bitwiseSum;
    }

    public static BitwiseStorageHelper getInstance() {
        if (sBitwiseStorageHelper == null) {
            synchronized (BitwiseStorageHelper.class) {
                if (sBitwiseStorageHelper == null) {
                    // Creation sits inside a check, a class lock and a second check, so threads
                    // racing past the first check build only one instance.
                    sBitwiseStorageHelper = new BitwiseStorageHelper();
                }
            }
        }
        return sBitwiseStorageHelper;
    }

    /**
     * 取合，相当于 mBitwiseSum |= bitwise
     */
    public void add(@BitwiseValue int bitwise) {
        mBitwiseSum |= bitwise;
    }

    /**
     * 清除对应的位，相当于 mBitwiseSum ^= (mBitwiseSum & bitwise)
     */
    public void delete(@BitwiseValue int bitwise) {
        int tempSum = mBitwiseSum;
        tempSum &= bitwise;
        // XOR with the intersection clears only bits that are already set; for example, sum 11
        // (1011) and bitwise 6 (0110) give temp 2, leaving 9 (1001).
        mBitwiseSum ^= tempSum;
    }

    /**
     * 取交，判断 bitwiseSum 是否包含 bitwise 的所有位
     */
    public boolean isAssess(int bitwiseSum, @BitwiseValue int bitwise) {
        // Example: sum 5 with bitwise 4 gives 4 and returns true; with bitwise 6 it gives 4 and
        // returns false; bitwise 0 always returns true.
        return (bitwiseSum & bitwise) == bitwise;
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface BitwiseValue {
    }
}
