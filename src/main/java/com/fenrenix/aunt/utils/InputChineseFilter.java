package com.fenrenix.aunt.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Name fields: lets through Chinese characters and the middle dot of minority names (e.g. 阿依·木合),
 * drops anything else typed or pasted.
 */
public class InputChineseFilter {

    public static InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                boolean ok = (c >= '\u4e00' && c <= '\u9fa5') || c == '\u00b7';
                if (!ok && kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (ok && kept != null) {
                    kept.append(c);
                }
            }
            // null keeps the input unchanged.
            return kept == null ? null : kept.toString();
        }
    };
}
