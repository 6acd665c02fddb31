/*
 * Tells which header control was tapped, as an int code compared against the TYPE_ constants. The
 * code starts as TYPE_UNKNOWN unless one is given, and the setter can change it later.
 */
package com.talmedor.notbag.event;

public class HeaderClickEvent {
        public static final int TYPE_UNKNOWN = 0;
        public static final int TYPE_SEARCH = 1;
        public static final int TYPE_FILTER = 2;
        public static final int TYPE_WISHLIST = 3;
        public static final int TYPE_CART = 4;
        public static final int TYPE_SAVE = 5;
        public static final int TYPE_CROSS = 6;
        public static final int TYPE_DESIGN = 7;
        public static final int TYPE_VIEW_MODE_GRID = 8;
        public static final int TYPE_VIEW_MODE_PAGER = 9;
        /**
         * Back stands apart at 99, away from the 0 to 9 run.
         */
        public static final int TYPE_BACK = 99;

        private int mType;

        public HeaderClickEvent() {
                this.mType = TYPE_UNKNOWN;
        }

        /**
         * There is no range check, so a code outside the constants is kept as given.
         */
        public HeaderClickEvent(int type) {
                this.mType = type;
        }

        public int getType() {
                return this.mType;
        }

        public void setType(int type) {
                this.mType = type;
        }
}
