package com.evnenex.gpupixel;

/**
 * Local R class for gpupixel library module
 * Contains attribute definitions for custom views
 */
public final class R {
    private R() {
    }

    /**
     * Attributes for GPUPixel custom view
     */
    public static final class attr {
        private attr() {
        }

        /**
         * Border color for the GPUPixelView
         */
        public static int gpupixel_borderColor = 0x7f0302b6;

        /**
         * Border width for the GPUPixelView
         */
        public static int gpupixel_borderWidth = 0x7f0302b7;

        /**
         * Corner radius for the GPUPixelView
         */
        public static int gpupixel_cornerRadius = 0x7f0302b8;
    }

    /**
     * Styleable definitions for custom views
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * Attributes for GPUPixelView
         * These attributes can be used in XML layouts:
         * - gpupixel_borderColor: Border color of the view
         * - gpupixel_borderWidth: Border width
         * - gpupixel_cornerRadius: Corner radius
         */
        public static int[] GPUPixelView = {
                0x7f0302b6, // gpupixel_borderColor
                0x7f0302b7, // gpupixel_borderWidth
                0x7f0302b8  // gpupixel_cornerRadius
        };

        /**
         * Index of gpupixel_borderColor attribute in GPUPixelView array
         */
        public static int GPUPixelView_gpupixel_borderColor = 0;

        /**
         * Index of gpupixel_borderWidth attribute in GPUPixelView array
         */
        public static int GPUPixelView_gpupixel_borderWidth = 1;

        /**
         * Index of gpupixel_cornerRadius attribute in GPUPixelView array
         */
        public static int GPUPixelView_gpupixel_cornerRadius = 2;
    }
}
