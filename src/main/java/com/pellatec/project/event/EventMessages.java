/*
 * Defines the event objects posted on the EventBus: a text message and two status events.
 * RequestStatusEvent and LoginStatusEvent turn codes 0, 1 and 2 into localized prompts when
 * getStatusText is called. Any other code, including the default -1, gives an empty string.
 */
package com.pellatec.project.event;

import com.pellatec.base.StringResources;
import com.pellatec.surpad.R;

public class EventMessages {

	//手簿消息
    public static class StringEvent {
        String message = new String();

        public StringEvent(String str) {
            this.message = str;
        }

        public String getMessage() {
            return message;
        }
    }
    
    //参数请求操作
    public static class RequestStatusEvent{  	
    	private int status = -1;
    	
    	public RequestStatusEvent(int status) {
    		this.status = status;
    	}
    	
    	public String getStatusText() {
    		String result = "";
    		switch (status) {
			case 0:
				 result = StringResources.getString(R.string.prompt_request_parameters_successfully);
				 break;
			case 1:
				 result = StringResources.getString(R.string.prompt_request_parameters_failed);
				 break;
			case 2:
				 result = StringResources.getString(R.string.prompt_login_false);
				 break;
			}
    		return result;
    	}
    }
    
    //登录操作
    public static class LoginStatusEvent{  	
    	private int status = -1;
    	
    	public LoginStatusEvent(int status) {
    		this.status = status;
    	}
    	
    	/**
    	 * Code 1 uses the connection-failed prompt, distinct from code 2's login failure.
    	 */
    	public String getStatusText() {
    		String result = "";
    		switch (status) {
			case 0:
				 result = StringResources.getString(R.string.string_login_succeed);
				 break;
			case 1:
				 result = StringResources.getString(R.string.toast_connect_failed);
				 break;
			case 2:
				 result = StringResources.getString(R.string.string_login_failed);
				 break;
			}
    		return result;
    	}
    }
}
