/*
 * Shared constants with no behavior. They hold int request and result codes, string status and
 * category codes, the image query suffix used by ConcernBean, and two payment-related strings.
 */
package com.briverix.hpx.common;

/**
 * 
 * <p>
 * 标题: 常量
 * </p>
 * 
 */
public class CommonValue {

	/**
	 * The int request and result codes sit in separate hundreds (100 to 702), so each pair stays
	 * distinct from the others.
	 */
	public static final int Request_Code = 200;
	public static final int Reservation_Request_Code = 300;
	public static final int Result_Code = 100;
	public static final int HeadRequest_Code = 400;
	public static final int HeadResult_Code = 401;
	public static final int Result_Code_Change_Address = 500;
	public static final String ResponseInfo_Success_Code = "1";
	public static final String ResponseInfo_Reservation_Fail_Code = "80";
	/**
	 * The seven My_Reservation codes run consecutively from 111001 to 111007, one per reservation
	 * state named.
	 */
	public static final String My_Reservationing = "111001";
	public static final String My_Reservation_resSucceed = "111002";
	public static final String My_Reservation_Pay = "111003";
	public static final String My_Reservation_Succeed = "111004";
	public static final String My_Reservation_User_Cancel = "111005";
	public static final String My_Reservation_Org_Cancel = "111006";
	public static final String My_Reservation_Pay_Timeout = "111007";
	/**
	 * These four are small consecutive ints, 1 to 4, one per editable user-info field named.
	 */
	public static final int Modify_UserInfo_Name_Code = 1;
	public static final int Modify_UserInfo_Age_Code = 2;
	public static final int Modify_UserInfo_Gender_Code = 3;
	public static final int Modify_UserInfo_Child_Name_Code = 4;
	public static final String Modify_Gender_Woman_Code = "11702";
	public static final String UserInfo_Gender_Man_Code = "11701";
	/**
	 * The course category codes and Others run consecutively from 110001 to 110005.
	 */
	public static final String Course_For = "110001";
	public static final String Course_Pri = "110002";
	public static final String Course_Free = "110003";
	public static final String Course_Hot = "110004";
	public static final String Others = "110005";
	public static final String My = "55555";
	public static final int Request_Reservation_Code = 600;
	public static final int Result_Reservation_Code = 601;
	public static final int Result_Free_Course_Search_Code = 700;
	public static final int Result_Formal_Course_Search_Code = 701;
	public static final int Result_Pri_Course_Search_Code = 702;
	/**
	 * ConcernBean.setImageName appends this string to every image name it stores, so changing it
	 * changes all stored image names from then on.
	 */
	public static final String QiNiu_Img_Postfix = "?imageView2/1/w/0/h/0/q/75";

	public static final String WX_AppId = "YOUR_WX_APP_ID";
	public static final String AliPay = "alipay";
}
