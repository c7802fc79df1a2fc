/*
 * Collects a course-list search filter (keyword, time-of-day slot, lesson-count range and price
 * range) and returns it to the calling screen. Each group of preset buttons pairs with a settingX
 * method that toggles single selection and tracks the current button. Count and price presets also
 * fill the min/max text fields, and the time-slot presets set timeFrame from string resources.
 * submit then re-reads the text fields, validates each range, and only on success returns six
 * extras and finishes.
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
 * 课程列表搜索页面
 */
public class FormalCourseSearchActivity extends Activity implements
		android.view.View.OnClickListener {
	private ImageView course_formal_back;
	private EditText course_search_formal_con;
	private TextView course_formal_search;
	private EditText course_search_formal_time_day1;
	private EditText course_search_formal_time_day2;
	private CheckedTextView course_search_formal_time5;
	private CheckedTextView course_search_formal_time6;
	private CheckedTextView course_search_formal_time7;
	private CheckedTextView course_search_free_count1;
	private CheckedTextView course_search_free_count2;
	private CheckedTextView course_search_free_count3;
	private CheckedTextView course_search_formal_time_qua1;
	private CheckedTextView course_search_formal_time_qua2;
	private CheckedTextView course_search_formal_time_qua3;
	private CheckedTextView course_search_formal_time_qua4;
	private EditText course_search_formal_count1;
	private EditText course_search_formal_count2;
	private TextView course_search_formal_submit;
	private String serachCont;// 搜索内容
	/**
	 * Starts empty, so no time slot is sent unless a slot button is selected. Deselecting a slot
	 * returns it to empty.
	 */
	private String timeFrame = ""; // 时间段
	private String countMax;// 课时最大值
	/**
	 * Defaults to 1, but getCount replaces it with the field's text on every submit.
	 */
	private String countMin = "1";// 课时最小值
	private String priceMax;// 费用最大值
	private String priceMin;// 费用最小值
	/**
	 * Each of these three fields points to the checked button in its group, or is null. Each
	 * setting method keeps at most one button per group checked.
	 */
	private CheckedTextView timeFrameFirst;
	private CheckedTextView countFirst;
	private CheckedTextView priceFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formal_course_search);
		init();
	}

	private void init() {
		course_formal_back = (ImageView) findViewById(R.id.course_formal_back);
		course_formal_back.setOnClickListener(this);
		course_search_formal_con = (EditText) findViewById(R.id.course_search_formal_con);
		course_formal_search = (TextView) findViewById(R.id.course_formal_search);
		course_formal_search.setOnClickListener(this);

		course_search_formal_time_day1 = (EditText) findViewById(R.id.course_search_formal_time_day1);
		course_search_formal_time_day2 = (EditText) findViewById(R.id.course_search_formal_time_day2);
		course_search_formal_time5 = (CheckedTextView) findViewById(R.id.course_search_formal_time5);
		course_search_formal_time5.setOnClickListener(this);
		course_search_formal_time6 = (CheckedTextView) findViewById(R.id.course_search_formal_time6);
		course_search_formal_time6.setOnClickListener(this);
		course_search_formal_time7 = (CheckedTextView) findViewById(R.id.course_search_formal_time7);
		course_search_formal_time7.setOnClickListener(this);

		course_search_formal_time_qua1 = (CheckedTextView) findViewById(R.id.course_search_formal_time_qua1);
		course_search_formal_time_qua1.setOnClickListener(this);
		course_search_formal_time_qua2 = (CheckedTextView) findViewById(R.id.course_search_formal_time_qua2);
		course_search_formal_time_qua2.setOnClickListener(this);
		course_search_formal_time_qua3 = (CheckedTextView) findViewById(R.id.course_search_formal_time_qua3);
		course_search_formal_time_qua3.setOnClickListener(this);
		course_search_formal_time_qua4 = (CheckedTextView) findViewById(R.id.course_search_formal_time_qua4);
		course_search_formal_time_qua4.setOnClickListener(this);
		course_search_free_count1 = (CheckedTextView) findViewById(R.id.course_search_free_count1);
		course_search_free_count1.setOnClickListener(this);
		course_search_free_count2 = (CheckedTextView) findViewById(R.id.course_search_free_count2);
		course_search_free_count2.setOnClickListener(this);
		course_search_free_count3 = (CheckedTextView) findViewById(R.id.course_search_free_count3);
		course_search_free_count3.setOnClickListener(this);

		course_search_formal_count1 = (EditText) findViewById(R.id.course_search_formal_count1);
		course_search_formal_count2 = (EditText) findViewById(R.id.course_search_formal_count2);
		course_search_formal_submit = (TextView) findViewById(R.id.course_search_formal_submit);
		course_search_formal_submit.setOnClickListener(this);
	}

	/**
	 * 时间段（单选）
	 */
	private void settingTimeFrame(CheckedTextView textview) {
		// A checked textview can only be the current slot, so tapping it again deselects it.
		// Tapping a different slot moves the selection to that slot.
		if (timeFrameFirst != null) {
			if (textview.isChecked()) {
				textview.setChecked(false);
				textview.setBackground(getResources().getDrawable(
						R.drawable.search_shape_btn));
				// timeFrame was already set by onClick before this call, so deselecting must reset
				// it here, or the slot would still be sent.
				timeFrameFirst = null;
				timeFrame = "";
			} else {
				textview.setChecked(true);
				textview.setBackground(getResources().getDrawable(
						R.drawable.search_shape_btn_selected));
				timeFrameFirst.setBackground(getResources().getDrawable(
						R.drawable.search_shape_btn));
				timeFrameFirst.setChecked(false);
				timeFrameFirst = textview;
			}
		} else {
			textview.setBackground(getResources().getDrawable(
					R.drawable.search_shape_btn_selected));
			textview.setChecked(true);
			timeFrameFirst = textview;
		}
	}

	/**
	 * 课时（单选）
	 */
	private void settingCount(CheckedTextView textview) {
		// Same toggle logic as settingTimeFrame, except that deselecting also clears both count
		// fields.
		if (countFirst != null) {
			if (textview.isChecked()) {
				textview.setChecked(false);
				textview.setBackground(getResources().getDrawable(
						R.drawable.search_shape_btn));
				// 自定义课时时的清空最后一次输入文本框内的文本
				course_search_formal_count1.setText("");
				course_search_formal_count2.setText("");
				countFirst = null;
				countMin = "1";
				// getCount re-reads the emptied fields on submit, so this reset does not reach the
				// result.
				countMax = "";
			} else {
				textview.setChecked(true);
				textview.setBackground(getResources().getDrawable(
						R.drawable.search_shape_btn_selected));
				countFirst.setBackground(getResources().getDrawable(
						R.drawable.search_shape_btn));
				countFirst.setChecked(false);
				countFirst = textview;
			}
		} else {
			textview.setBackground(getResources().getDrawable(
					R.drawable.search_shape_btn_selected));
			textview.setChecked(true);
			countFirst = textview;
		}
	}

	/**
	 * 费用（单选）
	 */
	private void settingPrice(CheckedTextView textview) {
		if (priceFirst != null) {
			if (textview.isChecked()) {
				textview.setChecked(false);
				textview.setBackground(getResources().getDrawable(
						R.drawable.search_shape_btn));
				// 自定义费用时的清空最后一次输入文本框内的文本
				course_search_formal_time_day1.setText("");
				course_search_formal_time_day2.setText("");
				// The fields holding the price range are named time_day1 and time_day2;
				// deselecting a price preset empties them.
				priceFirst = null;
				priceMin = "1";
				priceMax = "";
			} else {
				textview.setChecked(true);
				textview.setBackground(getResources().getDrawable(
						R.drawable.search_shape_btn_selected));
				priceFirst.setBackground(getResources().getDrawable(
						R.drawable.search_shape_btn));
				priceFirst.setChecked(false);
				priceFirst = textview;
			}
		} else {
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
		serachCont = "" + course_search_formal_con.getText().toString();
	}

	/**
	 * 获取费用字符串
	 */
	private boolean getprice() {
		boolean valid = true;
		// Prices come from the time_day fields: day2 holds the maximum and day1 the minimum.
		priceMax = "" + course_search_formal_time_day2.getText().toString();
		priceMin = "" + course_search_formal_time_day1.getText().toString();
		if (priceMax != null && !"".equals(priceMax)) {
			if (priceMin == null || "".equals(priceMin)) {
				// An empty minimum defaults to 1 when a maximum is given. For example, maximum
				// 1000 with no minimum gives the valid range 1 to 1000.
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
	 * 获取课时字符串
	 */
	private boolean getCount() {
		boolean valid = true;
		// A range is checked only when a maximum is given. For example, count fields of 5 and 2
		// compare 2 against 5 and are rejected with a toast.
		countMax = "" + course_search_formal_count2.getText().toString();
		countMin = "" + course_search_formal_count1.getText().toString();
		if (countMax != null && !"".equals(countMax)) {
			if (countMin == null || "".equals(countMin)) {
				countMin = "1";
			}
			BigDecimal max = new BigDecimal(countMax);
			BigDecimal min = new BigDecimal(countMin);
			if (max.compareTo(min) < 0) {
				valid = false;
				CommonUtil.showToast(getApplicationContext(), "最大值不得小于最小值");
			}
		}
		return valid;
	}

	/**
	 * 搜索执行函数
	 */
	private void submit() {
		getSearch();
		// If the price check fails, the && means getCount is not run, so only one toast appears.
		if (getprice() && getCount()) {
			Intent intent = new Intent();
			intent.putExtra("serachCont", serachCont);
			intent.putExtra("timeFrame", timeFrame);
			intent.putExtra("countMin", countMin);
			intent.putExtra("countMax", countMax);
			intent.putExtra("priceMin", priceMin);
			intent.putExtra("priceMax", priceMax);
			// The result has code 0. timeFrame is sent as it stands, which may be empty.
			setResult(0, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 课时1 */
		case R.id.course_search_free_count1:
			// The count presets fill both fields with the same value (1, 2 or 5), so each one
			// selects an exact lesson count.
			course_search_formal_count1.setText("1");
			course_search_formal_count2.setText("1");
			settingCount(course_search_free_count1);
			break;
		/** 课时2 */
		case R.id.course_search_free_count2:
			course_search_formal_count1.setText("2");
			course_search_formal_count2.setText("2");
			settingCount(course_search_free_count2);
			break;
		/** 课时3 */
		case R.id.course_search_free_count3:
			course_search_formal_count1.setText("5");
			course_search_formal_count2.setText("5");
			settingCount(course_search_free_count3);
			break;
		/**返回键*/
		case R.id.course_formal_back:
			finish();
			break;
		/** 搜索 */
		case R.id.course_formal_search:
			submit();
			break;
		/** 免费 */
		case R.id.course_search_formal_time5:
			// The price values go into the time_day fields first. settingPrice then either selects
			// the preset or, on a second tap, clears those fields.
			course_search_formal_time_day1.setText("0");
			course_search_formal_time_day2.setText("0");
			settingPrice(course_search_formal_time5);
			break;
		/** 费用0-1000 */
		case R.id.course_search_formal_time6:
			course_search_formal_time_day1.setText("0");
			course_search_formal_time_day2.setText("1000");
			settingPrice(course_search_formal_time6);
			break;
		/** 费用1001-3000 */
		case R.id.course_search_formal_time7:
			course_search_formal_time_day1.setText("1001");
			course_search_formal_time_day2.setText("3000");
			settingPrice(course_search_formal_time7);
			break;
		/** 时间段1 */
		case R.id.course_search_formal_time_qua1:
			// The slot text is assigned before settingTimeFrame runs, so a deselecting tap first
			// sets it and then resets it to empty.
			timeFrame = getResources().getString(R.string.times_all_day);
			settingTimeFrame(course_search_formal_time_qua1);
			break;
		/** 时间段2 */
		case R.id.course_search_formal_time_qua2:
			timeFrame = getResources().getString(R.string.times_am);
			settingTimeFrame(course_search_formal_time_qua2);
			break;
		/** 时间段3 */
		case R.id.course_search_formal_time_qua3:
			timeFrame = getResources().getString(R.string.times_pm);
			settingTimeFrame(course_search_formal_time_qua3);
			break;
		/** 时间段4 */
		case R.id.course_search_formal_time_qua4:
			timeFrame = getResources().getString(R.string.times_night);
			settingTimeFrame(course_search_formal_time_qua4);
			break;
		// The confirm button and the header search button run the same submit.
		case R.id.course_search_formal_submit:
		/** 搜索确认 */
			submit();
			break;
		default:
			break;
		}
	}
}
