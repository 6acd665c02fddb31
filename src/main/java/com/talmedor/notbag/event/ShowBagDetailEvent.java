/*
 * Carries a list of bags together with the index of the bag to show first.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.bag.Bag;

import java.util.ArrayList;

public class ShowBagDetailEvent {

        private ArrayList<Bag> mBags;
        private int mCurrentPosition;

        /**
         * Keeps the list reference as passed, not a copy, and does not check that the position
         * lies inside it.
         */
        public ShowBagDetailEvent(ArrayList<Bag> dataSet, int currentPosition) {
                this.mCurrentPosition = currentPosition;
                this.mBags = dataSet;
        }

        public ArrayList<Bag> getBags() {
                return this.mBags;
        }

        public int getCurrentPosition() {
                return this.mCurrentPosition;
        }
}
