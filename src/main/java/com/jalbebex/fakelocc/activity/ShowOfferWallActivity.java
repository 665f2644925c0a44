/*
 * A bare Activity that only calls the parent onCreate and sets no content view.
 */
package com.jalbebex.fakelocc.activity;

import android.app.Activity;
import android.os.Bundle;

public class ShowOfferWallActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
