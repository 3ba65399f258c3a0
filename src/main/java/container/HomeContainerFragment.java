/*
 * Hosts the home screen: inflates the shared container layout and, once per fragment instance,
 * puts a HomeFragment into it through replaceFragment, without adding that step to the back stack.
 */
package container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ai.turban.editor.R;

import fragment.HomeFragment;

public class HomeContainerFragment extends BaseContainerFragment {

    private boolean mIsViewInited;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.container_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated can run again when the view is rebuilt on the same instance, and this
        // flag survives that, so HomeFragment is inserted only once.
        if (!mIsViewInited) {
            mIsViewInited = true;
            initView();
        }
    }

    private void initView() {
        replaceFragment(new HomeFragment(), false);
    }
}
