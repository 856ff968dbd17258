/*
 * Holds a server reply's ret, error_code and msg, and formats them as key=value pairs joined by
 * '&'.
 */
package com.tencent.agsdk.framework.request;

public class Response {
	public int ret;
	public int error_code;
	public String msg;

	public Response(){}
	
	public Response(int ret, int error_code, String msg) {
		this.ret = ret;
		this.error_code = error_code;
		this.msg = msg;
	}

	/**
	 * Example: ret 0, error_code 1 and msg null give 'ret=0&error_code=1&msg=null'; msg is not
	 * URL-encoded.
	 */
	public String toString() {
		String respstr = HttpRequestPara.RET + "=" + this.ret ;
		respstr +=  HttpRequest.HTTP_REQ_ENTITY_JOIN
			+ HttpRequestPara.HTTP_RESP_PARAM_ERRCODE + "=" + error_code ;
		respstr += HttpRequest.HTTP_REQ_ENTITY_JOIN
           + HttpRequestPara.HTTP_RESP_PARAM_MSG + "="+ msg;
      
		return respstr;
	}
}
