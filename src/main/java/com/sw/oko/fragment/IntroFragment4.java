/*
 * Fourth intro slide: IntroFragment's behaviour, with the intro4 layout in place of intro1.
 */
package com.sw.oko.fragment;

import com.sw.oko.R;

public class IntroFragment4 extends IntroFragment {

    public static IntroFragment4 newInstance() {
        return new IntroFragment4();
    }

    @Override
    protected int getLayout() {
        return R.layout.intro4;
    }
}
