package com.ralsafen.finance.m224;

import com.ralsafen.finance.m000.ui.BaseActivity;

/**
 * Common tools. Declared and opened by the main screens; its content comes with its own step.
 */
public class CommonToolsA extends BaseActivity {
}
