package org.torroza.sourcekit.mraid;

import android.webkit.WebView;

/**
 * Listener for various native features.
 *
 */
public interface MRAIDNativeFeatureListener {
	
	/**
	 * Add this calendar event.
	 * 
	 * 
	 * @param jsonCalendar A json object
	 */
	public void mraidNativeFeatureCreateCalendarEvent(String jsonCalendar);
	
	/**
	 * Play this video.
	 * 
	 * @param uri The video to play
	 */
	public void mraidNativeFeaturePlayVideo(String uri);
	
	/**
	 * Store this picture.
	 * 
	 * If your ad can store pictures, you're required to implement this method.
	 * It must validate that the user really wants to save a picture, then 
	 * save it if so.
	 * 
	 * @param uri The picture to store
	 */
	public void mraidNativeFeatureStorePicture(String uri);
	
	/**
	 * Send this SMS.
	 * 
	 * If your ad supports sending SMS messages, you're required to implement 
	 * this method. It must validate that the user really wants to send a SMS, 
	 * then send it if so.
	 * 
	 * @param sms A json object
	 */
	public void mraidNativeFeatureSendSms(String sms);
	
	/**
	 * Call this phone number.
	 * 
	 * If your ad supports making phone calls, you're required to implement 
	 * this method. It must validate that the user really wants to call, 
	 * then call using the phone number.
	 * 
	 * @param phoneNumber The phone number to call
	 */
	public void mraidNativeFeatureCallTel(String phoneNumber);

    /**
     * Open this url in a browser. Unlike the other methods here, it also receives the WebView the
     * request came from, so an implementation can use that view without holding its own reference.
     */
    public void mraidNativeFeatureOpenBrowser(String url, WebView webView);
}
