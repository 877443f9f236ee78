package com.fenrenix.library.ui.activity;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.fenrenix.library.Library;
import com.fenrenix.library.ui.util.RelayoutViewTool;

/**
 * Base of the older screens that hold support fragments. Like LibraryBaseActivity,
 * setContentView scales the layout and then runs initHeader, initWidget and setWidgetState.
 */
public abstract class LibraryBaseFragmentActivity extends FragmentActivity
{
    /** Sets up the title bar. */
    protected abstract void initHeader();

    /** Looks up the views. */
    protected abstract void initWidget();

    /** Sets listeners and the first state of the views. */
    protected abstract void setWidgetState();

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0)
        {
            RelayoutViewTool.relayoutViewWithScale(content.getChildAt(0), Library.screenWidthScale);
        }
        initHeader();
        initWidget();
        setWidgetState();
    }
}
