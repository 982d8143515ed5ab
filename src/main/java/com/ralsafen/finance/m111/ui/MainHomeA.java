package com.ralsafen.finance.m111.ui;

import com.ralsafen.finance.m000.ui.BaseActivity;

/**
 * Home tab. Declared and opened by the main screens; its content comes with its own step.
 */
public class MainHomeA extends BaseActivity {
}
