/*
 * Asks the launcher to pin a home-screen shortcut that starts the splash screen with the app's
 * name and launcher icon. It returns without doing anything when the launcher cannot pin
 * shortcuts.
 */
package com.fenrenix.aunt.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.ui.activity.main.SplashActivity;

/**
 * 桌面快捷方式
 */
public class ShortcutUtil
{
    /**
     * Asks the launcher for a home-screen shortcut that opens the splash screen. Does nothing
     * when the launcher does not take shortcuts.
     */
    public static void addShortcut(Context context)
    {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context))
        {
            return;
        }
        Intent intent = new Intent(context, SplashActivity.class);
        // MAIN plus LAUNCHER makes the shortcut start the app the same way as its launcher icon.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String label = context.getString(R.string.app_name);
        // The id is fixed, so every call describes the same shortcut.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "aunt-shortcut")
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
                .setIntent(intent)
                .build();
        // With no callback the app is not told whether the user accepted the pin request.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
