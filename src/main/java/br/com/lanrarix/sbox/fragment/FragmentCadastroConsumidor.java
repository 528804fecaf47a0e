/*
 * Shows a consumer sign-up form for a CPF passed in through the fragment arguments, and registers
 * that consumer with the web service either from the typed fields or from a Facebook profile. The
 * manual path runs from the button or the CEP field's Done key into cadastrar, which validates
 * every field, checks that the two passwords match and then sends the data in an AsyncTask. The
 * Facebook path runs loginClick, then onLoginSuccess when a login was needed, then startProfile,
 * onRequestDetailedSocialPersonSuccess and CadastroFacebook. Both paths store the authenticated
 * user on success, then call LoginConsumidorActivity.verificarUsuarioAutenticado, and both share
 * one progress dialog and the stored CPF.
 */
package br.com.lanrarix.sbox.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.activity.LoginConsumidorActivity;
import br.com.lanrarix.sbox.modelo.UsuariosWebService;
import br.com.lanrarix.sbox.modelo.bean.consumidor.UsuarioConsumidor;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Mask;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.andreabaccega.formedittextvalidator.EmptyValidator;
import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.FormEditText;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.SocialNetworkManager;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestDetailedSocialPersonCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;
import com.github.gorbin.asne.facebook.FacebookPerson;
import com.github.gorbin.asne.facebook.FacebookSocialNetwork;

import java.util.ArrayList;
import java.util.Arrays;

import mehdi.sakout.fancybuttons.FancyButton;

public class FragmentCadastroConsumidor extends Fragment implements SocialNetworkManager.OnInitializationCompleteListener, OnLoginCompleteListener, OnRequestDetailedSocialPersonCompleteListener {

    /**
     * Built once in onCreateView and shown by both registration tasks; it is not cancelable, so
     * the user cannot close it while a request is running.
     */
    ProgressDialog prgDialog;

    /**
     * Read from the arguments in onCreate and copied into every UsuarioConsumidor this fragment
     * sends.
     */
    private String cpf;
    private View progressBar;
    private Button btnCadastrar;
    private TextView textViewCpf;

    private FormEditText editTextSenha;
    private FormEditText editTextConfirmarSenha;
    private FormEditText editTextNome;
    private FormEditText editTextEmail;
    private FormEditText editTextTelefone;
    private FormEditText editTextEndereco;
    private FormEditText editTextBairro;
    private FormEditText editTextCidade;
    private FormEditText editTextUf;
    private FormEditText editTextCep;
    private FancyButton facebook;


    /**
     * Tag used to find the headless SocialNetworkManager fragment, so a recreated view reuses it
     * instead of adding another.
     */
    public static final String SOCIAL_NETWORK_TAG = "SocialIntegrationMain.SOCIAL_NETWORK_TAG";
    /**
     * Static, so it is shared by every instance of this fragment; onCreateView assigns it again
     * each time the view is built.
     */
    public static SocialNetworkManager mSocialNetworkManager;
    /**
     * Assigned only in startProfile, since loginClick uses a local variable of the same name;
     * onDestroyView and CadastroFacebook log out through this field.
     */
    SocialNetwork socialNetwork;

    /**
     * The fragment must be created here, because onCreate reads "cpf" from getArguments() with no
     * null check.
     */
    public static FragmentCadastroConsumidor newInstance(String cpf) {
        FragmentCadastroConsumidor f = new FragmentCadastroConsumidor();
        Bundle b = new Bundle();
        b.putString("cpf", cpf);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cpf = getArguments().getString("cpf");

    }

