/*
 * Gives every SDK screen hosted in TopSDKActivity the same lifecycle. onAttach keeps the activity,
 * and onCreateView turns setLayout's value into a view. Subclasses bind their widgets in setUpView
 * and attach listeners in setUpData. Each request goes through one lazily made presenter, which
 * reports back through onRequestResult or showStatus. start swaps screens inside the same
 * container and keeps the back stack.
 */
package com.core.sdk.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.core.sdk.manager.mvp.TopSDKPresenter;

/**
 * Base of the SDK's screens: inflates setLayout(), binds views in setUpView and, unless that
 * finished the activity, wires them in setUpData. Requests go through the presenter.
 */
public abstract class CommonAllBaseFragment extends Fragment {
    /**
     * Set in onAttach, so it is null before attach; subclasses already read it in setLayout and
     * setUpView.
     */
    protected Activity _mActivity;
    private TopSDKPresenter presenter;

    public abstract Object setLayout();

    public abstract void setUpView(View view);

    public abstract void setUpData();

    public void onRequestResult(String ftag, String json) {
    }

    public void showStatus(Object obj) {
        // The empty-string concatenation lets a null status show as the text "null" instead of
        // throwing.
        Toast.makeText(_mActivity, "" + obj, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setLayout must return an Integer layout id; any other type fails this cast with
        // ClassCastException.
        View view = inflater.inflate((Integer) setLayout(), container, false);
        setUpView(view);
        // Lets setUpView finish the activity, for example on bad arguments, without listeners
        // being wired to a closing screen.
        if (!_mActivity.isFinishing()) {
            setUpData();
        }
        return view;
    }

    public TopSDKPresenter getPresenter() {
        if (presenter == null) {
            // Made on first use, and then one presenter serves all of this fragment's requests.
            presenter = new TopSDKPresenter(this);
        }
        return presenter;
    }

    /** Shows the fragment in this one's place; back returns here. */
    public void start(CommonAllBaseFragment fragment) {
        // getId() is the container this fragment occupies, so the new screen takes exactly its
        // place.
        getFragmentManager().beginTransaction().replace(getId(), fragment).addToBackStack(null).commit();
    }

    /** True when the back press was handled here. */
    public boolean onBackPressedSupport() {
        return false;
    }
}
