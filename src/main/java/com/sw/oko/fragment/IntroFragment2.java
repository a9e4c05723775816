/*
 * Second intro slide: IntroFragment's behaviour, with the intro2 layout in place of intro1.
 */
package com.sw.oko.fragment;

import com.sw.oko.R;

public class IntroFragment2 extends IntroFragment {

    public static IntroFragment2 newInstance() {
        return new IntroFragment2();
    }

    @Override
    protected int getLayout() {
        return R.layout.intro2;
    }
}
