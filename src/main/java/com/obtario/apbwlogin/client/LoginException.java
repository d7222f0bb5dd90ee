/*
 * Checked exception that records the failing entry method, a status code and a description, and
 * folds all three into its message text.
 */
package com.obtario.apbwlogin.client;

/**
 * 自定义Activity内部的exception
 * @category ObtarioActivity
 *
 */

public class LoginException extends Exception{
	
	/**
	 * method : 调用的入口方法名
	 * status : 错误标识
	 * message : 错误的描述
	 */
	private String method;
	private String status;
	private String message;
	
	public static final String ERROR_PARAM_NOT_EXIST = "error_param_not_exist";
	
	public LoginException(String method,String status,String message){
		this.method = method;
		this.status = status;
		this.message = message;
	}
	
	@Override
	public String getLocalizedMessage() {
		return this.method + ", " + this.status + ": " + this.message + ", "
				+ super.getLocalizedMessage();
	}
	@Override
	public String getMessage() {
		return this.method + ", " + this.status + ": " + this.message + ", "
				+ super.getMessage();
	}
}
