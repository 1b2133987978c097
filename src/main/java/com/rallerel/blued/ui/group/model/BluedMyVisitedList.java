/*
 * Extends UserBasicModel with city_settled and two row flags for the invite picker. A new row
 * starts unchecked and enabled until the picker changes these. The getters expose inherited
 * fields, and only height and weight also get setters.
 */
package com.rallerel.blued.ui.group.model;

import com.rallerel.blued.ui.find.model.UserBasicModel;

/** A visited user as the group invite picker lists it, with the row's checked and enabled state. */
public class BluedMyVisitedList extends UserBasicModel {
	public String city_settled;
	/**
	 * Whether the row is checked. It starts false.
	 */
	private boolean checkedFlag;
	/**
	 * Whether the row can be toggled. It starts true, so every new row is selectable.
	 */
	private boolean enabledFlag = true;

	public String getUid() { return uid; }
	public String getName() { return name; }
	public String getAvatar() { return avatar; }
	public String getNote() { return note; }
	public String getDistance() { return distance; }
	public String getLast_operate() { return last_operate; }
	public String getCity_settled() { return city_settled; }
	public String getAge() { return age; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getWeight() { return weight; }
	public void setWeight(String weight) { this.weight = weight; }
	public String getRole() { return role; }
	public String getVbadge() { return vbadge; }
	public boolean isCheckedFlag() { return checkedFlag; }
	public void setCheckedFlag(boolean checkedFlag) { this.checkedFlag = checkedFlag; }
	public boolean isEnabledFlag() { return enabledFlag; }
	public void setEnabledFlag(boolean enabledFlag) { this.enabledFlag = enabledFlag; }
}
