/* Stand-in for the EZVIZ SDK (com.videogo): its constants. */
package com.videogo.openapi;

public class EZConstants {

    /**
     * The picture quality a camera streams: fluent (sub stream), balanced, HD (main stream).
     */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0),
        VIDEO_LEVEL_BALANCED(1),
        VIDEO_LEVEL_HD(2);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }

        /**
         * The level of that number; anything unknown is HD.
         */
        public static EZVideoLevel valueOf(int level) {
            for (EZVideoLevel each : values()) {
                if (each.videoLevel == level) {
                    return each;
                }
            }
            return VIDEO_LEVEL_HD;
        }
    }
}
