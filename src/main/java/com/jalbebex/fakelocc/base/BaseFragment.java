/*
 * Fragment base class whose onCreate only delegates to the support Fragment, adding no behavior.
 */
package com.jalbebex.fakelocc.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
