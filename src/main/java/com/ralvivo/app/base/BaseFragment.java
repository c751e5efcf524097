package com.ralvivo.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.piwik.sdk.Tracker;
import org.xutils.x;

/**
 * Every page's base. The @ContentView layout and the views are injected in onCreateView.
 * lazyLoad() runs each time the page becomes visible to the user, but only once its view
 * exists and the subclass's onViewCreated has run.
 */
public abstract class BaseFragment extends Fragment {

    private boolean isPrepared;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isPrepared) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    public Tracker getTracker() {
        return ((PiwikApplication) getActivity().getApplication()).getTracker();
    }
}
