/*
 * Base screen fragment that forwards loading dialogs, messages, navigation and header changes to
 * its host when the host is a NotBagActivity; with any other host those calls do nothing. It also
 * registers with EventBus between onStart and onStop when its flag allows, and hides the soft
 * keyboard on every stop. The flag field is private and false, so a subclass turns registration on
 * by overriding getShouldRegisterEventBus.
 */
package com.talmedor.notbag;

import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.greenrobot.event.EventBus;

public class NotBagFragment extends Fragment {

    private boolean mShouldRegisterEventBus = false;

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps the fragment from registering twice, which EventBus treats
        // as an error; the matching check in onStop skips unregistering an object that was never
        // registered.
        if (getShouldRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getShouldRegisterEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Runs on every stop, so a keyboard opened on this screen is not left showing over the
        // next one.
        hideSoftKeyboard();
    }

    protected void hideSoftKeyboard() {
        // Uses the host activity's focused view, so the keyboard is closed for whatever view has
        // focus, not only views of this fragment; with no focused view nothing happens.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            IBinder binder = v.getWindowToken();
            imm.hideSoftInputFromWindow(binder, 0);
        }
    }

    protected void showLoadingDialog() {
        // isAssignableFrom on the runtime class is the same test as instanceof NotBagActivity, so
        // subclasses of the activity qualify.
        if (NotBagActivity.class.isAssignableFrom(getActivity().getClass())) {
            NotBagActivity activity = (NotBagActivity) getActivity();
            activity.showLoadingDialog();
        }
    }

    protected void dismissLoadingDialog() {
        if (NotBagActivity.class.isAssignableFrom(getActivity().getClass())) {
            NotBagActivity activity = (NotBagActivity) getActivity();
            activity.dismissLoadingDialog();
        }
    }

    /**
     * Unlike the activity's navigation methods, this always adds a new fragment to the given
     * manager, never looks for an earlier back-stack entry of the same class, and leaves the
     * activity's mCurrentFragment unchanged.
     */
    protected void showFragment(NotBagFragment fragment, FragmentManager fm, boolean setBackstack) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.frame_content_fragment, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (setBackstack) {
            ft.addToBackStack(fragment.getClass().getSimpleName());
        }
        ft.commit();
    }

    /**
     * Delegates so that the activity's back-stack reuse and its mCurrentFragment tracking both
     * apply; a host of any other type ignores the request.
     */
    protected void addContentFragment(NotBagFragment fragment, boolean setBackstack) {
        FragmentActivity activity = getActivity();
        if (activity instanceof NotBagActivity) {
            NotBagActivity notBagActivity = (NotBagActivity) activity;
            notBagActivity.addContentFragment(fragment, setBackstack);
        }
    }

    protected void replaceContentFragment(NotBagFragment fragment, boolean setBackstack) {
        FragmentActivity activity = getActivity();
        if (activity instanceof NotBagActivity) {
            NotBagActivity notBagActivity = (NotBagActivity) activity;
            notBagActivity.replaceContentFragment(fragment, setBackstack);
        }
    }

    // remove current fragment and go back to the previous fragment
    protected void removeCurrentFragment() {
        FragmentActivity activity = getActivity();
        if (activity instanceof NotBagActivity) {
            NotBagActivity notBagActivity = (NotBagActivity) activity;
            FragmentManager fm = notBagActivity.getSupportFragmentManager();
            // Pops the top back-stack entry synchronously; with an empty back stack nothing is
            // popped. Unlike the activity's onBackPressed, this can pop the last remaining entry.
            fm.popBackStackImmediate();
        }
    }

    // update customized header UI directly
    protected void updateCustomizedHeaderFragment(String title, int leftButtonOne, int leftButtonTwo,
                                              int rightButtonOne, int rightButtonTwo) {
        if (NotBagActivity.class.isAssignableFrom(getActivity().getClass())) {
            NotBagActivity activity = (NotBagActivity) getActivity();
            activity.updateCustomizedHeaderFragment(title, leftButtonOne, leftButtonTwo, rightButtonOne, rightButtonTwo);
        }
    }

    protected void updateHeaderFragmentButton(int type, int icon) {
        if (NotBagActivity.class.isAssignableFrom(getActivity().getClass())) {
            NotBagActivity activity = (NotBagActivity) getActivity();
            activity.updateHeaderButton(type, icon);
        }
    }

    protected void showMessage(String title, String message, DialogInterface.OnClickListener listener) {
        if (getActivity() instanceof NotBagActivity) {
            NotBagActivity activity = (NotBagActivity) getActivity();
            activity.showMessage(title, message, listener);
        }
    }

    protected boolean getShouldRegisterEventBus() {
        return mShouldRegisterEventBus;
    }
}
