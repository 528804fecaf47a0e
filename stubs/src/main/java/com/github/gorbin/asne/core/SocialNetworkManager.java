// Stand-in for ASNE (Facebook sign-in, not served by any registry): headless fragment holding the networks,
// retained across activity recreation.
package com.github.gorbin.asne.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SocialNetworkManager extends Fragment {

    public interface OnInitializationCompleteListener {
        void onSocialNetworkManagerInitialized();
    }

    private final List<SocialNetwork> redes = new ArrayList<>();
    private OnInitializationCompleteListener listener;

    public void addSocialNetwork(SocialNetwork rede) {
        // Duplicate ids are kept here, unlike ASNE, which rejects them.
        redes.add(rede);
    }

    public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (listener != null) {
            listener.onSocialNetworkManagerInitialized();
        }
    }

    public List<SocialNetwork> getInitializedSocialNetworks() {
        return redes;
    }

    public SocialNetwork getSocialNetwork(int id) {
        for (SocialNetwork rede : redes) {
            if (rede.getID() == id) {
                return rede;
            }
        }
        // Unknown ids throw IllegalArgumentException here; ASNE throws SocialNetworkException.
        throw new IllegalArgumentException("Rede social não adicionada: " + id);
    }
}
