/*
 * Signs a consumer in either with email and password or through a Facebook account, and both paths
 * end in the same web-service call and result handling. The email path runs the inline AsyncTask
 * in entrar. The social path runs loginClick, then requestLogin, onLoginSuccess, startProfile and
 * onRequestSocialPersonSuccess, and finally BuscarUsuario, which sends the network's person id in
 * the password slot. On a success status the user is stored through Autenticacao from the worker
 * thread, and LoginConsumidorActivity.verificarUsuarioAutenticado is then called on every result,
 * while failures are reported in textViewProgress. The SocialNetworkManager is a fragment
 * registered under a tag shared with FragmentCadastroConsumidor and kept in a static field.
 */
package br.com.lanrarix.sbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.activity.CadastroActivity;
import br.com.lanrarix.sbox.activity.LoginConsumidorActivity;
import br.com.lanrarix.sbox.modelo.LoginWebService;
import br.com.lanrarix.sbox.modelo.bean.consumidor.UsuarioConsumidor;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Constantes;

import com.andreabaccega.widget.FormEditText;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.SocialNetworkManager;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;
import com.github.gorbin.asne.facebook.FacebookSocialNetwork;

import java.util.ArrayList;
import java.util.Arrays;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Fragment para controlar o login do consumidor
 */
public class FragmentLoginConsumidor extends Fragment implements SocialNetworkManager.OnInitializationCompleteListener, OnLoginCompleteListener, OnRequestSocialPersonCompleteListener {
    /**
     * Static, so every instance shares it, and each onCreateView reassigns it from the
     * FragmentManager or a new instance.
     */
    public static SocialNetworkManager mSocialNetworkManager;
    /**
     * Campo para digitação do email
     */
    private FormEditText editTextEmail;

    /**
     * Campo para digitação da senha
     */
    private FormEditText editTextSenha;

    /**
     * Botão para efetivar o login
     */
    private Button btnEntrar;

    /**
     * ProgressBar exibida durante a autenticação
     */
    private View progressBar;

    /**
     * Texto de status da autenticação
     */
    private TextView textViewProgress;

    /**
     * Texto esqueceu a senha
     */
    private View textViewEsqueceuSenha;

    /**
     * Botão de login pelo Facebook
     */
    private FancyButton facebook;

