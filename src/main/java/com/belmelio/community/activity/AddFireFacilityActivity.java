/*
 * Shows the labels passed in by the caller as a wrapping grid of checkboxes, lets the user add
 * more labels through a dialog, and returns the checked ones. receiveData splits the "basedata"
 * extra into mList and then appends each "truedata" entry not already there. initView reads mList
 * and truedata, so it depends on receiveData having run first; it sets a title from "type", lays
 * out the boxes with initAutoLL, and ticks every box whose text matches a truedata entry.
 * initAutoLL and addItem share the row state (rowLL, isNewLayout, elseWidth, maxWidth), so a label
 * added later continues the last row. Submit returns the checked labels as "data" with RESULT_OK.
 */
package com.belmelio.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.common.collect.Lists;
import com.belmelio.community.presenter.CustomDialog;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Utils;
import com.quasarel.community.R;

import java.util.List;

public class AddFireFacilityActivity extends RootActivity implements View.OnClickListener{

    private Button btn_add_submit;
    private ImageButton btn_add_checkBox;
    /**
     * Raw intent extras: str1 is "type", which picks the title; str2 is "basedata"; str3 is
     * "truedata". str2 must be present, since receiveData splits it without a null check.
     */
    private String str1;
    private String str2;
    private String str3;
    /**
     * Set only when str3 is not blank; initView repeats the same blank check before reading it.
     */
    private String[] truedata;
    /**
     * Also used as the dialog title in next(); it stays null when type is not "1", "2" or "3".
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.activity_addfirefacility);
    }

    @Override
    protected void initData() {
        mList = Lists.newArrayList();
        mCheckBoxs =Lists.newArrayList();
        MyApp.activityList.add(this);
    }
    @Override
    protected boolean receiveData() {
        str1=getIntent().getStringExtra("type");
        str2=getIntent().getStringExtra("basedata");
        str3=getIntent().getStringExtra("truedata");

        String[] basedata=str2.split(",");
        for(int i=0;i<basedata.length;i++){
            mList.add(basedata[i]);
        }

        // Each truedata entry is appended only if it equals no entry already in mList, counting
        // ones appended earlier in this loop; e.g. basedata "A,B" and truedata "B,C" give mList
        // [A, B, C].
        if(!CheckUtil.isBlank(str3)) {
            truedata = str3.split(",");
            for (int i = 0; i < truedata.length; i++) {
                String name = truedata[i];
                boolean bool = true;
                for (int j = 0; j < mList.size(); j++) {
                    String name1 = mList.get(j);
                    if (name.equals(name1)) {
                        bool = false;
                    }
                }
                if (bool == true) {
                    mList.add(name);
                }
            }
        }
        return true;
    }
    @Override
    protected void findView() {
        btn_add_submit=(Button) findViewById(R.id.btn_add_submit);
        btn_add_checkBox=(ImageButton) findViewById(R.id.btn_add_checkBox);
        ll_parent=(LinearLayout) findViewById(R.id.ll_parent);
    }

    @Override
    protected void addListener() {
        btn_add_submit.setOnClickListener(this);
        btn_add_checkBox.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // str1 must not be null here, because equals is called on it.
        if(str1.equals("1")){
            title="消防设施";
            setTitle(title);
        }else if(str1.equals("2")){
            title="生产过程中产生的爆炸性粉尘";
            setTitle(title);
        }else if(str1.equals("3")){
            title="生产过程中产生的爆炸性气体";
            setTitle(title);
        }
        initAutoLL();

        // Each truedata entry checks every box with equal text, so a label repeated in basedata
        // gets all of its copies checked.
        if(!CheckUtil.isBlank(str3)){
            for(int i=0;i<truedata.length;i++){
                String name=truedata[i];
                for(int j=0;j<mCheckBoxs.size();j++){
                    String name2=mCheckBoxs.get(j).getText().toString();
                    if(name.equals(name2)){
                        mCheckBoxs.get(j).setChecked(true);
                    }
                }
            }
        }
    }

    /* 存放Item数据 */
    private List<String> mList;
    /**
     * True once the current rowLL is full or holds an oversized box; the next box first attaches
     * rowLL to ll_parent and starts a fresh row.
     */
    private boolean isNewLayout;
    /* 最大的宽度 */
    private float maxWidth,/* 剩余宽度 */elseWidth;
    /* 行的布局 */
    private LinearLayout ll_parent,rowLL;
    /* 设置行布局参数（填满宽度） */
    private LinearLayout.LayoutParams rowLP/* 设置checkbox布局参数(自适应宽高) */,textViewLP;
    /* 存放checkbox信息 */
    private List<CheckBox> mCheckBoxs;

