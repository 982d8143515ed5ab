package com.ralsafen.finance.m000.c;

import android.view.View;

/**
 * Looks up a child view by id.
 */
public class ViewFinder {

    public static View find(View root, int id) {
        return root.findViewById(id);
    }
}
