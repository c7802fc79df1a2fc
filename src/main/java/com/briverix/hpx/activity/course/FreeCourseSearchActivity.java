/*
 * Shows a search form for free courses and hands the chosen filters back to the activity that
 * started it. initData labels seven day toggles from the timestamps returned by
 * CommonUtil.getDayBetween(7), and every click goes to onClick. Any number of day toggles can be
 * on at once, while only one time-frame toggle and one count preset can be on. The time-frame and
 * count toggles each track their selection through a field that points at the currently
 * highlighted view. submit gathers the keyword, the checked days and the count range, and checks
 * the range. Only if the range is valid does it return them as Intent extras and close the screen.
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
import java.text.SimpleDateFormat;

/**
 * 免费课程--搜索界面
 *
 */
public class FreeCourseSearchActivity extends Activity implements View.OnClickListener{

    private ImageView course_back;
    private EditText course_search_free_con;//搜索内容
    private TextView course_free_search;//搜索
    private CheckedTextView course_search_free_time1;
    private CheckedTextView course_search_free_time2;
    private CheckedTextView course_search_free_time3;
    private CheckedTextView course_search_free_time4;
    private CheckedTextView course_search_free_time5;
    private CheckedTextView course_search_free_time6;
    private CheckedTextView course_search_free_time7;
    /**
     * Two formats over the same timestamps: the short one labels the day buttons and the full one
     * builds the date string in getTime, so a button's label and the date sent for it always come
     * from the same dates entry.
     */
    private SimpleDateFormat simpleDateFormatDay;
    private SimpleDateFormat simpleDateFormatYearDay;
    /**
     * Indexed 0 through 6 here and in getTime, so the array must hold at least seven entries or
     * initData throws ArrayIndexOutOfBoundsException.
     */
    private long dates[];// 时间集合
    private TextView course_search_free_submit;//确定按钮
    private CheckedTextView course_search_free_time_qua1;
    private CheckedTextView course_search_free_time_qua2;
    private CheckedTextView course_search_free_time_qua3;
    private CheckedTextView course_search_free_time_qua4;
    private CheckedTextView course_search_free_count1;
    private CheckedTextView course_search_free_count2;
    private CheckedTextView course_search_free_count3;
    /**
     * Null when no time frame is selected, otherwise the one highlighted time-frame view, so
     * settingTimeFrame can uncheck it when another is tapped.
     */
    private CheckedTextView timeFrameFirst;//记录上次选择的时间段
    /**
     * Same role as timeFrameFirst for the three count presets, read and reset only by
     * settingCount.
     */
    private CheckedTextView countFirst;//记录上次选择的上课次数
    private EditText course_search_free_time_day1;//最少上课次数
    private EditText course_search_free_time_day2;//最多上课次数
    