    /**
     * Greedy line wrapping. Example, assuming density 3 (8dp = 24px) and maxWidth 990: widths 500,
     * 400, 300. First: 990-500-24=466. Second fits: 466-400-24=42. Third is wider than 42, so the
     * row is closed and the same item is retried: 990-300-24=666 on a new row.
     */
    private void initAutoLL() {
        // 初始化rowLayout并设置不同参数
        rowLL = new LinearLayout(this);
        rowLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        float rowMargin = dipToPx(10);
        rowLP.setMargins(0, (int) rowMargin, 0, 0);
        rowLL.setLayoutParams(rowLP);
        isNewLayout = false;
        // Row width is the full screen width minus 30dp, not ll_parent's measured width.
        maxWidth = getScreenWidth() - dipToPx(30);
        elseWidth = maxWidth;
        // 初始化textView相关信息
        textViewLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        /* 设置textView间隔 */
        textViewLP.setMargins((int) dipToPx(8), 0, 0, 0);
        for (int i = 0; i < mList.size(); i++) {
            if (isNewLayout) {
                // 如果新起一行，原来的rowLayout的view已经add到主布局中，所以需要重新初始化rowLayout
                ll_parent.addView(rowLL);
                /* 如果在一行中的某个TV长度过长，需要另起一行。 */
                rowLL = new LinearLayout(this);
                rowLL.setLayoutParams(rowLP);
                isNewLayout = false;
            }
            // 在这里修改checkbox样式或者监听
            CheckBox checkbox = (CheckBox)getLayoutInflater().inflate(R.layout.checkbox, null);
            checkbox.setText(mList.get(i));
            /* 测量文字宽度 */
            checkbox.measure(0, 0);
            // Added before the branch; the wrap branch removes it again, so the retry does not add
            // it twice.
            mCheckBoxs.add(checkbox);

        /* 当第一个TextView长度超过屏幕长度 */
            if (maxWidth < checkbox.getMeasuredWidth()) {
                ll_parent.addView(rowLL);
                /* 如果在一行中的某个TV长度过长，需要另起一行。 */
                rowLL = new LinearLayout(this);
                rowLL.setLayoutParams(rowLP);
                rowLL.addView(checkbox);
                isNewLayout = true;
                elseWidth = maxWidth;
            } else if (elseWidth < checkbox.getMeasuredWidth()) {
                // 如果当前剩余空间不足以添加这个TextView
                isNewLayout = true;
                elseWidth = maxWidth;
                mCheckBoxs.remove(checkbox);
                // Retries the same index; on the fresh row elseWidth equals maxWidth, so the else
                // branch places it and the loop always advances.
                i--;
            } else {
                // 计算剩余宽度
                elseWidth = elseWidth - checkbox.getMeasuredWidth()
                        - dipToPx(8);
                // 如果是第一个控件，就不需要设置间距，需要设置间距的view可自行定义。
                if (rowLL.getChildCount() == 0) {
                    rowLL.addView(checkbox);
                } else {
                    checkbox.setLayoutParams(textViewLP);
                    rowLL.addView(checkbox);
                }
            }
        }

        // The last row is never attached inside the loop. Removing first keeps the addView below
        // from adding a row that is already a child.
        ll_parent.removeView(rowLL);
        // 将最后可能出现的剩余布局加进去
        ll_parent.addView(rowLL);
    }

