// Stand-in for ASNE (Facebook sign-in, not served by any registry): told when a sign-in ends.
package com.github.gorbin.asne.core.listener;

public interface OnLoginCompleteListener extends SocialNetworkListener {

    void onLoginSuccess(int networkId);
}