    private String serachCont;//搜索内容
    private String date = "";//选择的日期
    /**
     * Null until a time-frame button is first tapped and an empty string after one is deselected;
     * submit sends either value as it is.
     */
    private String timeFrame;//时间段
    private String countMax;//最多上课次数
    /**
     * getCount overwrites both count strings from the text fields before submit reads them, so
     * this starting value is replaced on every submit.
     */
    private String countMin =  "1";//最少上课次数
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_search);
        initData();
    }

    private void initData() {
        simpleDateFormatDay = new SimpleDateFormat("MM-dd");
        simpleDateFormatYearDay = new SimpleDateFormat("yyyy-MM-dd");
        // SimpleDateFormat.format receives each entry boxed as a Long, which it treats as
        // milliseconds since the epoch.
        dates = CommonUtil.getDayBetween(7);
        course_back = (ImageView) findViewById(R.id.course_back);
        course_back.setOnClickListener(this);
        course_search_free_con = (EditText) findViewById(R.id.course_search_free_con);
        course_free_search = (TextView) findViewById(R.id.course_free_search);
        course_free_search.setOnClickListener(this);
        course_search_free_submit = (TextView) findViewById(R.id.course_search_free_submit);
        course_search_free_submit.setOnClickListener(this);
        course_search_free_time1 = (CheckedTextView) findViewById(R.id.course_search_free_time1);
        course_search_free_time1.setOnClickListener(this);
        course_search_free_time1.setText(simpleDateFormatDay.format(dates[0]));
        course_search_free_time2 = (CheckedTextView) findViewById(R.id.course_search_free_time2);
        course_search_free_time2.setText(simpleDateFormatDay.format(dates[1]));
        course_search_free_time2.setOnClickListener(this);
        course_search_free_time3 = (CheckedTextView) findViewById(R.id.course_search_free_time3);
        course_search_free_time3.setText(simpleDateFormatDay.format(dates[2]));
        course_search_free_time3.setOnClickListener(this);
        course_search_free_time4 = (CheckedTextView) findViewById(R.id.course_search_free_time4);
        course_search_free_time4.setText(simpleDateFormatDay.format(dates[3]));
        course_search_free_time4.setOnClickListener(this);
        course_search_free_time5 = (CheckedTextView) findViewById(R.id.course_search_free_time5);
        course_search_free_time5.setText(simpleDateFormatDay.format(dates[4]));
        course_search_free_time5.setOnClickListener(this);
        course_search_free_time6 = (CheckedTextView) findViewById(R.id.course_search_free_time6);
        course_search_free_time6.setText(simpleDateFormatDay.format(dates[5]));
        course_search_free_time6.setOnClickListener(this);
        course_search_free_time7 = (CheckedTextView) findViewById(R.id.course_search_free_time7);
        course_search_free_time7.setText(simpleDateFormatDay.format(dates[6]));
        course_search_free_time7.setOnClickListener(this);
        course_search_free_time_qua1 = (CheckedTextView) findViewById(R.id.course_search_free_time_qua1);
        course_search_free_time_qua1.setOnClickListener(this);
        course_search_free_time_qua2 = (CheckedTextView) findViewById(R.id.course_search_free_time_qua2);
        course_search_free_time_qua2.setOnClickListener(this);
        course_search_free_time_qua3 = (CheckedTextView) findViewById(R.id.course_search_free_time_qua3);
        course_search_free_time_qua3.setOnClickListener(this);
        course_search_free_time_qua4 = (CheckedTextView) findViewById(R.id.course_search_free_time_qua4);
        course_search_free_time_qua4.setOnClickListener(this);
        course_search_free_count1 = (CheckedTextView) findViewById(R.id.course_search_free_count1);
        course_search_free_count1.setOnClickListener(this);
        course_search_free_count2 = (CheckedTextView) findViewById(R.id.course_search_free_count2);
        course_search_free_count2.setOnClickListener(this);
        course_search_free_count3 = (CheckedTextView) findViewById(R.id.course_search_free_count3);
        course_search_free_count3.setOnClickListener(this);
        course_search_free_time_day1 = (EditText) findViewById(R.id.course_search_free_time_day1);
        course_search_free_time_day2 = (EditText) findViewById(R.id.course_search_free_time_day2);
    }

    @Override
    public void onClick(View v) {
        // The search text button and the confirm button both lead to submit, so either one checks
        // and returns the same filters.
        switch (v.getId()) {
        case R.id.course_back:
            finish();
            break;
        case R.id.course_free_search:
          submit();
            break;
        case R.id.course_search_free_time1:
            settingTime(course_search_free_time1);
            break;
        case R.id.course_search_free_time2:
            settingTime(course_search_free_time2);
            break;
        case R.id.course_search_free_time3:
            settingTime(course_search_free_time3);
            break;
        case R.id.course_search_free_time4:
            settingTime(course_search_free_time4);
            break;
        case R.id.course_search_free_time5:
            settingTime(course_search_free_time5);
            break;
        case R.id.course_search_free_time6:
            settingTime(course_search_free_time6);
            break;
        case R.id.course_search_free_time7:
            settingTime(course_search_free_time7);
            break;
        // timeFrame is set before settingTimeFrame runs so that, when this tap deselects the
        // already selected button, the empty string written there replaces this value; calling
        // them the other way round would leave the deselected frame in timeFrame.
        case R.id.course_search_free_time_qua1://全天
            timeFrame = getResources().getString(R.string.times_all_day);
            settingTimeFrame(course_search_free_time_qua1);
            break;
        case R.id.course_search_free_time_qua2://上午
            timeFrame = getResources().getString(R.string.times_am);
            settingTimeFrame(course_search_free_time_qua2);
            break;
        case R.id.course_search_free_time_qua3://下午
            timeFrame = getResources().getString(R.string.times_pm);
            settingTimeFrame(course_search_free_time_qua3);
            break;
        case R.id.course_search_free_time_qua4://晚上
            timeFrame = getResources().getString(R.string.times_night);
            settingTimeFrame(course_search_free_time_qua4);
            break;
        // A preset writes the same number into the minimum and maximum fields before the toggle
        // logic; if the tap deselects the preset, settingCount clears both fields again, so
        // getCount finds them empty and skips its check.
        case R.id.course_search_free_count1://一节
            course_search_free_time_day1.setText("1");
            course_search_free_time_day2.setText("1");
            settingCount(course_search_free_count1);
            break;
        case R.id.course_search_free_count2://两节
            course_search_free_time_day1.setText("2");
            course_search_free_time_day2.setText("2");
            settingCount(course_search_free_count2);
            break;
        case R.id.course_search_free_count3://五节
            course_search_free_time_day1.setText("5");
            course_search_free_time_day2.setText("5");
            settingCount(course_search_free_count3);
            break;
            case R.id.course_search_free_submit:
            submit();
            break;

        default:
            break;
        }
    }
    
    /**
     * 获取输入框中搜索的内容
     */
    private void getSearch(){
        // An empty search box gives an empty string, which submit still sends.
        serachCont = "" + course_search_free_con.getText().toString();
    }
    
    /**
     * 获取选择的时间
     */
    private void getTime(){
        // Reset first so each submit rebuilds the list from the current toggle states instead of
        // appending to an earlier result.
        date = "";
        // Days are appended in button order, each followed by a comma, so checking the first and
        // third buttons gives formatted dates[0], a comma, formatted dates[2] and one more comma.
        if(course_search_free_time1.isChecked()){
            date = date + simpleDateFormatYearDay.format(dates[0]) + ",";
        }
        if(course_search_free_time2.isChecked()){
            date = date + simpleDateFormatYearDay.format(dates[1]) + ",";
        }
        if(course_search_free_time3.isChecked()){
            date = date + simpleDateFormatYearDay.format(dates[2]) + ",";
        }
        if(course_search_free_time4.isChecked()){
            date = date + simpleDateFormatYearDay.format(dates[3]) + ",";
        }
        if(course_search_free_time5.isChecked()){
            date = date + simpleDateFormatYearDay.format(dates[4]) + ",";
        }
        if(course_search_free_time6.isChecked()){
            date = date + simpleDateFormatYearDay.format(dates[5]) + ",";
        }
        if(course_search_free_time7.isChecked()){
            date = date + simpleDateFormatYearDay.format(dates[6]) + ",";
        }
        // Drops the final comma; with no day checked the string stays empty and is sent that way.
        if(date != null && !"".equals(date)){
            date = date.substring(0, date.length()-1);
        }
    }
    
    /**
     * 设置日期的样式
     * @param checkedTextView
     */
    private void settingTime(CheckedTextView checkedTextView) {
        // Day buttons toggle on their own, so any number of the seven can be checked at once; the
        // background drawable follows the checked state.
        if (checkedTextView.isChecked()) {
            checkedTextView.setChecked(false);
            checkedTextView.setBackground(getResources().getDrawable(R.drawable.search_shape_btn));
        } else {
            checkedTextView.setChecked(true);
            checkedTextView.setBackground(getResources().getDrawable(R.drawable.search_shape_btn_selected));
        }
    }
    
    /**
     * 设置时间段的样式
     * @param checkedTextView
     */
    private void settingTimeFrame(CheckedTextView checkedTextView) {
        // Keeps at most one time-frame button checked: tapping the checked one unchecks it and
        // clears timeFrame, while tapping another checks it and unchecks the previous one. For
        // example, with morning selected, tapping afternoon leaves only afternoon checked and
        // timeFrameFirst pointing at it.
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
                course_search_free_time_day1.setText("");
                course_search_free_time_day2.setText("");
                countFirst = null;
                // getCount rereads both text fields at submit and overwrites these two values, so
                // the cleared fields are what decide the submitted range.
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
     * 获取课程数量
     */
    private boolean getCount(){
        boolean valid = true;
        // The fields are read on each call, so a range typed by hand overrides whatever preset was
        // last tapped.
        countMax =  "" + course_search_free_time_day2.getText().toString();
        countMin = "" + course_search_free_time_day1.getText().toString();
        // An empty maximum means no upper bound: the check is skipped, countMax is sent as an
        // empty string and countMin keeps the field text, which may be empty too.
        if(countMax != null&& !"".equals(countMax)){
            // A maximum given alone gets the minimum "1", so a maximum of "3" yields the range
            // 1..3.
            if(countMin == null||"".equals(countMin)){
                countMin = "1";
            }
            // Compared as BigDecimal, so a count too long for an int still compares.
            BigDecimal max = new BigDecimal(countMax);
            // Both strings must be numeric text at this point, since the BigDecimal constructor
            // throws NumberFormatException for anything else.
            BigDecimal min = new BigDecimal(countMin);
            // Equal bounds pass, so the presets 1/1, 2/2 and 5/5 are valid; a minimum of "5" with
            // a maximum of "2" fails, shows the toast and keeps the screen open.
            if(max.compareTo(min) < 0){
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
        // Each getter refreshes its fields before the extras are built, so the values sent are the
        // ones just read and checked.
        getSearch();
        getTime();
        boolean counted = getCount();
        // Debug output to standard out only; it has no effect on the result.
        System.out.println("getCount()-------"+counted);
        System.out.println("serachCont--->>>"+serachCont+"----timeFrame->>>>"+timeFrame+"----countMax----->>>>"+countMax+"---countMin----->>>"+countMin
                +"----date----->>>>"+date);
        if(counted){
            Intent intent = new Intent();
            intent.putExtra("serachCont", serachCont);
            intent.putExtra("timeFrame", timeFrame);
            intent.putExtra("date", date);
            intent.putExtra("countMin", countMin);
            intent.putExtra("countMax", countMax);
            // Result code 0 equals Activity.RESULT_CANCELED, the same code the back button path
            // gets from a plain finish with no data, so a caller tells a submitted search apart by
            // the non-null Intent rather than by the code.
            setResult(0, intent);
            finish();
        }
    }
}
