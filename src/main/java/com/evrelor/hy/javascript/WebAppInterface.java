/*
 * Gives a WebView page a JavaScript-callable method that checks the current login state on each
 * call. It then opens either the login screen or the topic screen with the page's string.
 */
package com.evrelor.hy.javascript;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.evrelor.hy.populartopics.PopularTopicActivity;
import com.mimevio.activity.login_register.LoginUserActivity;
import com.mimevio.utils.UserHelper;

public class WebAppInterface {
    
    private Activity activity;
    private boolean isAlreadyLogin = false;
    public WebAppInterface(Activity context) {
        this.activity = context;
    }

    /** Opens the login page, or the topic page for the given name when logged in */
    @JavascriptInterface
    public void showToast(String toast) {
    	// Login state is read fresh on every call, so the field only holds the result of the most
    	// recent call.
    	isAlreadyLogin = UserHelper.isUserLogin(activity);
    	if(!isAlreadyLogin){
    		Intent intent = new Intent(activity,LoginUserActivity.class);
    		activity.startActivity(intent);
    	}else{
    		Intent intent = new Intent();
    		// The string from the page is passed unchanged as the "ringName" extra.
    		intent.putExtra("ringName",toast);
    		intent.setClass(activity, PopularTopicActivity.class);
    		activity.startActivity(intent);
    	}
    	
    }
}
