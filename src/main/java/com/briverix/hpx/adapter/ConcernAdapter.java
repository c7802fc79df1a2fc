/*
 * Shows the followed organisations (ConcernBean) with a name, an image and a cancel button.
 * Tapping cancel sends a GET to MySubAction.a with the stored user id, the bean's subId and v=1.0.
 * If the JSON response's rep field equals CommonValue.ResponseInfo_Success_Code, the bean is
 * removed from the shared list and the list is redrawn. Every other outcome shows a toast. The
 * response arrives after getView has returned, so the list can change between the tap and the
 * reply.
 */
package com.briverix.hpx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briverix.hpx.R;
import com.briverix.hpx.bean.ConcernBean;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注
 * 
 */
public class ConcernAdapter extends BaseAdapter {

	/**
	 * cancelConcern removes entries from this list on success, so the caller's list loses the bean
	 * as well.
	 */
	private List<ConcernBean> concernBeanList;
	private Context context;
	private LayoutInflater layoutInflater;

	public ConcernAdapter(Context context, List<ConcernBean> concernBeanList) {
		this.concernBeanList = concernBeanList;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return concernBeanList == null ? 0 : concernBeanList.size();
	}

	@Override
	public Object getItem(int i) {
		return concernBeanList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids shift once a bean is removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		final ConcernBean concernBean = concernBeanList.get(i);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.concern_listview_item, null);
			viewHolder.concern_cancel = (TextView) view.findViewById(R.id.concern_cancel);
			viewHolder.concern_img = (ImageView) view.findViewById(R.id.concern_img);
			viewHolder.concern_name = (TextView) view.findViewById(R.id.concern_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		//机构名称
		viewHolder.concern_name.setText(concernBean.getOrgName());
		// Only exceptions thrown while building the URL or starting the load fall back to
		// empty_img.
		try{
			ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.app_7xn_img_url) + concernBean.getImageName(), viewHolder.concern_img);
		}catch(Exception e){
			viewHolder.concern_img.setImageResource(R.drawable.empty_img);
		}
		
		//取消关注
		viewHolder.concern_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The item is removed only once the server confirms (rep "1"); other outcomes
				// only show a toast and keep it in the list.
				cancelConcern(concernBean);
			}
		});
		
		return view;
	}
	
	//取消关注
	private void cancelConcern(final ConcernBean concernBean){
		String url = context.getResources().getString(R.string.app_base_url) + "my/MySubAction.a?doCancle";
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		// Reads the user id stored under sharedpre_user_id, falling back to an empty string when
		// none is stored.
		myRequestParams.addQueryStringParameter("userId", CommonUtil.getSharedPreferences(context.getApplicationContext()).getString(context.getResources().getString(R.string.sharedpre_user_id), ""));
		myRequestParams.addQueryStringParameter("subId",concernBean.getSubId());
		myRequestParams.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		// Socket timeout of 15 * 1000 ms, that is 15 seconds.
		httpUtils.configSoTimeout(15 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams,new MyRequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// Both 200 and 0 count as a usable response; any other code shows 服务器异常 without
				// parsing the body.
				if(200 == responseInfo.statusCode || responseInfo.statusCode == 0){
					System.out.println("--取消关注->>>" + responseInfo.result);
					try {
						// A body that is not JSON, or one without a rep field, throws
						// JSONException and ends in the catch below with a toast.
						if(CommonValue.ResponseInfo_Success_Code.equals(new JSONObject(responseInfo.result).getString("rep"))){
							CommonUtil.showToast(context.getApplicationContext(), "取消成功");
							// Removes by object rather than by index, so the right bean goes even
							// if positions changed while the request was pending.
							concernBeanList.remove(concernBean);
							notifyDataSetChanged();
						}else{
							CommonUtil.showToast(context.getApplicationContext(), "取消失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						CommonUtil.showToast(context.getApplicationContext(), "json解析异常");
					}
				}else{
					CommonUtil.showToast(context.getApplicationContext(), "服务器异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String s) {
				// Request failures only show a toast; the list is left unchanged.
				CommonUtil.showToast(context.getApplicationContext(), "请求异常");
			}
		});
	}

	private class ViewHolder {
		private TextView concern_cancel;
		private ImageView concern_img;
		private TextView concern_name;

	}
}
