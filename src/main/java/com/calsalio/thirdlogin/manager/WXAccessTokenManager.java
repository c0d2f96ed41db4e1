/*
 * Keeps the WeChat authorization model in memory and in an ACache store named "wx_auth_model"
 * under the key "authmodel". Writes go to both places. Reads use memory but fall back to the store
 * whenever the in-memory access token is null or empty, so a model saved earlier is recovered on
 * first read. The timestamp lives only in memory.
 */
package com.calsalio.thirdlogin.manager;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.ACache;
import com.calsalio.thirdlogin.model.WXAuthModel;

/**
 *
 * ClassName: WXAccessTokenManager
 * (存放授权信息的管理器，第三方登录时，可以使用管理器，保存授权信息)
 */
public class WXAccessTokenManager {

	private static final String CACHE_NAME = "wx_auth_model";
	private static WXAccessTokenManager instance;
	/**
	 * Opened when the instance is built, so AppDelegate's context must be available before the
	 * first getInstance.
	 */
	private ACache cache = ACache.get(AppDelegate.getAppContext(), CACHE_NAME);
	private Long timestamp;
	private WXAuthModel authModel;

	public WXAccessTokenManager(){
		// Creation time in milliseconds; only setTimestamp changes it afterwards.
		timestamp = System.currentTimeMillis();
		authModel = new WXAuthModel();
		// The empty token marks nothing loaded, so the first getAuthModel reads the store.
		authModel.setAccess_token("");

	}

	/**
	 * Gets instance.
	 *
	 * @return the instance
	 */
	public static WXAccessTokenManager getInstance() {

		if (instance == null) {

			synchronized (WXAccessTokenManager.class) {
				if (instance == null) {
					instance = new WXAccessTokenManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Sets timestamp.
	 *
	 * @param timestamp the timestamp
	 */
	public void setTimestamp(Long timestamp) {

		this.timestamp = timestamp;
	}

	/**
	 * Sets auth model.
	 *
	 * @param authModel the auth model
	 */
	public void setAuthModel(WXAuthModel authModel) {

		// Null is ignored, leaving both memory and store unchanged.
		if(authModel!=null) {
			this.authModel = authModel;
			cache.put("authmodel",authModel);
		}
	}

	/**
	 * 清除授权信息
	 */
	public void clearAuthModel(){
		WXAuthModel emptyModel = new WXAuthModel();
		emptyModel.setAccess_token("");
		this.authModel=emptyModel;
		// Storing an empty model rather than removing the key means a later fallback read also
		// returns an empty model.
		cache.put("authmodel",emptyModel);
	}

	/**
	 * Gets timestamp.
	 *
	 * @return the timestamp
	 */
	public Long getTimestamp() {

		return this.timestamp;
	}

	/**
	 * Gets auth model.
	 *
	 * @return the auth model
	 */
	public WXAuthModel getAuthModel() {

		if(authModel ==null||authModel.getAccess_token()==null || authModel.getAccess_token().equals("")){
			WXAuthModel model2 = (WXAuthModel) cache.getAsObject("authmodel");
			// If the store holds nothing, the in-memory model with its empty token is returned;
			// the result is never null.
			if(model2 !=null) {

				authModel = model2;
			}
		}

		return this.authModel;
	}

}
