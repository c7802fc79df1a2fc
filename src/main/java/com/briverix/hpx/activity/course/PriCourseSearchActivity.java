/*
 * Shows the search form for custom courses and returns the chosen filters to the calling activity.
 * Only one time-frame toggle, one count preset and one price preset can be on at a time;
 * timeFrameFirst, countFirst and priceFirst track each selection. Presets only write numbers into
 * the editable range fields. submit rereads those fields, checks the count range and then the
 * price range, and finishes with the keyword, the time frame and both ranges as Intent extras.
 * Unlike the free-course form, it has no day selection and sends no date extra.
 */
package com.briverix.hpx.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverix.hpx.R;
import com.briverix.hpx.common.CommonUtil;

import java.math.BigDecimal;

/**
 * 私人定制课程--搜索界面
 *
 */
public class PriCourseSearchActivity extends Activity implements View.OnClickListener {
    private ImageView course_pri_back;
    private EditText course_search_pri_con;//搜索内容
    private TextView course_pri_search;
    private CheckedTextView course_search_pri_time5;
    private CheckedTextView course_search_pri_time6;
    private CheckedTextView course_search_pri_time7;
    private CheckedTextView course_search_pri_time_qua1;
    private CheckedTextView course_search_pri_time_qua2;
    private CheckedTextView course_search_pri_time_qua3;
    private CheckedTextView course_search_pri_time_qua4;
    private CheckedTextView course_search_free_count1;
    private CheckedTextView course_search_free_count2;
    private CheckedTextView course_search_free_count3;
    private CheckedTextView timeFrameFirst;//记录上次选择的时间段
    private EditText course_search_free_time_day1;//最低价格
    private EditText course_search_free_time_day2;//最高价格
    private CheckedTextView countFirst;//记录上次选择的上课次数
    /**
     * Null when no price preset is selected, otherwise the highlighted one, so settingPrice can
     * uncheck it when another preset is tapped.
     */
    private CheckedTextView priceFirst;//记录上次选择的价格
    private EditText course_search_pri_count1;//最少上课次数
    private EditText course_search_pri_count2;//最多上课次数
    private TextView course_search_pri_submit;
    
