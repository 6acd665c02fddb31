/*
 * Carries a bag design id, which reads 0 until setBagDesignId is called.
 */
package com.talmedor.notbag.event;

public class ShowBagDesignDetailEvent {

    private int mBagDesignId;

    public ShowBagDesignDetailEvent() {

    }

    public int getBagDesignId() {
        return mBagDesignId;
    }

    public void setBagDesignId(int bagDesignId) {
        this.mBagDesignId = bagDesignId;
    }
}
