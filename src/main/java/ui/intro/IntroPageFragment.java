/*
 * Inflates fragment_intro_page and fills its title and text from two parallel arrays indexed by
 * the position argument.
 */
package ui.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symelio.roshan.R;

import app.screens.BaseFragment;

/**
 * One page of the introduction. The argument "position" (0 to 5) picks the page's title and
 * text.
 */
public class IntroPageFragment extends BaseFragment {

    /**
     * TITLES and TEXTS must keep the same length and order; adding a page means adding one entry
     * to each.
     */
    private static final int[] TITLES = {R.string.intro_title_1, R.string.intro_title_2, R.string.intro_title_3,
            R.string.intro_title_4, R.string.intro_title_5, R.string.intro_title_6};
    private static final int[] TEXTS = {R.string.intro_text_1, R.string.intro_text_2, R.string.intro_text_3,
            R.string.intro_text_4, R.string.intro_text_5, R.string.intro_text_6};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_intro_page, container, false);

        // Arguments must be set: a missing position key reads as 0, and a value outside 0 to 5
        // throws ArrayIndexOutOfBoundsException.
        int position = getArguments().getInt("position");
        ((TextView) rootView.findViewById(R.id.introTitle)).setText(TITLES[position]);
        ((TextView) rootView.findViewById(R.id.introText)).setText(TEXTS[position]);
        return rootView;
    }
}
