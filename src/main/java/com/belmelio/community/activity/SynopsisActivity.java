/*
 * Edits the unit's introduction text. It starts with the "synopsis" Intent extra, and the save
 * button returns the edited text to the caller as "desc" with RESULT_OK.
 */
package com.belmelio.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belmelio.community.presenter.MyApp;
import com.quasarel.community.R;

/**
 * 单位简介编辑
 */
public class SynopsisActivity extends RootActivity {
    private EditText et_synopsis;
    private String synopsis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_synopsis);
        MyApp.activityList.add(SynopsisActivity.this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected boolean receiveData() {
        synopsis = getIntent().getStringExtra("synopsis");
        return true;
    }


    @Override
    protected void findView() {
        et_synopsis = (EditText) findViewById(R.id.et_synopsis);
    }

    @Override
    protected void addListener() {

        // tv_Next is the title-bar button that initView labels "保存"; it is the only way this
        // screen returns a result.
        tv_Next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dosubmit();
            }
        });
    }


    protected void dosubmit() {
        Intent intent = new Intent();
        intent.putExtra("desc", et_synopsis.getText().toString());
        // The caller receives the text even if it was not changed or is empty.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initView() {
        this.setTitle("单位简介");
        et_synopsis.setText(synopsis);
        this.setNext("保存");
    }
}
