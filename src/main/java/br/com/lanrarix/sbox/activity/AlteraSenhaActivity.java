/*
 * Screen that changes the authenticated consumer user's password. Submitting, either with the Done
 * key on the confirm field or through alterarSenha as a click handler, first validates all three
 * fields and checks that the new password matches its confirmation. It then calls LoginWebService
 * in the background with the user's CPF, the current password and the new one, keeping the inputs
 * disabled meanwhile. Success shows a toast and finishes; failure re-enables the form and shows an
 * error line. esqueciASenha opens the password recovery page in a browser instead.
 */
package br.com.lanrarix.sbox.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lanrarix.sbox.MinhaAplicacao;
import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.LoginWebService;
import br.com.lanrarix.sbox.modelo.bean.consumidor.UsuarioConsumidor;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Constantes;

import com.andreabaccega.widget.FormEditText;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class AlteraSenhaActivity extends AppCompatActivity {

    /**
     * Current password, new password and its confirmation, in that order; alterarSenha validates
     * all three.
     */
    private FormEditText editTextSenha, editTextNovaSenha, editTextConfirmarSenha;
    private Button btnEntrar;
    private TextView textViewProgress;
    private View progressBar;

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterar_senha);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editTextSenha = (FormEditText) findViewById(R.id.editTextSenha);
        editTextNovaSenha = (FormEditText) findViewById(R.id.editTextNovaSenha);
        editTextConfirmarSenha = (FormEditText) findViewById(R.id.editTextConfirmarSenha);
        editTextConfirmarSenha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action is handled: it hides the keyboard, submits, and returns
                // true to consume the event; other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    alterarSenha(textView);
                    handled = true;
                }
                return handled;
            }


        });
        btnEntrar = (Button) findViewById(R.id.btnEntrar);

        progressBar = findViewById(R.id.progressBar);
        textViewProgress = (TextView) findViewById(R.id.textViewProgress);

        // Get tracker.
        Tracker t = ((MinhaAplicacao) getApplication()).getTracker(MinhaAplicacao.TrackerName.GLOBAL_TRACKER);

        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        // Set screen name.
        t.setScreenName("Altera Sennha");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public void alterarSenha(View v){
        boolean formIsValid = true;
        FormEditText[] allFields = {editTextSenha, editTextNovaSenha, editTextConfirmarSenha};
        // testValidity sits left of &&, so it runs on every field even after one fails, and each
        // invalid field shows its own error. For valid, invalid, valid the flag goes true, false,
        // false.
        for (FormEditText field:allFields)
            if (field.testValidity() && formIsValid)
                formIsValid = true;
            else
                formIsValid = false;
        if(formIsValid){
            // Requires the exact same text. On a mismatch the error is set on both fields'
            // parents, which must be TextInputLayouts, or the cast throws ClassCastException.
            if(editTextNovaSenha.getText().toString().equals(editTextConfirmarSenha.getText().toString())){
                // Copied into final locals on the UI thread so doInBackground never reads the
                // views.
                final String senha = editTextSenha.getText().toString();
                final String novaSenha = editTextNovaSenha.getText().toString();
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected void onPreExecute() {
                        // Disables every input and the button so the request cannot be sent twice
                        // while it runs.
                        editTextSenha.setEnabled(false);
                        editTextNovaSenha.setEnabled(false);
                        editTextConfirmarSenha.setEnabled(false);
                        btnEntrar.setEnabled(false);
                        textViewProgress.setText(getString(R.string.label_autenticando));
                        textViewProgress.setTextColor(getResources().getColor(android.R.color.white));
                        progressBar.setVisibility(View.VISIBLE);
                        super.onPreExecute();
                    }

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        LoginWebService webService = new LoginWebService();
                        // The CPF of the stored authenticated consumer identifies whose password
                        // is changed.
                        UsuarioConsumidor usuario = Autenticacao.getUsuarioConsumidorAutenticado(getBaseContext());

                        return webService.alterarSenhaConsumidor(usuario.getCpf(), senha, novaSenha);
                    }

                    @Override
                    protected void onPostExecute(Boolean value) {
                        // Any false result from the service is shown as an incorrect password,
                        // whatever the cause.
                        if(value){
                            Toast.makeText(getBaseContext(), "Senha alterada com sucesso!", Toast.LENGTH_LONG).show();
                            finish();
                        }
                        else{

                            editTextSenha.setEnabled(true);
                            editTextNovaSenha.setEnabled(true);
                            editTextConfirmarSenha.setEnabled(true);
                            btnEntrar.setEnabled(true);
                            textViewProgress.setText("Senha incorreta. Tente novamente.");
                            textViewProgress.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                            // INVISIBLE rather than GONE keeps the progress bar's space, so the
                            // layout does not shift.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                }.execute();
            }
            else {
                ((TextInputLayout)editTextNovaSenha.getParent()).setError("As senhas não correspondem");
                ((TextInputLayout)editTextConfirmarSenha.getParent()).setError("As senhas não correspondem");
            }
        }

    }

    public void esqueciASenha(View v){

        // Appends the recovery page path to the consumer portal base URL and lets ACTION_VIEW open
        // it, normally in a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constantes.URL_PORTAL_CONSUMIDOR + "/recuperar.jsf"));
        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the hardware menu key, so it opens no options menu here.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;

        return super.onKeyDown(keyCode, event);
    }
}
