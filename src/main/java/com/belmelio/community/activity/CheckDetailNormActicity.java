/*
 * Shows a norm text, passed as HTML in the "text" extra, in a WebView titled from the "title"
 * extra, and closes when no text was given. It extends Activity directly and calls its own setup
 * steps in fixed order from onCreate.
 */
package com.belmelio.community.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belmelio.community.presenter.DialogHelper;
import com.belmelio.community.presenter.MyApp;
import com.quasarel.community.R;

/** 
* @Description : 规范详情
*/
public class CheckDetailNormActicity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_norm);
        initData();
        receiveData();
        findView();
        addListener();
        initView();
    }

    protected void initData() {

        MyApp.activityList.add(this);
    }

    protected boolean receiveData() {
        return true;
    }

    protected void findView() {

    }

    protected void addListener() {

    }

    protected void initView() {
        String title = getIntent().getStringExtra("title");
        String text = getIntent().getStringExtra("text");

        // Null, empty or the literal string "null" all count as no text: the screen finishes and
        // shows a toast.
        if(text==null||text.length()==0||"null".equals(text)) {
            finish();
            new DialogHelper(this).toastStr("暂无规范");
        } else {
            setTitle(title);

            WebView webView = (WebView) findViewById(R.id.wv_norm_content);
            webView.setWebViewClient(new WebViewClient());
            // A null base URL means the HTML is rendered from the string alone.
            webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches no view consumed, so releasing such a touch
        // closes the screen.
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                finish();
                break;
        }
        return super.onTouchEvent(event);
    }
}
