/*
 * Gives subclasses a rootView field that HomeFragment keeps and reuses across onCreateView calls.
 */
package app.screens;

import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected View rootView;

}