    private String serachCont;//搜索内容
    /**
     * Null until a time-frame button is first tapped and an empty string after one is deselected;
     * submit sends either as it is.
     */
    private String timeFrame;//时间段
    /**
     * The count and price strings are rewritten from the text fields on every submit, so values
     * set elsewhere last only until then.
     */
    private String countMin =  "1";//最少上课次数
    private String countMax;//最多上课次数
    private String priceMax;//最大值
    private String priceMin;//最小值 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pri_course_search);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() { 
        course_pri_back = (ImageView) findViewById(R.id.course_pri_back);
        course_pri_back.setOnClickListener(this);
        course_search_pri_con = (EditText) findViewById(R.id.course_search_pri_con);
        course_pri_search = (TextView) findViewById(R.id.course_pri_search);
        course_pri_search.setOnClickListener(this);
        course_search_free_time_day1 = (EditText) findViewById(R.id.course_search_free_time_day1);
        course_search_free_time_day2 = (EditText) findViewById(R.id.course_search_free_time_day2);
        course_search_pri_time5 = (CheckedTextView) findViewById(R.id.course_search_pri_time5);
        course_search_pri_time5.setOnClickListener(this);
        course_search_pri_time6 = (CheckedTextView) findViewById(R.id.course_search_pri_time6);
        course_search_pri_time6.setOnClickListener(this);
        course_search_pri_time7 = (CheckedTextView) findViewById(R.id.course_search_pri_time7);
        course_search_pri_time7.setOnClickListener(this);
        course_search_pri_time_qua1 = (CheckedTextView) findViewById(R.id.course_search_pri_time_qua1);
        course_search_pri_time_qua1.setOnClickListener(this);
        course_search_pri_time_qua2 = (CheckedTextView) findViewById(R.id.course_search_pri_time_qua2);
        course_search_pri_time_qua2.setOnClickListener(this);
        course_search_pri_time_qua3 = (CheckedTextView) findViewById(R.id.course_search_pri_time_qua3);
        course_search_pri_time_qua3.setOnClickListener(this);
        course_search_pri_time_qua4 = (CheckedTextView) findViewById(R.id.course_search_pri_time_qua4);
        course_search_pri_time_qua4.setOnClickListener(this);
        course_search_free_count1 = (CheckedTextView) findViewById(R.id.course_search_free_count1);
        course_search_free_count1.setOnClickListener(this);
        course_search_free_count2 = (CheckedTextView) findViewById(R.id.course_search_free_count2);
        course_search_free_count2.setOnClickListener(this);
        course_search_free_count3 = (CheckedTextView) findViewById(R.id.course_search_free_count3);
        course_search_free_count3.setOnClickListener(this);
        course_search_pri_count1 = (EditText) findViewById(R.id.course_search_pri_count1);
        course_search_pri_count2 = (EditText) findViewById(R.id.course_search_pri_count2);
        course_search_pri_submit = (TextView) findViewById(R.id.course_search_pri_submit);
        course_search_pri_submit.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The search text button and the confirm button both run submit.
        switch (v.getId()) {
        case R.id.course_search_pri_submit:
            submit(); 
            break;
        // Presets fill both count fields with the same number; a tap that deselects the preset has
        // settingCount clear them again.
        case R.id.course_search_free_count1://一节
            course_search_pri_count1.setText("1");
            course_search_pri_count2.setText("1");
            settingCount(course_search_free_count1);
            break;
        case R.id.course_search_free_count2://两节
            course_search_pri_count1.setText("2");
            course_search_pri_count2.setText("2");
            settingCount(course_search_free_count2);
            break;
        case R.id.course_search_free_count3://五节
            course_search_pri_count1.setText("5");
            course_search_pri_count2.setText("5");
            settingCount(course_search_free_count3);
            break;
        case R.id.course_pri_back:
            finish();
            break;
        case R.id.course_pri_search:
            submit(); 
            break;
        // Price presets write fixed bounds of 0..0, 0..1000 and 1001..3000 into the two price
        // fields. Each passes getprice, because equal bounds do not compare as less; for example,
        // "1001" and "3000" give a positive compareTo.
        case R.id.course_search_pri_time5:
            course_search_free_time_day1.setText("0");
            course_search_free_time_day2.setText("0");
            settingPrice(course_search_pri_time5);
            break;
        case R.id.course_search_pri_time6:
            course_search_free_time_day1.setText("0");
            course_search_free_time_day2.setText("1000");
            settingPrice(course_search_pri_time6);
            break;
        case R.id.course_search_pri_time7:
            course_search_free_time_day1.setText("1001");
            course_search_free_time_day2.setText("3000");
            settingPrice(course_search_pri_time7);
            break;
        // timeFrame is assigned before settingTimeFrame, so when the tap deselects, the empty
        // string set there is the value that stays.
        case R.id.course_search_pri_time_qua1://全天
            timeFrame = getResources().getString(R.string.times_all_day);
            settingTimeFrame(course_search_pri_time_qua1);
            break;
        case R.id.course_search_pri_time_qua2://上午
            timeFrame = getResources().getString(R.string.times_am);
            settingTimeFrame(course_search_pri_time_qua2);
            break;
        case R.id.course_search_pri_time_qua3://下午
            timeFrame = getResources().getString(R.string.times_pm);
            settingTimeFrame(course_search_pri_time_qua3);
            break;
        case R.id.course_search_pri_time_qua4://晚上
            timeFrame = getResources().getString(R.string.times_night);
            settingTimeFrame(course_search_pri_time_qua4);
            break;
        default:
            break;
        }
        
    }
    
    /**
     * 设置时间段的样式
     * @param checkedTextView
     */
    private void settingTimeFrame(CheckedTextView checkedTextView) {
        // Keeps at most one time-frame button checked: tapping the checked one clears both the
        // selection and timeFrame, and tapping another moves the check to it and unchecks the
        // previous one.
        if (timeFrameFirst != null) {
            if (checkedTextView.isChecked()) {
                checkedTextView.setChecked(false);
                checkedTextView.setBackground(getResources().getDrawable(R.drawable.search_shape_btn));
                timeFrameFirst = null;
                timeFrame = "";
            } else {
                checkedTextView.setChecked(true);
                checkedTextView.setBackground(getResources().getDrawable(R.drawable.search_shape_btn_selected));
                timeFrameFirst.setBackground(getResources().getDrawable(R.drawable.search_shape_btn));
                timeFrameFirst.setChecked(false);
                timeFrameFirst = checkedTextView;
            }
        } else {
            checkedTextView.setBackground(getResources().getDrawable(R.drawable.search_shape_btn_selected));
            checkedTextView.setChecked(true);
            timeFrameFirst = checkedTextView;
        }
    }

    /**
     * 设置上课次数的样式
     * @param checkedTextView
     */
    private void settingCount(CheckedTextView checkedTextView) {
        if (countFirst != null) {
            if (checkedTextView.isChecked()) {
                checkedTextView.setChecked(false);
                checkedTextView.setBackground(getResources().getDrawable(R.drawable.search_shape_btn));
                course_search_pri_count1.setText("");
                course_search_pri_count2.setText("");
                countFirst = null;
                // getCount rereads the fields at submit and overwrites these, so the cleared
                // fields decide what is sent.
                countMin =  "1";
                countMax = "";
            } else {
                checkedTextView.setChecked(true);
                checkedTextView.setBackground(getResources().getDrawable(R.drawable.search_shape_btn_selected));
                countFirst.setBackground(getResources().getDrawable(R.drawable.search_shape_btn));
                countFirst.setChecked(false);
                countFirst = checkedTextView;
            }
        } else {
            checkedTextView.setBackground(getResources().getDrawable(R.drawable.search_shape_btn_selected));
            checkedTextView.setChecked(true);
            countFirst = checkedTextView;
        }
    }
    
    /**
     * 设置价格样式
     * @param checkedTextView
     */
    private void settingPrice(CheckedTextView checkedTextView) {
        // Same single-selection rule as settingCount, applied to the three price presets through
        // priceFirst.
        if (priceFirst != null) {
            if (checkedTextView.isChecked()) {
                checkedTextView.setChecked(false);
                checkedTextView.setBackground(getResources().getDrawable(R.drawable.search_shape_btn));
                course_search_free_time_day1.setText("");
                course_search_free_time_day2.setText("");
                priceFirst = null;
                // getprice replaces these from the now empty fields at submit, so after a deselect
                // both price extras go out as empty strings, not this "1".
                priceMin =  "1";
                priceMax = "";
            } else {
                checkedTextView.setChecked(true);
                checkedTextView.setBackground(getResources().getDrawable(R.drawable.search_shape_btn_selected));
                priceFirst.setBackground(getResources().getDrawable(R.drawable.search_shape_btn));
                priceFirst.setChecked(false);
                priceFirst = checkedTextView;
            }
        } else {
            checkedTextView.setBackground(getResources().getDrawable(R.drawable.search_shape_btn_selected));
            checkedTextView.setChecked(true);
            priceFirst = checkedTextView;
        }
    }
    
    
    /**
     * 获取输入框中搜索的内容
     */
    private void getSearch(){
        // An empty search box gives an empty string, which submit still sends.
        serachCont = "" + course_search_pri_con.getText().toString();
    }
    
    /**
     * 获取课程数量
     */
    private boolean getCount(){
        boolean valid = true;
        // Fields are read on each call, so hand-typed values override the last preset.
        countMax =  "" + course_search_pri_count2.getText().toString();
        countMin = "" + course_search_pri_count1.getText().toString();
        // An empty maximum skips the check; a maximum given alone gets the minimum "1", so "3"
        // yields the range 1..3.
        if(countMax != null&& !"".equals(countMax)){
            if(countMin == null||"".equals(countMin)){
                countMin = "1";
            }
            // Both strings must be numeric text here, since the BigDecimal constructor throws
            // NumberFormatException for anything else.
            BigDecimal max = new BigDecimal(countMax);
            BigDecimal min = new BigDecimal(countMin);
            // Equal bounds pass; a minimum above the maximum shows a toast and returns false.
            if(max.compareTo(min) < 0){
                valid = false;
                CommonUtil.showToast(getApplicationContext(), "最大值不得小于最小值");
            }
        }
        return valid;
    }

    /**
     * 获取选择的价格
     */
    private boolean getprice() {
        // Same rule applied to price: an empty maximum skips the check, and an empty minimum
        // becomes "1", so a maximum of "500" alone gives the range 1..500. The bounds compare as
        // BigDecimal, so a price too long for an int still compares.
        boolean valid = true;
        // Reads the same fields the price presets fill, so a typed range overrides the preset that
        // filled them.
        priceMax = "" + course_search_free_time_day2.getText().toString();
        priceMin = "" + course_search_free_time_day1.getText().toString();
        if (priceMax != null && !"".equals(priceMax)) {
            if (priceMin == null || "".equals(priceMin)) {
                priceMin = "1";
            }
            BigDecimal max = new BigDecimal(priceMax);
            BigDecimal min = new BigDecimal(priceMin);
            // A typed minimum of "3000" with a maximum of "1001" fails here and keeps the screen
            // open.
            if (max.compareTo(min) < 0) {
                valid = false;
                CommonUtil.showToast(getApplicationContext(), "最大值不得小于最小值");
            }
        }
        return valid;
    }
    
    /**
     * 决定提交 
     */
    private void submit() {
        getSearch();
        // The && short-circuits: when the count range fails, getprice never runs, so only one
        // toast appears and the price fields are not reread until the next submit.
        if(getCount() && getprice()){
            Intent intent = new Intent();
            intent.putExtra("serachCont", serachCont);
            intent.putExtra("timeFrame", timeFrame);
            intent.putExtra("countMin", countMin);
            intent.putExtra("countMax", countMax);
            intent.putExtra("priceMin", priceMin);
            intent.putExtra("priceMax", priceMax);
            // Code 0 equals Activity.RESULT_CANCELED, as does the back path through a plain finish
            // that returns no data, so the caller tells a submitted search apart by the non-null
            // Intent.
            setResult(0, intent);
            finish();
        }
    }
    
}
