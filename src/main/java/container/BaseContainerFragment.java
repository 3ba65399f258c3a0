package container;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ai.turban.editor.R;

/**
 * Holds one tab's screens in its child fragment manager, shown in the container_fragment layout's
 * frame: each new screen goes on top, and popFragment takes the top one off again.
 */
public class BaseContainerFragment extends Fragment {

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        // replace removes the current screen's fragment; add keeps it underneath the new one.
        commit(getChildFragmentManager().beginTransaction().replace(R.id.container_framelayout, fragment), addToBackStack);
    }

    public void addFragment(Fragment fragment, boolean addToBackStack) {
        commit(getChildFragmentManager().beginTransaction().add(R.id.container_framelayout, fragment), addToBackStack);
    }

    private void commit(FragmentTransaction transaction, boolean addToBackStack) {
        if (addToBackStack) {
            // Without a back stack entry, popFragment cannot take this screen off again.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Pops the top screen when one was pushed on the back stack, and says whether it did.
     */
    public boolean popFragment() {
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        // popBackStack is asynchronous. The top screen changes only once the main looper runs,
        // after this has already returned true.
        getChildFragmentManager().popBackStack();
        return true;
    }
}
