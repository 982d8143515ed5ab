package com.ralsafen.finance.m141.ui;

import com.ralsafen.finance.m000.ui.BaseActivity;

/**
 * Calendar tab. Declared and opened by the main screens; its content comes with its own step.
 */
public class MainCalendarEventA extends BaseActivity {
}
