/*
 * Registers the device with Google Cloud Messaging and mirrors its registration ID to the app's
 * web service, caching the ID and the app version code in default shared preferences. Each public
 * entry point first checks Play Services, then reads the cached ID through getRegistrationId.
 * Registration runs only when that ID is empty, and unregistration only when it is not. The
 * network work happens in AsyncTask subclasses that share the outer gcm and regid fields and
 * finish by rewriting the cache through storeRegistrationId.
 */
package br.com.lanrarix.sbox.componentes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.lanrarix.sbox.modelo.UsuariosWebService;
import br.com.lanrarix.sbox.modelo.bean.Usuario;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Constantes;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMRegistrar {

    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Created lazily by whichever task runs first, then reused by later tasks of the same
     * instance.
     */
    private GoogleCloudMessaging gcm;

    /**
     * Set by the entry methods on the calling thread and then read by the tasks in doInBackground,
     * so each task sees the ID loaded just before it was executed.
     */
    private String regid;

    private final static String SENDER_ID = "YOUR_GCM_SENDER_ID";



    public void registrarGCM(Activity context) {

        // When this is false, a dialog has been shown or the activity finished, and no
        // registration is attempted.
        if(checkPlayServices(context)) {

            regid = getRegistrationId(context.getApplicationContext());

            Log.i(GCMRegistrar.class.getSimpleName(), "GCM Registration ID: " + regid); // PrintLog

            // Registra somente se ainda nao existe Registration ID salvo
            if (regid != null && regid.trim().length() == 0) {

                new GCMRegisterAsyncTask(context).execute();
            }

        }
    }

    public void desregistrarGCM(Activity context) {

        if(checkPlayServices(context)) {

            regid = getRegistrationId(context.getApplicationContext());

            // Desregistra no GCM e no Web service somente se existe Registration ID salvo
            if (regid != null && regid.trim().length() > 0) {

                new GCMUnregisterAsyncTask(context).execute();
            }
        }
    }

    /**
     * Unlike desregistrarGCM, this leaves the GCM registration in place and only tells the web
     * service, though the cached ID is still cleared.
     */
    public void desregistrarGCMWebservice(Activity context) {

        if(checkPlayServices(context)) {

            regid = getRegistrationId(context.getApplicationContext());

            // Desregistra no Web service somente se existe Registration ID salvo
            if (regid != null && regid.trim().length() > 0) {

                new GCMUnregisterWebserviceAsyncTask(context).execute();
            }
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-recoverable error shows the Play
     * Services dialog with request code 9000, which comes back to the activity's onActivityResult.
     * An unrecoverable error finishes the activity. Both failure paths return false.
     */
    public static boolean checkPlayServices(Activity context) {

        int resultado = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        if (resultado != ConnectionResult.SUCCESS) {

            if (GooglePlayServicesUtil.isUserRecoverableError(resultado)) {

                GooglePlayServicesUtil.getErrorDialog(resultado, context,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();

            } else {

                Log.i(GCMRegistrar.class.getSimpleName(), "This device is not supported."); // PrintLog
                context.finish();
            }

            return false;
        }

        return true;
    }

    /**
     * Never returns null. It returns "" when no ID is stored or when the stored version code
     * differs from the current one. For example, an ID saved under version 5 read by version 6
     * yields "", so registrarGCM registers again.
     */
    public static String getRegistrationId(Context context) {

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String registrationId = pref.getString(Constantes.SHARED_PREFERENCES_GCM_REGID, "");

        if (registrationId.trim().length() == 0) {

            Log.i(GCMRegistrar.class.getSimpleName(), "Registration not found."); // PrintLog

            registrationId = "";
            return registrationId;
        }

        // Integer.MIN_VALUE as the default makes a missing version count as a mismatch.
        int registeredVersion = pref.getInt(Constantes.SHARED_PREFERENCES_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);

        if (registeredVersion != currentVersion) {

            Log.i(GCMRegistrar.class.getSimpleName(), "App version changed."); // PrintLog

            registrationId = "";
            return registrationId;
        }

        return registrationId;
    }

    /**
     * Reads this app's own package, so NameNotFoundException is not expected; if it occurs, it is
     * rethrown unchecked.
     */
    public static int getAppVersion(Context context) {

        try {

            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {

            //Deve sempre retornar nao entrar no CATCH
            throw new RuntimeException("Could not get package name: " + e);
        }

    }

    /**
     * Order matters: register with GCM, report to the web service, then cache. An IOException
     * thrown before storeRegistrationId leaves the cache empty, so the next registrarGCM call
     * retries the whole sequence.
     */
    private class GCMRegisterAsyncTask extends AsyncTask<Void, Void, Void> {

        Context context;

        private GCMRegisterAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                    /**
                     * Registro Google Cloud Messaging
                     */
                    if (gcm == null) {

                        gcm = GoogleCloudMessaging.getInstance(context);
                    }

                    regid = gcm.register(SENDER_ID);

                    /**
                     * Envia Registration ID para a aplicacao via http (Web service).
                     */
                    UsuariosWebService usuariosWebService = new UsuariosWebService();

                    // Uses the first funcionario of the authenticated user; its codigo and nome
                    // are sent along with the new ID.
                    Usuario usuario = Autenticacao.getUsuarioAutenticado(context).getFuncionario().get(0); // Para obter id_funcionario (codigo)

                    usuariosWebService.registrarRegId(
                            usuario.getCodigo(),
                            regid,
                            usuario.getNome(),
                            getAppVersion(context));


                    // Salva o Registration ID registrado
                    storeRegistrationId(context, regid);

            } catch (IOException ex) {

                Log.e(GCMRegisterAsyncTask.class.getSimpleName(), ex.getMessage(), ex); // PrintLog
            }

            return null;
        }
    }

    /**
     * A failed GCM unregister is only printed, and the web-service call and cache clearing still
     * run afterwards.
     */
    private class GCMUnregisterAsyncTask extends AsyncTask<Void, Void, Void> {

        Context context;

        private GCMUnregisterAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {

            /**
             * Desregistra GCM
             */
            Log.i(GCMRegistrar.class.getSimpleName(), "Desregistrando Registration ID no GCM e Web service: " + regid); // PrintLog

            try {

                if (gcm == null) {

                    gcm = GoogleCloudMessaging.getInstance(context);
                }

                gcm.unregister();

            } catch (IOException e) {

                e.printStackTrace();
            }

            /**
             * Desregistra Web service
             */
            UsuariosWebService usuariosWebService = new UsuariosWebService();

            // Sends code 0 and an empty name together with the old ID, which is how the web
            // service is told to detach this ID.
            usuariosWebService.registrarRegId(
                    0,
                    regid,
                    "",
                    getAppVersion(context) );

            // Storing "" makes getRegistrationId report no registration, so a later registrarGCM
            // registers anew.
            storeRegistrationId(context, "");

            return null;
        }
    }

    /**
     * Performs the same web-service call and cache clearing as GCMUnregisterAsyncTask but never
     * contacts GCM.
     */
    private class GCMUnregisterWebserviceAsyncTask extends AsyncTask<Void, Void, Void> {

        Context context;

        private GCMUnregisterWebserviceAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {

            /**
             * Desregistra Web service
             */
            Log.i(GCMRegistrar.class.getSimpleName(), "Desregistrando Registration ID no Web service: " + regid); // PrintLog

            UsuariosWebService usuariosWebService = new UsuariosWebService();
            usuariosWebService.registrarRegId(
                    0,
                    regid,
                    "",
                    getAppVersion(context));

            storeRegistrationId(context, "");

            return null;
        }
    }

    /**
     * Salva o Registration ID e a versao do app em shared preferences.
     */
    private void storeRegistrationId(Context context, String regId) {

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        int appVersion = getAppVersion(context);
        editor.putString(Constantes.SHARED_PREFERENCES_GCM_REGID, regId);
        // The version code is saved with the ID so that getRegistrationId accepts it only until
        // the app's version code changes; this applies even when the ID is "".
        editor.putInt(Constantes.SHARED_PREFERENCES_APP_VERSION, appVersion);
        // commit writes synchronously, which suits its callers, since each one runs inside
        // doInBackground.
        editor.commit();
    }

}
