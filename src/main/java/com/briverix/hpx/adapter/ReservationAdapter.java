/*
 * Lists a user's reservations and wires each row's actions: calling the organization, cancelling
 * with a typed reason, or opening payment. Each bind stores the row's bean or phone number as the
 * tag of its action views and reattaches the listeners, so a recycled row always acts on the item
 * it now shows. Cancel and pay visibility and the status label all come from the bean's status
 * string. Cancelling sends a GET request from cancelReser and, on a success reply, marks the bean
 * cancelled locally and redraws the list. Paying passes the order number, amount and title to
 * AppPayActivity.
 */
package com.briverix.hpx.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briverix.hpx.R;
import com.briverix.hpx.activity.AppPayActivity;
import com.briverix.hpx.bean.ReservationBean;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared with the caller by reference. cancelReser changes beans in this list in place.
	 */
	private List<ReservationBean> reservationBeanList;
	private LayoutInflater layoutInflater;

	public ReservationAdapter(Context context,
			List<ReservationBean> reservationBeanList) {
		this.context = context;
		this.reservationBeanList = reservationBeanList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return reservationBeanList == null ? 0 : reservationBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return reservationBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReservationBean reservationBean = reservationBeanList.get(position);
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.reservation_listview_item, null);
			viewHolder.reservation_cancel = (TextView) convertView
					.findViewById(R.id.reservation_cancel);
			viewHolder.reservation_img_item = (ImageView) convertView
					.findViewById(R.id.reservation_img_item);
			viewHolder.reservation_name = (TextView) convertView
					.findViewById(R.id.reservation_name);
			viewHolder.reservation_tel = (TextView) convertView
					.findViewById(R.id.reservation_tel);
			viewHolder.reservation_type = (TextView) convertView
					.findViewById(R.id.reservation_type);
			viewHolder.reservation_time = (TextView) convertView
					.findViewById(R.id.reservation_time);
			viewHolder.reservation_pay = (TextView) convertView
					.findViewById(R.id.reservation_pay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.reservation_time.setText(reservationBean
				.getAppointmentDate());
		viewHolder.reservation_name.setText(reservationBean.getItemTitle());
		// Falls back to the empty_img drawable only if building the URL or starting the load
		// throws. Download failures do not reach this catch.
		try {
			ImageLoader.getInstance().displayImage(
					context.getResources().getString(R.string.app_7xn_img_url)
							+ reservationBean.getImage(),
					viewHolder.reservation_img_item);
		} catch (Exception e) {
			e.printStackTrace();
			viewHolder.reservation_img_item
					.setImageResource(R.drawable.empty_img);
		}

		// The phone number is carried on the view's tag, so the listener reads whatever number the
		// row currently shows.
		viewHolder.reservation_tel.setTag(reservationBean.getOrgPhone());
		viewHolder.reservation_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() == null || "".equals(v.getTag().toString())) {
					Toast.makeText(context, "电话为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// 拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ v.getTag()));
				// ACTION_CALL places the call directly and requires the CALL_PHONE permission.
				// Without that permission, startActivity throws SecurityException.
				context.startActivity(intent);
			}
		});

		// Cancel is shown only for My_Reservation_Pay, My_Reservationing and
		// My_Reservation_resSucceed. Pay is shown only for My_Reservation_Pay, so a payable row
		// shows both buttons.
		if (CommonValue.My_Reservation_Pay.equals(reservationBean.getStatus())
				|| CommonValue.My_Reservationing.equals(reservationBean.getStatus())
				|| CommonValue.My_Reservation_resSucceed.equals(reservationBean.getStatus())) {
			viewHolder.reservation_cancel.setVisibility(View.VISIBLE);
		} else {
			viewHolder.reservation_cancel.setVisibility(View.GONE);
		}
		if (CommonValue.My_Reservation_Pay.equals(reservationBean.getStatus())) {
			viewHolder.reservation_pay.setVisibility(View.VISIBLE);
		} else {
			viewHolder.reservation_pay.setVisibility(View.GONE);
		}

		// status text comes from the string resource named "D" + status
		try {
			// For a status with no matching resource, for example "9" with no D9, getIdentifier
			// returns 0. setText(0) then throws Resources.NotFoundException and the catch clears
			// the label.
			viewHolder.reservation_type.setText(context.getResources().getIdentifier("D" + reservationBean.getStatus(),  "string", context.getPackageName()));
		} catch (Exception e1) {
			viewHolder.reservation_type.setText("");
		}

		// The bean is read back from the tag at click time rather than captured during this bind.
		// The dialog and the request therefore target the row's current item.
		viewHolder.reservation_cancel.setTag(reservationBean);
		viewHolder.reservation_cancel
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final ReservationBean reservationBean = (ReservationBean) v
								.getTag();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("输入取消理由");
						final EditText editText = new EditText(context);
						builder.setView(editText);
						// The button added with setNegativeButton is the one that sends the cancel
						// request; the one added with setPositiveButton only closes the dialog. An
						// empty reason is still sent, as an empty remark.
						builder.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.dismiss();
										// The status changes locally only once the server
										// confirms the cancel.
										cancelReser(editText.getText()
												.toString(), reservationBean);
									}
								});
						builder.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.dismiss();
									}
								});
						builder.show();
					}
				});

		viewHolder.reservation_pay.setTag(reservationBean);
		viewHolder.reservation_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final ReservationBean reservationBean = (ReservationBean) view
						.getTag();
				appPay(reservationBean);
			}

		});

		return convertView;

	}

	/**
	 * Starts AppPayActivity with the extras out_trade_no, money and subject taken from the bean.
	 * These keys must match the ones that activity reads.
	 */
	private void appPay(ReservationBean reservationBean) {
		Intent intent = new Intent(context, AppPayActivity.class);
		intent.putExtra("out_trade_no", reservationBean.getOrderNo());
		intent.putExtra("money", reservationBean.getMoney());
		intent.putExtra("subject", reservationBean.getItemTitle());
		context.startActivity(intent);
	}

	/**
	 * Sends the cancel as a GET request with a 15-second socket timeout. Its parameters are userId
	 * from shared preferences (an empty string if none is stored), the bean's type and id, the
	 * reason as remark, and v=1.0.
	 */
	private void cancelReser(String cont, final ReservationBean reservationBean) {
		String url = context.getResources().getString(R.string.app_base_url)
				+ "my/MyPreAction.a?doCancle";
		MyRequestParams params = new MyRequestParams("UTF-8");
		params.addQueryStringParameter(
				"userId",
				CommonUtil.getSharedPreferences(context.getApplicationContext())
						.getString(
								context.getResources().getString(
										R.string.sharedpre_user_id), ""));
        System.out.print("cancelReser----->>>>>");
		params.addQueryStringParameter("type", reservationBean.getType());
		params.addQueryStringParameter("id", reservationBean.getId());
		params.addQueryStringParameter("remark", cont);
		params.addQueryStringParameter("v", "1.0");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				params, new MyRequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						super.onSuccess(responseInfo);
						// A status of 200 or 0 is treated as a reply. Any other status shows a
						// server-error toast without parsing the body.
						if (200 == responseInfo.statusCode
								|| responseInfo.statusCode == 0) {
							System.out.println("--取消预约->>>" + responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										(String) responseInfo.result);
								// Success requires the JSON field rep to equal
								// ResponseInfo_Success_Code. A missing rep or a non-JSON body
								// throws JSONException, which is handled below with a parse-error
								// toast.
								if (CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
									CommonUtil.showToast(
											context.getApplicationContext(),
											"取消成功");
									// Changing the bean in place and then calling
									// notifyDataSetChanged rebinds the row, so its label and
									// buttons follow the new status.
									reservationBean.setStatus(CommonValue.My_Reservation_User_Cancel);
									notifyDataSetChanged();
								} else {
									CommonUtil.showToast(
											context.getApplicationContext(),
											"取消失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								CommonUtil.showToast(
										context.getApplicationContext(),
										"json解析异常");
							}
						} else {
							CommonUtil.showToast(
									context.getApplicationContext(), "服务器异常");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						CommonUtil.showToast(context.getApplicationContext(),
								"请求异常");
					}
				});
	}

	private class ViewHolder {
		private TextView reservation_type;
		private TextView reservation_time;
		private TextView reservation_name;
		private TextView reservation_tel;
		private TextView reservation_cancel;
		private TextView reservation_pay;
		private ImageView reservation_img_item;
	}

}
