/*
 * Third intro slide: IntroFragment's behaviour, with the intro3 layout in place of intro1.
 */
package com.sw.oko.fragment;

import com.sw.oko.R;

public class IntroFragment3 extends IntroFragment {

    public static IntroFragment3 newInstance() {
        return new IntroFragment3();
    }

    @Override
    protected int getLayout() {
        return R.layout.intro3;
    }
}
