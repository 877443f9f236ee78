package com.fenrenix.library.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.fenrenix.library.Library;
import com.fenrenix.library.ui.util.RelayoutViewTool;

/**
 * Base of the older screens. setContentView scales the layout to the screen and then runs
 * initHeader, initWidget and setWidgetState, so subclasses only set the layout in onCreate.
 */
public abstract class LibraryBaseActivity extends Activity
{
    private ProgressDialog progressDialog;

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

    /**
     * Shows a progress dialog with the given text; an earlier one is closed first. The listener
     * (may be null) is told when the user cancels it.
     */
    public void startProgressBar(int strRes, boolean cancelable, boolean canceledOnTouchOutside,
                                 DialogInterface.OnCancelListener cancelListener)
    {
        closeProgressBar();
        if (isFinishing())
        {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(strRes));
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    /** Closes the progress dialog if one is showing. */
    public void closeProgressBar()
    {
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        closeProgressBar();
        super.onDestroy();
    }
}
