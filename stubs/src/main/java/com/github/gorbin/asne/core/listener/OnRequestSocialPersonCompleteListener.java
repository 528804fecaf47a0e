// Stand-in for ASNE (Facebook sign-in, not served by any registry): receives the signed-in person.
package com.github.gorbin.asne.core.listener;

import com.github.gorbin.asne.core.persons.SocialPerson;

public interface OnRequestSocialPersonCompleteListener extends SocialNetworkListener {

    void onRequestSocialPersonSuccess(int networkId, SocialPerson socialPerson);
}
