/*
 * Holds a scanned promotion code. It stays null until setPromotionalCode is called, since no
 * constructor takes it.
 */
package com.talmedor.notbag.event;

public class PromotionCodeScanEvent {
        private String mPromotionalCode;
        public String getPromotionalCode() {
                return this.mPromotionalCode;
        }
        public void setPromotionalCode(String promotionalCode) {
                this.mPromotionalCode = promotionalCode;
        }
}
