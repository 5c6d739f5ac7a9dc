/*
 * Shows the introduction as a swipeable pager of pageCount pages, each an IntroPageFragment given
 * its index as "position". A PageControl follows the pager, and a page listener restyles the skip
 * button on the last page. Clicking skip, the only view given this listener, opens
 * SignupHomeActivity and finishes this screen.
 */
package com.symelio.roshan.module.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidpagecontrol.PageControl;
import com.symelio.roshan.R;
import com.symelio.roshan.signup.SignupHomeActivity;

import app.screens.MainActivity;
import ui.intro.IntroPageFragment;

public class IntroductionActivity extends MainActivity implements View.OnClickListener {

    /**
     * Used both as the adapter's page count and in the last-page check, so the two always agree.
     */
    private int pageCount = 6;

    @Override
    public void onClick(View view) {
        // Which view was clicked is not checked; skip is the only view registered.
        startActivity(new Intent(this, SignupHomeActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        Button skip = findViewById(R.id.btnSkip);
        skip.setOnClickListener(this);

        IntroPagerAdapter mAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        ViewPager mViewPager = findViewById(R.id.pager);

        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With 6 pages the last index is 5; there the button gets the theme background and
                // white text, and its text is left as it was. Other pages reset the text to
                // intro_skip and clear the background.
                if (position == (pageCount - 1)) {
                    skip.setBackgroundResource(R.drawable.bg_theme);
                    skip.setTextColor(getResources().getColor(R.color.white));
                } else {
                    skip.setText(R.string.intro_skip);
                    skip.setBackground(null);
                    skip.setTextColor(getResources().getColor(R.color.fontGrey));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The indicator is tied to the pager and starts on the first page.
        PageControl mPageControl = findViewById(R.id.page_control);
        mPageControl.setViewPager(mViewPager);
        mPageControl.setPosition(0);
    }

    // Pager adapter for the introduction pages
    public class IntroPagerAdapter extends FragmentPagerAdapter {

        IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment with its position in the arguments;
            // FragmentPagerAdapter calls this only for pages it does not already hold.
            Fragment myFragment = new IntroPageFragment();

            Bundle args = new Bundle();
            args.putInt("position", position);
            myFragment.setArguments(args);

            return myFragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
