/*
 * Groups attribute-id arrays used for styled-attribute lookups; a value's position in an array is
 * its index in the resulting TypedArray.
 */
package app.pager;

/**
 * Styleable attribute ids.
 */
public final class PagerAttrs {

    /**
     * Fifteen ids rising one by one; ascending order matches what styled-attribute lookups expect.
     */
    public static final int[] consecutiveAttrs = {
            2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793,
            2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800,
            2130968801,
    };

    public static final int[] pairAttrs = {
            2130968872,
            2130968875,
    };

    public static final int[] mixedAttrs = {
            2130968892,
            2130968905,
            2130969283,
            2130969284,
            2130969333,
            2130969344,
    };

    /**
     * The platform gravity attribute sits first, at index 0.
     */
    public static final int[] gravityAttrs = {
            android.R.attr.gravity, // 0
            2130968873, // 1
            2130968874, // 2
            2130969298, // 3
            2130969474, // 4
            2130969480, // 5
    };
}
