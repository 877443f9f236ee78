/*
 * Single-field editor, opened for a result, that changes either a name or an ID card number. toMe
 * passes the current value and a request code; initData uses that code to choose the title, the
 * input filters and the hint. Save runs check and then returns the trimmed text under RETURNNAME
 * with RESULT_FIRST_USER, while back finishes without setting a result.
 */
package com.fenrenix.aunt.aunt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.utils.IdCardUtils;
import com.fenrenix.aunt.utils.InputChineseFilter;
import com.telnonix.BaseActivity;
import com.telnonix.utils.CommonMethod;

public class AEditContentActivity extends BaseActivity {

  RelativeLayout topbar;

  TextView btn_left, nav_title, tv_save_a_edit;

  EditText et_content_a_edit;
  /**
   * Stays 0 when the extra is missing. In that case neither branch applies, so no filters are set
   * and check accepts any non-empty text.
   */
  int requestCode = 0;
  String originValue;
  public static final String RETURNNAME = "data";
  public static final int REQUEST_NAME_CODE = 1;
  public static final int REQUEST_CARD_CODE = 2;

  /**
   * The same code is sent both as an extra and as the startActivityForResult code, so the caller
   * can tell which field came back.
   */
  public static void toMe(BaseActivity from, String name, int request) {
    Intent intent = new Intent(from, AEditContentActivity.class);
    intent.putExtra("originValue", name);
    intent.putExtra("requestCode", request);
    from.startActivityForResult(intent, request);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_aedit_content);
    initView();
  }

  private void initView() {
    topbar = (RelativeLayout)findViewById(R.id.topbar);
    topbar.setPadding( 10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
    topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
    topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));
    btn_left = (TextView) findViewById(R.id.btn_left);
    nav_title = (TextView) findViewById(R.id.nav_title);
    et_content_a_edit = (EditText) findViewById(R.id.et_content_a_edit);
    tv_save_a_edit = (TextView) findViewById(R.id.tv_save_a_edit);

    btn_left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    tv_save_a_edit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(!check()){
          return;
        }
        Intent intent = new Intent();
        intent.putExtra(RETURNNAME, et_content_a_edit.getText().toString().trim());
        // The result code is RESULT_FIRST_USER, not RESULT_OK, and callers have to match it.
        setResult(RESULT_FIRST_USER, intent);
        finish();
      }
    });

    initData();
  }

  private void initData(){
    originValue = getIntent().getStringExtra("originValue");
    // given keeps the raw original value, because originValue may be replaced by a prompt.
    String given = originValue;
    requestCode = getIntent().getIntExtra("requestCode", 0);
    if(requestCode == REQUEST_NAME_CODE){
      nav_title.setText("修改姓名");

      // An empty original falls back to a prompt, which is shown only as the hint below.
      originValue = originValue == null || originValue.length() == 0 ? "请输入姓名" : originValue;
      // Names pass through InputChineseFilter.filter and are capped at 20 characters.
      et_content_a_edit.setFilters(new InputFilter[]{InputChineseFilter.filter, new InputFilter.LengthFilter(20)});

    }else if(requestCode == REQUEST_CARD_CODE){
      nav_title.setText("修改身份证");

      originValue = originValue == null || originValue.length() == 0 ? "请输入身份证" : originValue;
      // ID numbers are capped at 18 characters, with no character filter.
      et_content_a_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
    }

    // The text is set to the original value, so the hint appears only when that value was null or
    // empty.
    et_content_a_edit.setHint(originValue);
    et_content_a_edit.setText(given);
    if(requestCode == REQUEST_NAME_CODE){
      // Only the name field moves the cursor to the end of the text.
      et_content_a_edit.setSelection(et_content_a_edit.getText().length());
    }
  }

  /**
   * Trims the input and rejects empty text for either field. ID numbers must also pass
   * IdCardUtils.isValid, while names are accepted as entered.
   */
  private boolean check(){
    String data = et_content_a_edit.getText().toString().trim();
    if(data.length() == 0){
      Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
      return false;
    }
    if(requestCode == REQUEST_NAME_CODE){//不校验姓名
    }else if(requestCode == REQUEST_CARD_CODE){//校验身份证
      if (!IdCardUtils.isValid(data)){
        Toast.makeText(this, "输入的身份证无效", Toast.LENGTH_SHORT).show();
        return false;
      }
    }
    return true;
  }
}
