package com.talrilio.gui.bean;

import com.lidroid.xutils.http.RequestParams;

/**
 * The signed-in account: the login/registration request (phone, password hash, SMS code, device
 * info) and the profile the server returns as "r". Field names are the JSON keys (gson), and the
 * whole object is kept in the preferences by CommonParams.saveUserDetail.
 */
public class UserDetail {
	private String id;
	private String auth;
	private String cell;
	private String pwd;	// lowercase hex MD5 of the password
	private String code;	// SMS verification code
	private String brand;
	private String model;
	private String relea;	// Android release
	private String app;	// app version name
	private String named;
	private String sex;	// 1 male, 2 female, 3/4 institution
	private String birthday;	// epoch millis text
	private String home;
	private String hobby;	// comma separated
	private String ico;
	private String avatar;

	/**
	 * The request body of login, registration and profile updates: one parameter per non-empty
	 * field, named like the field. The token is not put in the body (callers add it to the query).
	 */
	public RequestParams user2RequestParams() {
		RequestParams params = new RequestParams();
		add(params, "id", id);
		add(params, "cell", cell);
		add(params, "pwd", pwd);
		add(params, "code", code);
		add(params, "brand", brand);
		add(params, "model", model);
		add(params, "relea", relea);
		add(params, "app", app);
		add(params, "named", named);
		add(params, "sex", sex);
		add(params, "birthday", birthday);
		add(params, "home", home);
		add(params, "hobby", hobby);
		return params;
	}

	private static void add(RequestParams params, String name, String value) {
		if (value != null && value.length() > 0) {
			params.addBodyParameter(name, value);
		}
	}

	public String getId() {
		return id;
	}

	public String getAuth() {
		return auth;
	}

	public String getCell() {
		return cell;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setRelea(String relea) {
		this.relea = relea;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getNamed() {
		return named;
	}

	public void setNamed(String named) {
		this.named = named;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getIco() {
		return ico;
	}
}