    private View.OnClickListener loginClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stays 0 when the clicked view is not R.id.facebook; for the Facebook button it
            // becomes FacebookSocialNetwork.ID.
            int networkId = 0;
            switch (view.getId()) {

                case R.id.facebook:
                    networkId = FacebookSocialNetwork.ID;
                    break;

            }
            SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
            // When a login is needed, the result comes back through onLoginSuccess, which then
            // calls startProfile; an existing session skips straight to startProfile.
            if (!socialNetwork.isConnected()) {
                Log.d(FragmentCadastroConsumidor.class.getSimpleName(), "Não conectado.");
                if (networkId != 0) {
                    socialNetwork.requestLogin();
                } else {
                    Toast.makeText(getActivity(), "Wrong networkId", Toast.LENGTH_LONG).show();
                }
            } else {
                Log.d(FragmentCadastroConsumidor.class.getSimpleName(), "Já conectado.");
                startProfile(socialNetwork.getID());
            }
        }
    };




    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consumidor_cadastro, container, false);

        editTextSenha = (FormEditText) rootView.findViewById(R.id.editTextSenha);
        editTextConfirmarSenha = (FormEditText) rootView.findViewById(R.id.editTextConfirmarSenha);
        editTextNome = (FormEditText) rootView.findViewById(R.id.editTextNome);
        editTextEmail = (FormEditText) rootView.findViewById(R.id.editTextEmail);
        editTextTelefone = (FormEditText) rootView.findViewById(R.id.editTextTelefone);
        editTextEndereco = (FormEditText) rootView.findViewById(R.id.editTextEndereco);
        editTextBairro = (FormEditText) rootView.findViewById(R.id.editTextBairro);
        editTextUf = (FormEditText) rootView.findViewById(R.id.editTextUf);
        editTextCidade = (FormEditText) rootView.findViewById(R.id.editTextCidade);
        editTextCep = (FormEditText) rootView.findViewById(R.id.editTextCep);

        // Formats the CEP as it is typed, for example 01310100 becomes "01310-100".
        editTextCep.addTextChangedListener(Mask.insert("#####-###", editTextCep));
        editTextCep.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action submits the form; any other action returns false, so the
                // system handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //hide keyboard
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Submitting from here runs the same validation as the button, so Done on the
                    // last field is a shortcut for it.
                    cadastrar(v);
                    handled = true;
                }
                return handled;
            }
        });
        // Phone mask with a two-digit area code in parentheses, then five digits, a hyphen and up
        // to five more.
        editTextTelefone.addTextChangedListener(Mask.insert("(##)#####-#####", editTextTelefone));


        // AndValidator makes the password valid only if it is non-empty and at least 8 characters
        // long; for example "abc1234" (7 characters) fails with the length message.
        editTextSenha.addValidator(new AndValidator(
                new EmptyValidator(getString(R.string.label_validation_no_empty)),
                (new Validator("Deve ser maior ou igual a 8.") {
                    @Override
                    public boolean isValid(@NonNull EditText editText) {
                        Log.d(FragmentCadastroConsumidor.class.getSimpleName(), "Validando senha.");
                        return (editText.getText().toString().length() >= 8);
                    }
                })
        ));
        // Same rule for the confirmation; whether the two passwords are equal is checked later, in
        // cadastrar.
        editTextConfirmarSenha.addValidator(new AndValidator(
                new EmptyValidator(getString(R.string.label_validation_no_empty)),
                (new Validator("Deve ser maior ou igual a 8.") {
                    @Override
                    public boolean isValid(@NonNull EditText editText) {
                        Log.d(FragmentCadastroConsumidor.class.getSimpleName(), "Validando confirmação de senha.");
                        return (editText.getText().toString().length() >= 8);
                    }
                })
        ));

        facebook = (FancyButton) rootView.findViewById(R.id.facebook);
        facebook.setOnClickListener(loginClick);

        btnCadastrar = (Button) rootView.findViewById(R.id.btnCadastrar);
        btnCadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cadastrar(v);
            }
        });

        ArrayList<String> fbScope = new ArrayList<>();

        // Arrays.asList receives a single string here, so the scope list holds one element, the
        // comma-joined text.
        fbScope.addAll(Arrays.asList("public_profile,email"));

        // /////////////////////////////
        // Inicializar SocialNetworks //
        // /////////////////////////////
        //Pegar mSocialNetworkManager já existente
        mSocialNetworkManager = (SocialNetworkManager) getFragmentManager()
                .findFragmentByTag(SOCIAL_NETWORK_TAG);
        //Se não existe, criar
        if (mSocialNetworkManager == null) {
            // The manager is a headless fragment found by tag, so a recreated view reuses the
            // existing one instead of adding a second. The initialization listener is attached
            // when the manager is created here; an existing one is set up in the else branch.
            mSocialNetworkManager = new SocialNetworkManager();

            //Criar Facebook config
            FacebookSocialNetwork fbNetwork = new FacebookSocialNetwork(this, fbScope);

            //Adicionar Facebook para SocialNetworkManager
            mSocialNetworkManager.addSocialNetwork(fbNetwork);

            //Iniciar Social Networks depois da criação
            getFragmentManager().beginTransaction().add(mSocialNetworkManager, SOCIAL_NETWORK_TAG).commit();
            mSocialNetworkManager.setOnInitializationCompleteListener(this);
        } else {
            // The manager kept its networks: this fragment takes over as their login listener.
            onSocialNetworkManagerInitialized();
        }

        // The dialog needs the activity context, so it is made here, after the fragment is
        // attached.
        prgDialog = new ProgressDialog(getActivity());
        prgDialog.setMessage("Cadastrando, aguarde...");
        prgDialog.setCancelable(false);


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null until startProfile has run, so a logout happens only once a Facebook profile was
        // requested.
        if (socialNetwork != null) {
            socialNetwork.logout();
        }
    }

    public void cadastrar(View v) {
        // Both the validation loop and the two AsyncTask callbacks use this array, to test the
        // fields and to switch them off and on.
        final FormEditText[] allFields = new FormEditText[]{editTextSenha, editTextConfirmarSenha, editTextNome, editTextEmail, editTextTelefone, editTextEndereco, editTextBairro, editTextCidade, editTextUf, editTextCep};
        boolean allValid = true;
        for (FormEditText field : allFields) {
            // testValidity is called before the && so it runs for every field and each invalid
            // field shows its own error, instead of stopping at the first failure.
            allValid = field.testValidity() && allValid;
        }
        if (allValid) {
            // The strings must match exactly; the error goes on each field's parent, so both
            // fields must sit directly inside a TextInputLayout or the cast throws.
            if (!editTextSenha.getText().toString().equals(editTextConfirmarSenha.getText().toString())) {
                ((TextInputLayout)editTextSenha.getParent()).setError("As senhas não correspondem");
                ((TextInputLayout)editTextConfirmarSenha.getParent()).setError("As senhas não correspondem");
            } else {

                // onPreExecute and onPostExecute run on the UI thread and doInBackground on a
                // worker thread, so the network call stays off the UI thread.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        prgDialog.show();
                        // Disabling the fields keeps their text fixed while doInBackground reads
                        // it from the worker thread.
                        for (FormEditText f : allFields) {
                            f.setEnabled(false);
                        }
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        UsuarioConsumidor consumidor = new UsuarioConsumidor();
                        consumidor.setCpf(cpf);
                        consumidor.setSenha(editTextSenha.getText().toString());
                        consumidor.setNome(editTextNome.getText().toString());
                        // The service takes lists, so the single email and phone are each wrapped
                        // in a one-element list.
                        consumidor.setEmails(Arrays.asList(editTextEmail.getText().toString()));
                        consumidor.setTelefones(Arrays.asList(editTextTelefone.getText().toString()));
                        consumidor.setEndereco(editTextEndereco.getText().toString());
                        consumidor.setBairro(editTextBairro.getText().toString());
                        consumidor.setUf(editTextUf.getText().toString());
                        consumidor.setCidade(editTextCidade.getText().toString());
                        consumidor.setCep(editTextCep.getText().toString());
                        UsuariosWebService service = new UsuariosWebService();
                        boolean success = service.cadastrarUsuario(consumidor);
                        if (success) {
                            // The user is saved as authenticated before returning, so
                            // verificarUsuarioAutenticado in onPostExecute can already find it.
                            Autenticacao.setUsuarioConsumidorAutenticado(getActivity(), consumidor);
                        }
                        return success;
                    }

                    @Override
                    protected void onPostExecute(Boolean cadastrado) {
                        super.onPostExecute(cadastrado);
                        if (cadastrado) {
                            Toast.makeText(getActivity(), R.string.notificacao_bem_vindo, Toast.LENGTH_LONG).show();
                            LoginConsumidorActivity.verificarUsuarioAutenticado(getActivity());
                        } else {
                            Toast.makeText(getActivity(), "Não foi possível cadastrar. Tente novamente", Toast.LENGTH_LONG).show();
                        }
                        // The dialog is dismissed and the fields are enabled again on both success
                        // and failure, so the user can retry after an error.
                        prgDialog.dismiss();
                        for (FormEditText f : allFields) {
                            f.setEnabled(true);
                        }
                    }
                }.execute();

            }
        }
    }

    class CadastroFacebook extends AsyncTask<Void, Void, Boolean> {
        UsuarioConsumidor consumidor;
        /**
         * The consumer is built in the constructor on the calling thread, so doInBackground only
         * sends it.
         */
        public CadastroFacebook(FacebookPerson socialPerson) {
            consumidor = new UsuarioConsumidor();
            consumidor.setCpf(cpf);
            consumidor.setValidationId(socialPerson.id);
            consumidor.setEmails(Arrays.asList(socialPerson.email));
            consumidor.setTelefones(Arrays.asList(""));
            consumidor.setNome(socialPerson.name);
            consumidor.setDataNascimento(socialPerson.birthday);

            // Splits a "City, UF" value at the comma: "Campinas, SP" gives cidade "Campinas" and
            // uf "SP" once trimmed. A value with no comma such as "Campinas" gives uf "", and the
            // city part itself is not trimmed.
            if (socialPerson.city != null && !"".equals(socialPerson.city)) {
                // Formato esperado: "Cidade, UF"
                String[] cidadeUf = socialPerson.city.split(",");
                consumidor.setCidade(cidadeUf[0]);
                consumidor.setUf(cidadeUf.length > 1 ? cidadeUf[1].trim() : "");
            } else {
                consumidor.setCidade("");
                consumidor.setUf("");
            }
            // Facebook does not provide CEP, phone or password, so these are sent as empty strings
            // (the phone as a one-element list holding "").
            consumidor.setCep("");
            consumidor.setSenha("");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the manual path, the form fields stay enabled while this task runs.
            prgDialog.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            UsuariosWebService service = new UsuariosWebService();
            boolean success = service.cadastrarUsuario(consumidor);
            if (success) {
                Autenticacao.setUsuarioConsumidorAutenticado(getActivity(), consumidor);
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean cadastrado) {
            super.onPostExecute(cadastrado);
            // Logs out of the social session when the registration attempt ends, whether or not it
            // succeeded.
            socialNetwork.logout();

            if (cadastrado) {
                Toast.makeText(getActivity(), R.string.notificacao_bem_vindo, Toast.LENGTH_LONG).show();
                LoginConsumidorActivity.verificarUsuarioAutenticado(getActivity());
            } else {
                Toast.makeText(getActivity(), "Não foi possível cadastrar. Tente novamente", Toast.LENGTH_LONG).show();
            }
            prgDialog.dismiss();
        }
    }

    /**
     * Response listener.
     */
    @Override
    public void onRequestDetailedSocialPersonSuccess(int networkId, SocialPerson socialPerson) {
        // Only a FacebookPerson starts a registration; any other person type is just logged.
        if (socialPerson instanceof FacebookPerson) {
            FacebookPerson facebookPerson = (FacebookPerson) socialPerson;
            Log.d(FragmentCadastroConsumidor.class.getSimpleName(), facebookPerson.toString());

            new CadastroFacebook(facebookPerson).execute();

        } else {
            Log.d(FragmentCadastroConsumidor.class.getSimpleName(), "Not instaceof " + socialPerson.toString());
        }
    }

    /**
     * Verifica serviços de rede social
     */
    @Override
    public void onSocialNetworkManagerInitialized() {

        //Quando o aplicativo é criado e as redes sociais são instanciadas,
        // adicionar contentores do ouvinte
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getInitializedSocialNetworks()) {
            // Every initialized network reports login results to this fragment; onCreateView also
            // calls this directly when the manager already exists, so a new instance takes over as
            // listener.
            socialNetwork.setOnLoginCompleteListener(this);

        }
    }


    /**
     * Login listener
     */
    @Override
    public void onLoginSuccess(int networkId) {
        Log.i(FragmentCadastroConsumidor.class.getSimpleName(), "onLoginSucess() networkId " + networkId);
        // After a successful login, the same profile request runs as for a session that was
        // already connected.
        startProfile(networkId);
    }


    /**
     * Mensagens de erro
     */
    @Override
    public void onError(int networkId, String requestID, String errorMessage, Object data) {
        // Errors are only logged; the user gets no message, and no dialog has been shown yet at
        // this stage.
        Log.e(FragmentCadastroConsumidor.class.getSimpleName(), "RequestId: " + requestID + " Error: " + errorMessage);
    }


    /**
     * Requisita os dados do usuário na rede social
     *
     * @param networkId ID social network
     */
    private void startProfile(int networkId) {
        Log.d(FragmentCadastroConsumidor.class.getSimpleName(), "startProfile() networkId " + networkId);
        // Saving the network in the field lets onDestroyView and CadastroFacebook log it out
        // later; the listener is set before the request so the response reaches
        // onRequestDetailedSocialPersonSuccess.
        socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
        //Definir listener para obter dados da pessoa
        socialNetwork.setOnRequestDetailedSocialPersonCompleteListener(this);
        //Requistar detalhe de informações atuais do usuário
        socialNetwork.requestDetailedCurrentPerson();
    }

}
