// Stand-in for ASNE (Facebook sign-in, not served by any registry): the error callback all its listeners share.
package com.github.gorbin.asne.core.listener;

public interface SocialNetworkListener {

    void onError(int networkId, String requestID, String errorMessage, Object data);
}