    /**
     * Converts dp to pixels with the display density, e.g. 8dp is 16px at density 2.
     */
    private float dipToPx(int dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, this.getResources().getDisplayMetrics());
    }


    private float getScreenWidth() {
        return this.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_submit:
                dotijiao();
                break;
            case R.id.btn_add_checkBox:
                next();
                break;
            default:
                break;
        }
    }
    /**
     * On confirm, the text typed in the dialog goes to addItem; cancel only closes the dialog.
     */
    private void next() {
        final CustomDialog customDialog = new CustomDialog(
                this, title,
                "确定", "取消", 8, 1, "");
        customDialog.show();
        customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {

            @Override
            public void doConfirm(String content) {
                customDialog.dismiss();
                addItem(content);
            }

            @Override
            public void doCancel() {
                customDialog.dismiss();
            }
        });

    }

    /**
     * Places one new, unchecked box using the row state left by initAutoLL. The text is not
     * compared with existing labels and is not added to mList.
     */
    protected void addItem(String str) {
        // Detaches the trailing row first. Otherwise, if isNewLayout is true, the addView below
        // would get a view that already has a parent and throw.
        ll_parent.removeView(rowLL);

        // Runs once per label, but the wrap branch's i-- reruns it, so a label that does not fit
        // goes onto a new row.
        for (int i = 0; i < 1; i++) {
            if (isNewLayout) {
                // 如果新起一行，原来的rowLayout的view已经add到主布局中，所以需要重新初始化rowLayout
                ll_parent.addView(rowLL);
                /* 如果在一行中的某个TV长度过长，需要另起一行。 */
                rowLL = new LinearLayout(this);
                rowLL.setLayoutParams(rowLP);
                isNewLayout = false;
            }
            // 在这里修改checkbox样式或者监听
            CheckBox checkbox = (CheckBox)getLayoutInflater().inflate(R.layout.checkbox, null);
            checkbox.setText(str);
            /* 测量文字宽度 */
            checkbox.measure(0, 0);
            mCheckBoxs.add(checkbox);

        /* 当第一个TextView长度超过屏幕长度 */
            if (maxWidth < checkbox.getMeasuredWidth()) {
                ll_parent.addView(rowLL);
                /* 如果在一行中的某个TV长度过长，需要另起一行。 */
                rowLL = new LinearLayout(this);
                rowLL.setLayoutParams(rowLP);
                rowLL.addView(checkbox);
                isNewLayout = true;
                elseWidth = maxWidth;
            } else if (elseWidth < checkbox.getMeasuredWidth()) {
                // 如果当前剩余空间不足以添加这个TextView
                isNewLayout = true;
                elseWidth = maxWidth;
                mCheckBoxs.remove(checkbox);
                i--;
            } else {
                // 计算剩余宽度
                elseWidth = elseWidth - checkbox.getMeasuredWidth()
                        - dipToPx(8);
                // 如果是第一个控件，就不需要设置间距，需要设置间距的view可自行定义。
                if (rowLL.getChildCount() == 0) {
                    rowLL.addView(checkbox);
                } else {
                    checkbox.setLayoutParams(textViewLP);
                    rowLL.addView(checkbox);
                }
            }
        }

        ll_parent.removeView(rowLL);
        // 将最后可能出现的剩余布局加进去
        ll_parent.addView(rowLL);
    }

    /**
     * Joins the texts of the checked boxes in layout order, each followed by a comma, e.g. "A,C,".
     */
    private void dotijiao() {
        String str="";
        for(int i=0;i<mCheckBoxs.size();i++){
            if(mCheckBoxs.get(i).isChecked()){
                str=str+mCheckBoxs.get(i).getText().toString()+",";
            }
        }
        //把最后一位逗号去掉
        str=Utils.newdouhao(str);

        Intent intent = new Intent();
        intent.putExtra("data",str);
        setResult(RESULT_OK, intent);
        finish();
    }
}
