/*
 * Gives the callback method names an SDK listener uses for each ad event.
 */
package com.torroza.android.sdkmanager;

public interface SDKListenerProtocol {

	String getOnReceiveAdMethodName();
	String getOnFailedToReceiveAdMethodName();
	String getOnFullScreenMethodName();
	String getOnDismissScreenMethodName();
	String getOnLeaveApplicationMethodName();

}
