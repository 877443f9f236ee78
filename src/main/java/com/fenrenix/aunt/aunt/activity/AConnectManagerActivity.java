/*
 * Inflates its layout and adds no behaviour beyond BaseActivity; everything shown comes from the
 * layout resource.
 */
package com.fenrenix.aunt.aunt.activity;

import android.os.Bundle;

import com.fenrenix.aunt.R;
import com.telnonix.BaseActivity;

public class AConnectManagerActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_aconnect_manager);
  }
}
