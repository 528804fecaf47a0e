// Stand-in for ASNE's Facebook network (not served by any registry). No Facebook here: it signs in only the
// person handed in through setPessoaConectada (a test or run does that); with none, sign-in reports onError.
package com.github.gorbin.asne.facebook;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.listener.SocialNetworkListener;

import java.util.List;

public class FacebookSocialNetwork extends SocialNetwork {

    public static final int ID = 4;

    private static FacebookPerson pessoaConectada;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean conectado;

    /**
     * The fragment and permission list are ignored, whereas ASNE's Facebook network uses them to
     * drive the Facebook SDK sign-in.
     */
    public FacebookSocialNetwork(Fragment fragment, List<String> permissoes) {
    }

    /** The account signed in to Facebook on this device; null clears it. */
    public static void setPessoaConectada(FacebookPerson pessoa) {
        pessoaConectada = pessoa;
    }

    @Override
    public int getID() {
        return ID;
    }

    @Override
    public boolean isConnected() {
        return conectado;
    }

    @Override
    public void requestLogin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pessoaConectada == null) {
                    erro(loginListener, "REQUEST_LOGIN");
                } else {
                    conectado = true;
                    if (loginListener != null) {
                        loginListener.onLoginSuccess(ID);
                    }
                }
            }
        });
    }

    @Override
    public void requestCurrentPerson() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Person requests fail with onError until a requestLogin has succeeded, and the
                // person given is the same static object for every instance.
                FacebookPerson pessoa = conectado ? pessoaConectada : null;
                if (pessoa == null) {
                    erro(pessoaListener, "REQUEST_GET_CURRENT_PERSON");
                } else if (pessoaListener != null) {
                    pessoaListener.onRequestSocialPersonSuccess(ID, pessoa);
                }
            }
        });
    }

    @Override
    public void requestDetailedCurrentPerson() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FacebookPerson pessoa = conectado ? pessoaConectada : null;
                if (pessoa == null) {
                    erro(pessoaDetalhadaListener, "REQUEST_GET_DETAIL_PERSON");
                } else if (pessoaDetalhadaListener != null) {
                    pessoaDetalhadaListener.onRequestDetailedSocialPersonSuccess(ID, pessoa);
                }
            }
        });
    }

    @Override
    public void logout() {
        // Only the flag is cleared; nothing is signed out of Facebook, and the static person stays
        // set, so a later requestLogin succeeds again.
        conectado = false;
    }

    private void erro(SocialNetworkListener listener, String requisicao) {
        if (listener != null) {
            listener.onError(ID, requisicao, "Nenhuma conta do Facebook conectada", null);
        }
    }
}
