package com.ralsafen.finance.m227.ui;

import com.ralsafen.finance.m000.ui.BaseActivity;

/**
 * Gold shop prices. Declared and opened by the main screens; its content comes with its own step.
 */
public class GoldShopA extends BaseActivity {
}
