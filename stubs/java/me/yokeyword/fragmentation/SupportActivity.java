/*
 * Replacement of the Fragmentation library (not served here), under the names this app calls:
 * an AppCompatActivity that loads a root fragment and hands the back key to the top fragment.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .add(containerId, toFragment, toFragment.getClass().getName())
                    .commitNow();
        } catch (RuntimeException ex) {
            Fragmentation.getDefault().handle(ex);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = topFragment(getSupportFragmentManager());
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        onBackPressedSupport();
    }

    /** Pops the fragment stack, or finishes when only the root is left. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    /** the visible fragment deepest in the child managers */
    static SupportFragment topFragment(FragmentManager fm) {
        for (int i = fm.getFragments().size() - 1; i >= 0; i--) {
            Fragment f = fm.getFragments().get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                SupportFragment child = topFragment(f.getChildFragmentManager());
                return child != null ? child : (SupportFragment) f;
            }
        }
        return null;
    }
}
