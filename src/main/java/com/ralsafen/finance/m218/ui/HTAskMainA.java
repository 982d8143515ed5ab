package com.ralsafen.finance.m218.ui;

import com.ralsafen.finance.m000.ui.BaseActivity;

/**
 * Analysts' questions and answers. Declared and opened by the main screens; its content comes with its own step.
 */
public class HTAskMainA extends BaseActivity {
}
