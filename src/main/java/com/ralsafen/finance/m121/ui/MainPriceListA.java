package com.ralsafen.finance.m121.ui;

import com.ralsafen.finance.m000.ui.BaseActivity;

/**
 * Quotes tab. Declared and opened by the main screens; its content comes with its own step.
 */
public class MainPriceListA extends BaseActivity {

    /** The list the screen opens with; set by the main screens before it starts ("hq": quotes). */
    public static String flag;
}
