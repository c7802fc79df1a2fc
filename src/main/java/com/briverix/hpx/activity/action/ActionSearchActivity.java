/*
 * Collects an activity search filter (keyword, a price range and a start/end date) and returns it
 * to the calling screen. init binds the views and routes every click to onClick. Price preset
 * buttons write a fixed min/max into the two price fields, and settingPrice keeps at most one
 * preset highlighted. On search or confirm, submit reads the keyword, validates the dates and
 * prices, and only then returns the values as Intent extras and closes.
 */
package com.briverix.hpx.activity.action;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverix.hpx.R;
import com.briverix.hpx.common.CommonUtil;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * 活动搜索页面
 */
public class ActionSearchActivity extends Activity implements
        android.view.View.OnClickListener {
	private ImageView course_action_back;
	private EditText course_search_action_con;
	private TextView course_action_search;
	private EditText course_search_action_price1;
	private EditText course_search_action_price2;
	private CheckedTextView course_search_action_time5;
	private CheckedTextView course_search_action_time6;
	private CheckedTextView course_search_action_time7;
	private TextView course_search_action_time_day1;
	private TextView course_search_action_time_day2;
	private TextView course_search_pri_submit;
	/**
	 * Filter values filled from the views by getSearch, getDate and getprice during submit, then
	 * sent back under extras keys spelled the same way.
	 */
	private String serachCont;
	private String priceMin;
	private String priceMax;
	private String timeStart;
	private String timeEnd;
	/**
	 * The price preset button that is currently checked, or null when none is; settingPrice keeps
	 * this in step with the buttons' checked state.
	 */
	private CheckedTextView priceFirst;
	/**
	 * Captured once in init, so every date dialog opens on the day the screen was created, not on
	 * the last date chosen.
	 */
	private Calendar calendar;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_search);

		init();
	}

	/**
	 * Must run after setContentView, because every findViewById here looks up the layout set in
	 * onCreate.
	 */
	private void init() {
		calendar = Calendar.getInstance();
		context = this;
		course_action_back = (ImageView) findViewById(R.id.course_action_back);
		course_action_back.setOnClickListener(this);
		course_search_action_con = (EditText) findViewById(R.id.course_search_action_con);
		course_action_search = (TextView) findViewById(R.id.course_action_search);
		course_action_search.setOnClickListener(this);
		course_search_action_price1 = (EditText) findViewById(R.id.course_search_action_price1);
		course_search_action_price2 = (EditText) findViewById(R.id.course_search_action_price2);
		course_search_action_time5 = (CheckedTextView) findViewById(R.id.course_search_action_time5);
		course_search_action_time5.setOnClickListener(this);
		course_search_action_time6 = (CheckedTextView) findViewById(R.id.course_search_action_time6);
		course_search_action_time6.setOnClickListener(this);
		course_search_action_time7 = (CheckedTextView) findViewById(R.id.course_search_action_time7);
		course_search_action_time7.setOnClickListener(this);
		course_search_action_time_day1 = (TextView) findViewById(R.id.course_search_action_time_day1);
		course_search_action_time_day1.setOnClickListener(this);
		course_search_action_time_day2 = (TextView) findViewById(R.id.course_search_action_time_day2);
		course_search_action_time_day2.setOnClickListener(this);
		course_search_pri_submit = (TextView) findViewById(R.id.course_search_pri_submit);
		course_search_pri_submit.setOnClickListener(this);
	}

	/**
	 * 费用（单选）
	 */
	private void settingPrice(CheckedTextView textview) {
		// Only one preset can be checked at a time, and priceFirst points to it, so a checked
		// textview here is the current preset being tapped again.
		if (priceFirst != null) {
			if (textview.isChecked()) {
				textview.setChecked(false);
				textview.setBackground(getResources().getDrawable(
						R.drawable.search_shape_btn));
				// 自定义费用时的清空最后一次输入文本框内的文本
				course_search_action_price1.setText("");
				course_search_action_price2.setText("");
				priceFirst = null;
				// These reset values do not reach the result, because getprice re-reads both price
				// fields (now empty) on submit and overwrites them.
				priceMin = "1";
				priceMax = "";
			} else {
				// A different preset was tapped: highlight it, un-highlight and uncheck the old
				// one, and make it the new current preset.
				textview.setChecked(true);
				textview.setBackground(getResources().getDrawable(
						R.drawable.search_shape_btn_selected));
				priceFirst.setBackground(getResources().getDrawable(
						R.drawable.search_shape_btn));
				priceFirst.setChecked(false);
				priceFirst = textview;
			}
		} else {
			// No preset was selected yet, so this tap simply selects it.
			textview.setBackground(getResources().getDrawable(
					R.drawable.search_shape_btn_selected));
			textview.setChecked(true);
			priceFirst = textview;
		}
	}

	/**
	 * 获取搜索内容
	 */
	private void getSearch() {
		// Empty input gives an empty keyword rather than failing, so a search with no text still
		// goes through.
		serachCont = "" + course_search_action_con.getText().toString();
	}

	/**
	 * 获取时间范围字符串
	 */
	private boolean getDate() {
		boolean valid = true;
		timeStart = course_search_action_time_day1.getText().toString();
		timeEnd = course_search_action_time_day2.getText().toString();
		// The dates are plain zero-padded year-month-day strings, so comparing the strings gives
		// the same order as comparing the dates. For example, month 09 sorts before month 10. If
		// the end field is empty and the start field is not, the end string sorts first and the
		// search is rejected.
		if (timeEnd.compareTo(timeStart) < 0) {
			valid = false;
			CommonUtil.showToast(getApplicationContext(), "结束日期不得小于开始日期");
		}
		return valid;
	}

	/**
	 * 获取费用字符串
	 */
	private boolean getprice() {
		boolean valid = true;
		// Field price2 holds the maximum and price1 holds the minimum. They are only compared when
		// a maximum is given. With an empty maximum, both values are returned as typed.
		priceMax = "" + course_search_action_price2.getText().toString();
		priceMin = "" + course_search_action_price1.getText().toString();
		if (priceMax != null && !"".equals(priceMax)) {
			// A missing minimum defaults to 1. For example, a maximum of 500 becomes the range 1
			// to 500, which is valid. A maximum of 0 becomes 1 to 0, which is rejected with a
			// toast.
			if (priceMin == null || "".equals(priceMin)) {
				priceMin = "1";
			}
			BigDecimal max = new BigDecimal(priceMax);
			BigDecimal min = new BigDecimal(priceMin);
			if (max.compareTo(min) < 0) {
				valid = false;
				CommonUtil.showToast(getApplicationContext(), "最大值不得小于最小值");
			}
		}
		return valid;
	}

	/**
	 * 活动搜索执行函数
	 */
	private void submit() {
		getSearch();
		// The && means that when the dates fail, getprice is not called, so the user sees only one
		// toast.
		if (getDate()&&getprice()) {
			Intent intent = new Intent();
			intent.putExtra("serachCont", serachCont);
			intent.putExtra("priceMin", priceMin);
			intent.putExtra("priceMax", priceMax);
			intent.putExtra("timeStart", timeStart);
			intent.putExtra("timeEnd", timeEnd);
			// The result carries code 0, and the caller gets the filter only through these extras.
			setResult(0, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**返回键*/
		case R.id.course_action_back:
			finish();
			break;
		/**搜索*/
		case R.id.course_action_search:
			submit();
			break;
		/**免费**/
		case R.id.course_search_action_time5:
			// The preset values are written first and settingPrice runs second. A second tap on
			// the same preset therefore writes the values again, and settingPrice then clears both
			// fields.
			course_search_action_price1.setText("0");
			course_search_action_price2.setText("0");
			settingPrice(course_search_action_time5);
			break;
		/**费用0-1000**/
		case R.id.course_search_action_time6:
			course_search_action_price1.setText("0");
			course_search_action_price2.setText("1000");
			settingPrice(course_search_action_time6);
			break;
		/**费用1001-3000**/
		case R.id.course_search_action_time7:
			course_search_action_price1.setText("1001");
			course_search_action_price2.setText("3000");
			settingPrice(course_search_action_time7);
			break;
			/** 时期1 */
			case R.id.course_search_action_time_day1:
				DatePickerDialog startDatePicker = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                int dayOfMonth) {
                            // monthOfYear starts at 0, so 1 is added, and the month and day are
                            // padded to two digits. For example, month index 2 and day 7 give the
                            // text "-03-07", which keeps getDate's string comparison correct.
                            course_search_action_time_day1.setText(year + "-" + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			// Days before today cannot be picked. The lower bound is set one second before the
			// current time.
			startDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            startDatePicker.show();
			break;
			
			/** 时期2 */
			case R.id.course_search_action_time_day2:
				DatePickerDialog endDatePicker = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                int dayOfMonth) {
                            System.out.println("data---select year:" + year + ";month:" + monthOfYear + 1 + ";day:" + dayOfMonth);
                            course_search_action_time_day2.setText(year + "-" + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			// The end date has the same lower bound as the start date. Ordering between the two is
			// checked only later, in getDate.
			endDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            endDatePicker.show();
			break;
		/**活动搜索确认*/
		case R.id.course_search_pri_submit:
			submit();
			break;
		default:
			break;
		}
	}
}
