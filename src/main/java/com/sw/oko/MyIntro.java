/*
 * Runs a four-slide intro and, when it is skipped or finished, stores the NOT_FIRST_TIME
 * preference as true before moving on. A boolean "key" extra in the starting intent picks the next
 * screen: TestMapActivity with FLAG_ACTIVITY_CLEAR_TOP when true, otherwise SplashActivity.
 */
package com.sw.oko;

import android.content.Intent;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.sw.oko.fragment.IntroFragment;
import com.sw.oko.fragment.IntroFragment2;
import com.sw.oko.fragment.IntroFragment3;
import com.sw.oko.fragment.IntroFragment4;
import com.sw.oko.menu.PrefsHelper;

public class MyIntro extends AppIntro {

    IntroFragment introFragment;
    IntroFragment2 introFragment2;
    IntroFragment3 introFragment3;
    IntroFragment4 introFragment4;

    /**
     * Stays false when the intent lacks the "key" extra, which sends the user on to
     * SplashActivity.
     */
    boolean calledFromActivity = false;

    @Override
    public void init(Bundle savedInstanceState) {
        Intent calledFromIntent = getIntent();
        calledFromActivity = calledFromIntent.getBooleanExtra("key", false);

        introFragment = IntroFragment.newInstance();
        introFragment2 = IntroFragment2.newInstance();
        introFragment3 = IntroFragment3.newInstance();
        introFragment4 = IntroFragment4.newInstance();

        // Slides appear in the order they are added.
        addSlide(introFragment);
        addSlide(introFragment2);
        addSlide(introFragment3);
        addSlide(introFragment4);
        setDepthAnimation();
        setDoneText("Продолжить");
        setSkipText("Пропустить");
        setImageNextButton(getResources().getDrawable(R.drawable.arrow_right));
        setColorSkipButton(getResources().getColor(R.color.red));
        setColorDoneText(getResources().getColor(R.color.red));
        setSeparatorColor(getResources().getColor(R.color.red));
        setIndicatorColor(getResources().getColor(R.color.red), getResources().getColor(R.color.secondary));
    }

    @Override
    public void onSkipPressed() {
        // Written before leaving, whichever way the intro exits.
        PrefsHelper.setPref(getBaseContext(), "NOT_FIRST_TIME", true);
        Intent intent;
        if(calledFromActivity) {
            intent = new Intent(this, TestMapActivity.class);
            // CLEAR_TOP reuses a TestMapActivity already in the task and finishes the activities
            // above it, this intro included.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else {
            intent = new Intent(this, SplashActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onDonePressed() {
        // Same exit path as onSkipPressed, so skipping and finishing behave alike.
        PrefsHelper.setPref(getBaseContext(), "NOT_FIRST_TIME", true);
        Intent intent;
        if(calledFromActivity) {
            intent = new Intent(this, TestMapActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else {
            intent = new Intent(this, SplashActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onSlideChanged() {
    }

    @Override
    public void onNextPressed() {
    }

}
