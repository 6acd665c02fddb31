/*
 * Tells which footer control was tapped, as an int code from the TYPE_ constants. The code can be
 * changed after construction.
 */
package com.talmedor.notbag.event;

public class FooterClickEvent {
        public static final int TYPE_UNKNOWN = 0;
        public static final int TYPE_FACEBOOK = 1;
        public static final int TYPE_LOGIN = 2;
        public static final int TYPE_REGISTRATION = 3;
        public static final int TYPE_INSTAGRAM = 4;

        /**
         * No constant here uses 5 or 6, and the home group starts at 7.
         */
        public static final int TYPE_HOME = 7;
        public static final int TYPE_CREATE_NEW = 8;
        public static final int TYPE_PROFILE = 9;

        private int mType;

        /**
         * Gives TYPE_UNKNOWN (0), which is also int's default.
         */
        public FooterClickEvent() {
                this.mType = TYPE_UNKNOWN;
        }

        /**
         * Any int is stored unchecked, even one that matches no constant.
         */
        public FooterClickEvent(int type) {
                this.mType = type;
        }

        public void setType(int type) {
                this.mType = type;
        }

        public int getType() {
                return this.mType;
        }
}
