/*
 * Lists the tool names from the m224_tools string array and, when a row is tapped, opens the
 * activity at the same index of TOOLS.
 */
package com.ralsafen.finance.m224;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m225.ui.HuiLvA;
import com.ralsafen.finance.m227.ui.GoldShopA;

/**
 * 常用工具：汇率换算、金店金价
 */
public class CommonToolsA extends BaseActivity {
    /**
     * Parallel to R.array.m224_tools: row i opens TOOLS[i], so the second row opens GoldShopA.
     * Both must keep the same order, and a row past this array's end would throw.
     */
    private static final Class<?>[] TOOLS = {HuiLvA.class, GoldShopA.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m224_common_tools_a);
        ListView list = findViewById(R.id.tools_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.m224_tools)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Navigator.toActivity(CommonToolsA.this, TOOLS[position]);
            }
        });
    }
}
