package com.briverix.hpx.bean;

/**
*
* <p>
* 功能等:优惠卷Bean
* </p>
*
*/
public class YouHuiBean {
	/**
	 * All three values are kept as plain strings and shown as given, with no date parsing.
	 */
	private String youhui_buytime;
	private String youhui_quancode;
	private String youhui_usetime;

	/**
	 * @return the youhui_quancode
	 */
	public String getYouhui_quancode() {
		return youhui_quancode;
	}

	/**
	 * @param youhuiQuancode
	 *            the youhui_quancode to set
	 */
	public void setYouhui_quancode(String youhuiQuancode) {
		// The setter parameter name differs from the field, so no this qualifier is needed.
		youhui_quancode = youhuiQuancode;
	}

	/**
	 * @return the youhui_buytime
	 */
	public String getYouhui_buytime() {
		return youhui_buytime;
	}

	/**
	 * @param youhuiBuytime
	 *            the youhui_buytime to set
	 */
	public void setYouhui_buytime(String youhuiBuytime) {
		youhui_buytime = youhuiBuytime;
	}

	/**
	 * @return the youhui_usetime
	 */
	public String getYouhui_usetime() {
		return youhui_usetime;
	}

	/**
	 * @param youhuiUsetime
	 *            the youhui_usetime to set
	 */
	public void setYouhui_usetime(String youhuiUsetime) {
		youhui_usetime = youhuiUsetime;
	}

}
