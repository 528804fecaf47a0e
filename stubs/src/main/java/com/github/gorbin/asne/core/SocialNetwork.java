// Stand-in for ASNE (Facebook sign-in, not served by any registry): a social network with its listeners.
package com.github.gorbin.asne.core;

import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestDetailedSocialPersonCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener;

public abstract class SocialNetwork {

    protected OnLoginCompleteListener loginListener;
    protected OnRequestSocialPersonCompleteListener pessoaListener;
    protected OnRequestDetailedSocialPersonCompleteListener pessoaDetalhadaListener;

    public abstract int getID();

    public abstract boolean isConnected();

    public abstract void requestLogin();

    public abstract void requestCurrentPerson();

    public abstract void requestDetailedCurrentPerson();

    public abstract void logout();

    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        loginListener = listener;
    }

    public void setOnRequestCurrentPersonCompleteListener(OnRequestSocialPersonCompleteListener listener) {
        pessoaListener = listener;
    }

    public void setOnRequestDetailedSocialPersonCompleteListener(OnRequestDetailedSocialPersonCompleteListener listener) {
        pessoaDetalhadaListener = listener;
    }
}
