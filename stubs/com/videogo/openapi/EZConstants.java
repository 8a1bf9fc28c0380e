/* Stand-in for the EZVIZ SDK (com.videogo): its constants. */
package com.videogo.openapi;

public class EZConstants {

    /**
     * Picture quality of live video.
     */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0),
        VIDEO_LEVEL_BALANCED(1),
        VIDEO_LEVEL_HD(2);

        private final int mVideoLevel;

        EZVideoLevel(int videoLevel) {
            mVideoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return mVideoLevel;
        }
    }
}
