/*
 * Extends the menu entry with a selected flag and a list of entries of the same type. The flag is
 * false until set and the list is null until set, so entries can nest.
 */
package com.briverix.hpx.bean;

import java.util.List;

/**
*
* <p>
* 功能等:顶部菜单列表Bean（带选中状态和子菜单缓存）
* </p>
*
*/
public class MenuTopListBean extends MenuTopBean {

	private boolean isSelect;
	private List<MenuTopListBean> menuTopBeanList;

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public List<MenuTopListBean> getMenuTopBeanList() {
		return menuTopBeanList;
	}

	public void setMenuTopBeanList(List<MenuTopListBean> menuTopBeanList) {
		this.menuTopBeanList = menuTopBeanList;
	}
}
