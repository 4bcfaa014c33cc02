/*
 * Passes the caller's theme resource to Dialog and adds nothing else; subclasses supply the
 * content.
 */
package com.pelnemex.lifehelper.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own dialogs, themed by the caller.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
