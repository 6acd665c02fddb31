/*
 * Carries the text entered in the header search. The string is stored as passed, including null,
 * and the setter can replace it.
 */
package com.talmedor.notbag.event;

public class HeaderSearchEvent {

        private String mSearchString;

        public HeaderSearchEvent(String searchString) {
                this.mSearchString = searchString;
        }

        public String getSearchString() {
                return this.mSearchString;
        }

        public void setSearchString(String searchString) {
                this.mSearchString = searchString;
        }
}
