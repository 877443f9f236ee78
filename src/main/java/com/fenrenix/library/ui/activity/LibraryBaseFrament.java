package com.fenrenix.library.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.library.Library;
import com.fenrenix.library.ui.util.RelayoutViewTool;

/**
 * Base of the older fragments. Each time the view is made, the subclass inflates it in
 * onCreateView(), it is scaled to the screen, and then initWidget, addListener and initData run.
 */
public abstract class LibraryBaseFrament extends Fragment
{
    /** Inflates the fragment's view. */
    public abstract View onCreateView();

    /** Looks up the views inside the given root. */
    public abstract void initWidget(View view);

    /** Sets the listeners. */
    public abstract void addListener();

    /** Fills the views (may start loading). */
    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = onCreateView();
        RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);
        initWidget(view);
        addListener();
        initData();
        return view;
    }
}
