package com.ralsafen.finance.m131.ui;

import com.ralsafen.finance.m000.ui.BaseActivity;

/**
 * News tab. Declared and opened by the main screens; its content comes with its own step.
 */
public class MainNewsA extends BaseActivity {
}