    /**
     * Texto cadastro
     */
    private View textViewCadastro;
    /**
     * Set by startProfile and read by BuscarUsuario.onPostExecute to log out. It holds the network
     * whose person was last requested.
     */
    SocialNetwork socialNetwork;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_login_consumidor, container, false);

        facebook = (FancyButton) rootView.findViewById(R.id.facebook);
        // The Facebook button is the only view wired to loginClick.
        facebook.setOnClickListener(loginClick);


        editTextEmail = (FormEditText) rootView.findViewById(R.id.editTextEmail);
        editTextSenha = (FormEditText) rootView.findViewById(R.id.editTextSenha);
        // The keyboard's Done action on the password field hides the keyboard and submits, exactly
        // like the Entrar button. Any other action returns false so the system handles it.
        editTextSenha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    entrar(v);
                    handled = true;
                }
                return handled;
            }
        });

        btnEntrar = (Button) rootView.findViewById(R.id.btnEntrar);

        progressBar = rootView.findViewById(R.id.progressBar);
        textViewProgress = (TextView) rootView.findViewById(R.id.textViewProgress);

        textViewEsqueceuSenha = rootView.findViewById(R.id.textViewEsqueceuSenha);
        textViewEsqueceuSenha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Password recovery opens in the browser at the consumer portal's recovery page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constantes.URL_PORTAL_CONSUMIDOR + "/recuperar.jsf"));
                startActivity(intent);
            }
        });

        textViewCadastro = rootView.findViewById(R.id.textViewCadastro);
        textViewCadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CadastroActivity.class));
            }
        });

        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entrar(v);
            }
        });

        // init networks
        ArrayList<String> fbScope = new ArrayList<>();
        fbScope.addAll(Arrays.asList("public_profile, email"));

        // Reuses a manager already registered under the shared tag, so the Facebook network is not
        // added a second time when this view is recreated or the sign-up screen registered it
        // first.
        mSocialNetworkManager = (SocialNetworkManager) getFragmentManager().findFragmentByTag(FragmentCadastroConsumidor.SOCIAL_NETWORK_TAG);
        if (mSocialNetworkManager == null) {
            mSocialNetworkManager = new SocialNetworkManager();

            //Init and add to manager FacebookSocialNetwork
            FacebookSocialNetwork fbNetwork = new FacebookSocialNetwork(this, fbScope);
            mSocialNetworkManager.addSocialNetwork(fbNetwork);

            //Initiate every network from mSocialNetworkManager
            getFragmentManager().beginTransaction().add(mSocialNetworkManager, FragmentCadastroConsumidor.SOCIAL_NETWORK_TAG).commit();
            mSocialNetworkManager.setOnInitializationCompleteListener(this);
        } else {
            // The manager kept its networks: this fragment takes over as their login listener.
            onSocialNetworkManagerInitialized();
        }


        return rootView;
    }


    //SocialNetworkManager Listener
    @Override
    public void onSocialNetworkManagerInitialized() {
        //when init SocialNetworks - get and setup login only for initialized SocialNetworks
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getInitializedSocialNetworks()) {
            // Only initialized networks get this fragment as login listener, so a network that
            // failed to initialize never reports to onLoginSuccess.
            socialNetwork.setOnLoginCompleteListener(this);
        }
    }

    /**
     * Maps the clicked view to a network id, where 0 means no known network. That id then either
     * starts the network's login or, if already connected, goes straight to fetching the person.
     */
    private View.OnClickListener loginClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int networkId = 0;
            switch (view.getId()) {
                case R.id.facebook:
                    networkId = FacebookSocialNetwork.ID;
                    break;
                default:
                    break;
            }
            SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
            // A network that is already connected skips login. Otherwise requestLogin is called,
            // and onLoginSuccess continues the flow.
            if (!socialNetwork.isConnected()) {
                if (networkId != 0) {
                    socialNetwork.requestLogin();
                } else
                    Toast.makeText(getActivity(), "Wrong networkId", Toast.LENGTH_LONG).show();
            } else {
                startProfile(socialNetwork.getID());
            }
        }
    };

    /**
     * Once login succeeds, the flow continues by requesting the signed-in person for the same
     * network.
     */
    @Override
    public void onLoginSuccess(int networkId) {
        //When Login succes - get Social Person
        startProfile(networkId);
    }

    @Override
    public void onError(int networkId, String requestID, String errorMessage, Object data) {
        // Errors are only logged, tagged with the sign-up fragment's class name. No message is
        // shown and no view state changes.
        Log.e(FragmentCadastroConsumidor.class.getSimpleName(), "RequestId: " + requestID + " Error: " + errorMessage);
    }

    /**
     * Solicita os dados do usuário logado na rede social
     */
    private void startProfile(int networkId) {
        //Getting SocialNetwork by id
        socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
        // The listener must be registered before requestCurrentPerson so the result reaches
        // onRequestSocialPersonSuccess.
        socialNetwork.setOnRequestCurrentPersonCompleteListener(this);
        socialNetwork.requestCurrentPerson();
    }

    @Override
    public void onRequestSocialPersonSuccess(int networkId, SocialPerson socialPerson) {
        // Passes the network's email, person id and avatar URL to BuscarUsuario, which keeps the
        // avatar only on a successful login.
        new BuscarUsuario(socialPerson.email, socialPerson.id, socialPerson.avatarURL).execute();
    }

    /**
     * Handle clique no botão entrar
     */
    public void entrar(View v) {
        // Nothing happens unless both fields pass their validators. Because of &&, the password is
        // validated only after the email passes.
        if (editTextEmail.testValidity() && editTextSenha.testValidity()) {
            // The texts are read on the UI thread before the task starts, and the worker sees only
            // these final copies.
            final String email = editTextEmail.getText().toString();
            final String senha = editTextSenha.getText().toString();

            AsyncTask<Void, Void, UsuarioConsumidor> asyncTask = new AsyncTask<Void, Void, UsuarioConsumidor>() {
                @Override
                protected void onPreExecute() {
                    // Inputs are disabled and the spinner shown while the call runs, and
                    // onPostExecute re-enables them on every outcome.
                    enableViews(false);
                    textViewProgress.setText(getString(R.string.label_autenticando));
                    textViewProgress.setTextColor(getResources().getColor(android.R.color.white));
                    super.onPreExecute();
                }

                @Override
                protected UsuarioConsumidor doInBackground(Void... params) {
                    LoginWebService webService = new LoginWebService();
                    UsuarioConsumidor resposta = webService.entrarConsumidor(email, senha);

                    // The user is stored only on a success status, and this happens on the worker
                    // thread. A null reply means the call itself failed.
                    if (resposta != null && LoginWebService.CODE_STATUS_SUCCESS.equals(resposta.getStatus())) {
                        Autenticacao.setUsuarioConsumidorAutenticado(getActivity(), resposta);
                    }
                    return resposta;
                }

                @Override
                protected void onPostExecute(UsuarioConsumidor respostaWebservice) {

                    // Verificando se foi possivel autenticar o usuario para ir para a proxima activity
                    LoginConsumidorActivity.verificarUsuarioAutenticado(getActivity());

                    // verificarUsuarioAutenticado runs for every result before the messages below.
                    // A null reply shows the generic failure text.
                    if (respostaWebservice == null) {
                        textViewProgress.setText(getString(R.string.label_falha_autenticacao));
                        textViewProgress.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    } else {
                        // Only bad credentials and no account change the text. A success or any
                        // other status leaves the "autenticando" label as it was.
                        switch (respostaWebservice.getStatus()) {
                            case LoginWebService.CODE_STATUS_BAD_CREDENTIALS:
                                textViewProgress.setText(getString(R.string.label_auth_bad_credentials));
                                textViewProgress.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                break;
                            case LoginWebService.CODE_STATUS_NO_ACCOUNT:
                                textViewProgress.setText(getString(R.string.label_auth_no_account));
                                textViewProgress.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                break;
                        }
                    }

                    // Runs after every branch, so the form is usable again even after a failure.
                    enableViews(true);
                    super.onPostExecute(respostaWebservice);
                }
            };
            asyncTask.execute();
        }
    }

    /**
     * Habilita/desabilita campos do formulario e exibe a progressBar durante a autenticacao
     */
    private void enableViews(boolean habilitar) {
        editTextEmail.setEnabled(habilitar);
        editTextSenha.setEnabled(habilitar);

        btnEntrar.setEnabled(habilitar);

        // INVISIBLE keeps the bar's layout space, so hiding it does not shift the form.
        if (habilitar) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The social-login counterpart of the task in entrar, with the same UI states and result
     * handling. It sends the network person id as the password and attaches the avatar URL on
     * success.
     */
    class BuscarUsuario extends AsyncTask<Void, Void, UsuarioConsumidor> {
        private String email;
        private String id;
        private String imagemPerfil;

        BuscarUsuario(String email, String id, String imagemPerfil) {
            this.email = email;
            this.id = id;
            this.imagemPerfil = imagemPerfil;
        }

        @Override
        protected void onPreExecute() {
            enableViews(false);
            textViewProgress.setText(getString(R.string.label_autenticando));
            textViewProgress.setTextColor(getResources().getColor(android.R.color.white));
            super.onPreExecute();
        }

        @Override
        protected UsuarioConsumidor doInBackground(Void... params) {
            LoginWebService webService = new LoginWebService();
            // The network person id goes where entrar sends the typed password.
            UsuarioConsumidor resposta = webService.entrarConsumidor(email, id);

            if (resposta != null && LoginWebService.CODE_STATUS_SUCCESS.equals(resposta.getStatus())) {
                // The avatar is set before storing, so the saved user carries it.
                resposta.setImagemPerfil(imagemPerfil);
                Autenticacao.setUsuarioConsumidorAutenticado(getActivity(), resposta);
            }
            return resposta;
        }

        @Override
        protected void onPostExecute(UsuarioConsumidor respostaWebservice) {

            // The social session is closed after every attempt, whatever the result, before the
            // authentication check runs.
            socialNetwork.logout();

            // Verificando se foi possivel autenticar o usuario para ir para a proxima activity
            LoginConsumidorActivity.verificarUsuarioAutenticado(getActivity());

            if (respostaWebservice == null) {
                textViewProgress.setText(getString(R.string.label_falha_autenticacao));
                textViewProgress.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            } else {
                // Same handling as entrar: only bad credentials and no account change the status
                // text.
                switch (respostaWebservice.getStatus()) {
                    case LoginWebService.CODE_STATUS_BAD_CREDENTIALS:
                        textViewProgress.setText(getString(R.string.label_auth_bad_credentials));
                        textViewProgress.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        break;
                    case LoginWebService.CODE_STATUS_NO_ACCOUNT:
                        textViewProgress.setText(getString(R.string.label_auth_no_account));
                        textViewProgress.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        break;
                }
            }

            // Restores the form after every attempt, mirroring entrar.
            enableViews(true);
            super.onPostExecute(respostaWebservice);
        }
    }
}
