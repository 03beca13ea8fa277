/*
 * Implements the change-password screen: three text fields take the old password and the new one
 * twice, and two eye icons switch the new-password fields between masked and plain text. A tap on
 * submit runs the checks in tijiao, and only input that passes every check goes to modifiedPwd.
 * modifiedPwd builds a signed request and sends it through the request helper. Its callback closes
 * the progress dialog, shows a toast, and closes the screen only on success.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.RegularUtil;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 修改密码
 */

public class ChgPwdActivity extends RootActivity implements View.OnClickListener {
    private EditText et_old_pwd;
    private EditText et_new_pwd_one;
    private EditText et_new_pwd_two;
    private ImageView iv_new_pwd_one;
    private ImageView iv_new_pwd_two;
    /**
     * Click counters for the two eye icons; their parity picks the transformation, so starting at
     * 1 makes the first tap (count 2) mask the field and the second (count 3) show it.
     */
    private int num1;
    private int num2;
    private Button btn_pwd_submit;
    /**
     * Time in milliseconds of the last accepted click, shared by every clickable view here.
     */
    long lastClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass receives the layout resource along with the saved state.
        super.onCreate(savedInstanceState, R.layout.activity_chgpwd);
    }

    @Override
    protected void initData() {
        num1 = 1;
        num2 = 1;
        MyApp.activityList.add(this);
    }

    @Override
    protected boolean receiveData() {
        return true;
    }

    @Override
    protected void findView() {
        et_old_pwd = findViewById(R.id.et_old_pwd);
        et_new_pwd_one = findViewById(R.id.et_new_pwd_one);
        et_new_pwd_two = findViewById(R.id.et_new_pwd_two);
        btn_pwd_submit = findViewById(R.id.btn_pwd_submit);
        iv_new_pwd_one = findViewById(R.id.iv_new_pwd_one);
        iv_new_pwd_two = findViewById(R.id.iv_new_pwd_two);
    }

    @Override
    protected void addListener() {
        btn_pwd_submit.setOnClickListener(this);
        iv_new_pwd_one.setOnClickListener(this);
        iv_new_pwd_two.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setTitle("修改密码");
    }

    @Override
    public void onClick(View v) {
        // Any click within 1000 ms of the last accepted one is dropped, whether it is an eye
        // toggle or submit. For example, a click at 1500 ms after one accepted at 1000 ms is
        // ignored and does not update lastClick.
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.iv_new_pwd_one:
                    num1++;
                    if (num1 % 2 == 0) {
                        et_new_pwd_one.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        et_new_pwd_one.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    break;
                case R.id.iv_new_pwd_two:
                    num2++;
                    if (num2 % 2 == 0) {
                        et_new_pwd_two.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        et_new_pwd_two.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    break;
                case R.id.btn_pwd_submit:
                    tijiao();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which focuses the field and sets
     * its error. The order is: old password present, new password present, new password passes
     * RegularUtil, length, old and new differ, confirmation matches. Nothing is sent unless every
     * check passes.
     */
    private void tijiao() {
        String oldPwd = et_old_pwd.getText().toString();
        String newPwd = et_new_pwd_one.getText().toString();
        String newPwdComfirm = et_new_pwd_two.getText().toString();
        if (CheckUtil.isBlank(oldPwd)) {
            et_old_pwd.requestFocus();
            et_old_pwd.setError("旧密码不能为空");
        } else if (CheckUtil.isBlank(newPwd)) {
            et_new_pwd_one.requestFocus();
            et_new_pwd_one.setError("新密码不能为空");
        } else if (!RegularUtil.isPassword(newPwd)) {
            et_new_pwd_one.requestFocus();
            et_new_pwd_one.setError("不包含特殊字符");
        } else if (newPwd.length() < 6 || newPwd.length() > 16) {
            et_new_pwd_one.requestFocus();
            et_new_pwd_one.setError("新密码长度不正确，长度应为6-16");
        } else if (CheckUtil.equal(oldPwd, newPwd)) {
            et_new_pwd_one.requestFocus();
            et_new_pwd_one.setError("新旧密码不能相同");
        } else if (!CheckUtil.equal(newPwd, newPwdComfirm)) {
            // The mismatch error is shown on the first new-password field, not on the confirmation
            // field.
            et_new_pwd_one.requestFocus();
            et_new_pwd_one.setError("两次新密码不一致");
        } else {
            modifiedPwd(oldPwd, newPwd);
        }

    }

    private void modifiedPwd(String oldPwd, String newPwd) {
        // The loading indicator stays up until the callback calls dismissProgressDialog, which
        // runs for both success and failure.
        showLoading();
        String url = "user/updatePwd";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        // Both passwords go through CheckUtil.encode, so the request never carries the raw text
        // from the fields.
        map.put("oldPwd", CheckUtil.encode(oldPwd));
        map.put("newPwd", CheckUtil.encode(newPwd));

        // The map becomes a list of Params with a signature added by Converter.listAddSign; the
        // request helper sends that list, not the map.
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        mDialogHelper.toastStr("修改成功!");
                        finish();
                        break;
                    default:
                        // On failure the server's "info" entry is shown when present; otherwise a
                        // generic try-again message appears and the screen stays open.
                        if (mBody.containsKey("info")) {
                            mDialogHelper.toastStr(mBody.get("info").toString());
                        } else {
                            mDialogHelper.toastStr("请稍后重试");
                        }
                        break;
                }
            }
        });
    }
}
