// Stand-in for ASNE (Facebook sign-in, not served by any registry): receives the signed-in person with details.
package com.github.gorbin.asne.core.listener;

import com.github.gorbin.asne.core.persons.SocialPerson;

public interface OnRequestDetailedSocialPersonCompleteListener extends SocialNetworkListener {

    void onRequestDetailedSocialPersonSuccess(int networkId, SocialPerson socialPerson);
}
