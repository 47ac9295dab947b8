/*
 * Replacement of the Fragmentation library (not served here): its SupportFragment. Starts, pops,
 * shows and hides fragments in the fragment manager of the support library.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SupportFragment extends Fragment {

    public static final int STANDARD = 0;
    public static final int SINGLETOP = 1;
    public static final int SINGLETASK = 2;

    protected SupportActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    /** Starts a fragment in this fragment's container, above this one. */
    public void start(SupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(SupportFragment toFragment, int launchMode) {
        FragmentManager fm = getFragmentManager();
        String tag = toFragment.getClass().getName();
        Fragment existing = fm.findFragmentByTag(tag);
        try {
            if (launchMode == SINGLETASK && existing != null) {
                // back to the one already in the stack
                if (fm.getBackStackEntryCount() > 0) {
                    if (isStarted(fm, tag)) {
                        fm.popBackStack(tag, 0);
                    } else {
                        fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
                return;
            }
            fm.beginTransaction()
                    .add(((View) getView().getParent()).getId(), toFragment, tag)
                    .hide(this)
                    .addToBackStack(tag)
                    .commit();
        } catch (RuntimeException ex) {
            Fragmentation.getDefault().handle(ex);
        }
    }

    private static boolean isStarted(FragmentManager fm, String tag) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            ft.add(containerId, toFragments[i], toFragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(toFragments[i]);
            }
        }
        try {
            ft.commitNow();
        } catch (RuntimeException ex) {
            Fragmentation.getDefault().handle(ex);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /** Shows the given child fragment and hides the others. */
    public void showHideFragment(SupportFragment showFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f != showFragment && !f.isHidden()) {
                ft.hide(f);
            }
        }
        try {
            ft.show(showFragment).commit();
        } catch (RuntimeException ex) {
            Fragmentation.getDefault().handle(ex);
        }
    }

    public void hideSoftInput() {
        View focus = _mActivity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** true when this fragment consumed the back key */
    public boolean onBackPressedSupport() {
        return false;
    }
}
