/*
 * ORMLite maps each annotated field of this class to a column of one UserAccounts row; the getters
 * and setters store and return values as they are, with no checks or conversion.
 */
package com.rallerel.blued.chat.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored account of the first database generation (table UserAccounts of blued.db).
 */
@DatabaseTable(tableName = "UserAccounts")
public class UserAccounts {

	/**
	 * The database assigns this key on insert, so a new object's id means nothing until the row
	 * has been created.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;
	@DatabaseField(columnName = "uid")
	private String uid;
	@DatabaseField(columnName = "username")
	private String username;
	@DatabaseField(columnName = "password")
	private String password;
	/**
	 * The login result is kept as a plain string; nothing in this class parses it.
	 */
	@DatabaseField(columnName = "loginresult")
	private String loginresult;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getLoginresult() {
		return loginresult;
	}
	public void setLoginresult(String loginresult) {
		this.loginresult = loginresult;
	}
}
