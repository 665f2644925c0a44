/*
 * Serializable holder for one usage count, so it can be put into an intent extra or Bundle; the
 * count starts at zero.
 */
package com.jalbebex.fakelocc.entitiy;

import java.io.Serializable;

public class UsedCount implements Serializable {

    private int usedCount;

    public int getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }
}
