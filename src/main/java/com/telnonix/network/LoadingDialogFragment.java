package com.telnonix.network;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A small progress indicator shown while a request runs.
 */
public class LoadingDialogFragment extends DialogFragment {
    /** Whether a loading dialog started by HasLoadingListener is up (one at a time app-wide). */
    public static boolean isShow = false;

    public LoadingDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(inflater.getContext()));
        return root;
    }

    /**
     * The app shows one instance under several tags ("upload", then "loading"). While it still
     * has another tag, its earlier show or dismiss is run first; if it is then still added it is
     * left showing under that tag.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (getTag() != null && !getTag().equals(tag)) {
            manager.executePendingTransactions();
            if (isAdded()) return;
        }
        super.show(manager, tag);
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also reached when the user cancels with back, where no listener clears the flag.
        isShow = false;
    }
}
