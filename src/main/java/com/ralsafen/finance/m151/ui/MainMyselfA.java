package com.ralsafen.finance.m151.ui;

import com.ralsafen.finance.m000.ui.BaseActivity;

/**
 * Me tab. Declared and opened by the main screens; its content comes with its own step.
 */
public class MainMyselfA extends BaseActivity {
}
