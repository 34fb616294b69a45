package unnamed;

import android.support.v4.app.Fragment;

/**
 * The manager's second page.
 */
public class SecondPageFragment extends Fragment {
}
