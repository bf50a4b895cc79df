/*
 * Holds the three string parts of an error entry (field name, message and message code) as public
 * fields, also reachable through get/set pairs whose names keep the leading underscore.
 */
package com.melvitix.client.bean;

public class JsonErrorValueBean{
	public String _exceptionFieldName;
	public String _exceptionMessage;
	public String _exceptionMessageCode;
	
	public String get_exceptionFieldName() {
		return _exceptionFieldName;
	}
	public String get_exceptionMessage() {
		return _exceptionMessage;
	}
	public String get_exceptionMessageCode() {
		return _exceptionMessageCode;
	}
	public void set_exceptionFieldName(String exceptionFieldName) {
		this._exceptionFieldName = exceptionFieldName;
	}
	public void set_exceptionMessage(String exceptionMessage) {
		this._exceptionMessage = exceptionMessage;
	}
	public void set_exceptionMessageCode(String exceptionMessageCode) {
		this._exceptionMessageCode = exceptionMessageCode;
	}
}
