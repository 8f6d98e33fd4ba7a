package wyb.wykj.com.wuyoubao.insuretrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;

/**
 * Edits one field of the pay form of the insurance process at "DATA_PROCESS_ID": "DATA_STATUS" 1
 * the id card ("DATA_IDCARD"), 2 the mailing address ("DATA_ADDRESS"). A valid value goes back
 * under the same keys with result code 1; InsurePayActivity submits it with the form.
 */
public class PayEditActivity extends BaseActivity {

    public static final int STATUS_IDCARD = 1;
    public static final int STATUS_ADDRESS = 2;
    /**
     * The result code that InsurePayActivity reads a saved value from.
     */
    public static final int RESULT_SAVED = 1;

    private int status;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.pay_edit_activity);
        status = getIntent().getIntExtra("DATA_STATUS", STATUS_ADDRESS);
        editText = (EditText) findViewById(R.id.pay_edit_text);
        String title;
        String value;
        if (status == STATUS_IDCARD) {
            title = "身份证号";
            value = getIntent().getStringExtra("DATA_IDCARD");
            editText.setHint("请输入投保人身份证号");
            editText.setSingleLine(true);
        } else {
            title = "邮寄地址";
            value = getIntent().getStringExtra("DATA_ADDRESS");
            editText.setHint("请输入详细的邮寄地址");
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        if (value != null) {
            editText.setText(value);
            editText.setSelection(value.length());
        }
        customTitle(title, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Checks the value as the pay form does before handing it back.
     */
    private void save() {
        String value = editText.getText().toString().trim();
        Intent data = new Intent();
        data.putExtra("DATA_STATUS", status);
        if (status == STATUS_IDCARD) {
            value = value.toUpperCase();
            if (!TextFormatCheckUtil.isIdCardNo(value)) {
                HttpRequestDialogHelper.showBasicDialog(this, "身份证填写错误");
                return;
            }
            data.putExtra("DATA_IDCARD", value);
        } else {
            if (!TextFormatCheckUtil.isAddress(value)) {
                HttpRequestDialogHelper.showBasicDialog(this, "地址填写错误");
                return;
            }
            data.putExtra("DATA_ADDRESS", value);
        }
        setResult(RESULT_SAVED, data);
        finish();
    }
}
