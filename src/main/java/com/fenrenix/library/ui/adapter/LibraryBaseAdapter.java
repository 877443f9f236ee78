package com.fenrenix.library.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrenix.library.Library;
import com.fenrenix.library.ui.util.RelayoutViewTool;

/**
 * List adapter whose rows are made by getView() (scaled to the screen once) and filled by
 * initData for each position; rows are reused.
 */
public abstract class LibraryBaseAdapter extends BaseAdapter
{
    /** Makes a new, empty row. */
    public abstract View getView();

    /** Fills the row for the position. */
    public abstract void initData(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = getView();
            RelayoutViewTool.relayoutViewWithScale(convertView, Library.screenWidthScale);
        }
        initData(position, convertView, parent);
        return convertView;
    }
}
