/*
 * Callback returning a replacement AuthModel, given a useRefreshToken flag.
 */
package com.calsalio.basic.data.api.token;

import com.calsalio.basic.data.api.token.model.AuthModel;

/**
 * Token失效的监听器，用于更新Token
 */

public interface AccessTokenExpiredListener {
    AuthModel accessTokenExpiredListener(boolean useRefreshToken);
}
