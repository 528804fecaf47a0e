/*
 * Tests push messaging: device registration when the menu opens, a received message passing
 * through the manifest receiver and GCMIntentService, the unread counter and notification list,
 * and whether a system notification is posted under the user's preferences and selected client.
 * Play services is made present by installing fake packages into Robolectric's package manager.
 * The registration id and app version are kept in default shared preferences under CGM_REGID and
 * APP_VERSION. Online status is read back from the web service's user listing, and every test
 * unregisters afterwards.
 */
package br.com.lanrarix.sbox.componentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.activity.ConfiguracoesActivity;
import br.com.lanrarix.sbox.activity.ConfiguracoesActivityTest;
import br.com.lanrarix.sbox.activity.NavigationMain;
import br.com.lanrarix.sbox.activity.NotificacoesActivity;
import br.com.lanrarix.sbox.modelo.UsuariosWebService;
import br.com.lanrarix.sbox.modelo.bean.Notificacao;
import br.com.lanrarix.sbox.modelo.bean.Usuario;
import br.com.lanrarix.sbox.modelo.dao.NotificacaoDAO;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class PushTest extends TesteApp {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The host gets Play services and the Play Store, signed with the certificate play-services-base checks. */
    public static void instalarPlayServices() throws Exception {
        // Reads the static array in zzafK with a null receiver; getBytes on its first element
        // gives the certificate bytes for the Signature.
        Field certificados = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
        certificados.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certificados.get(null))[0]));
        for (String pacote : new String[] {GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE, GooglePlayServicesUtil.GOOGLE_PLAY_STORE_PACKAGE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pacote;
            // The version code is set to the library's own constant, so the availability check
            // treats the installed package as current.
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pacote;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** Whether the server lists Ana as having a registered device (seen by her colleague Carlos). */
    public static boolean anaOnline() {
        // Lists users as user 2 and looks for code 1. A missing user throws instead of returning
        // false, so it fails rather than reading as offline.
        for (Usuario u : new UsuariosWebService().listarUsuarios(2, 3, "11222333000181")) {
            if (u.getCodigo() == 1) {
                return u.isOnline();
            }
        }
        throw new AssertionError("Ana não listada");
    }

    private static String idGuardado(Context context) {
        // Empty string when nothing was saved, which is why tests compare against "".
        return PreferenceManager.getDefaultSharedPreferences(context).getString("CGM_REGID", "");
    }

    /** Waits until the AsyncTasks started so far (serial executor) have finished. */
    private static void terminarTarefas() {
        // AsyncTask.execute uses the serial executor, so this empty marker finishes only after
        // every task queued before it. Tasks sent to another executor are not covered.
        AsyncTask<Void, Void, Void> marca = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }
        }.execute();
        esperar(() -> marca.getStatus() == AsyncTask.Status.FINISHED);
    }

    @After
    public void esquecerRegistro() throws Exception {
        // Without this, a registration from one test would still be present when the next test
        // starts.
        GoogleCloudMessaging.getInstance(app).unregister();
    }

    /** Push service delivering a message: the manifest receiver, then the service it starts. */
    private void push(String titulo, String cnpj) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The message is JSON in the notify extra. When cnpj is null, the sender field is left out
        // entirely.
        intent.putExtra("notify", "{\"titulo\":\"" + titulo + "\",\"texto\":\"Novo <b>arquivo</b>\",\"data\":"
                + System.currentTimeMillis() + ",\"sistema\":{\"nome\":\"SBox\",\"modulo\":{\"nome\":\"Arquivos\"}}"
                + (cnpj == null ? "" : ",\"cnpjClienteRemetente\":\"" + cnpj + "\"") + "}");
        // Granted so that a receiver requiring the sender to hold this permission accepts the
        // broadcast.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the service started by the receiver and runs handleIntent synchronously instead of
        // on a worker thread. The idle calls around it let main-thread work posted by the receiver
        // and by the service run.
        Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticker of the system notification shown, or null; clears it. */
    private String notificado() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> lista = shadowOf(nm).getAllNotifications();
        // Clearing means the next call sees only notifications posted after this one. A null
        // tickerText comes back as the string "null".
        nm.cancelAll();
        return lista.isEmpty() ? null : String.valueOf(lista.get(0).tickerText);
    }

    private static TextView contador(NavigationMain main) {
        return (TextView) main.findViewById(R.id.actionbar_notifcation_textview);
    }

    @Test
    public void funcionarioRegistraOAparelhoAoAbrirOMenu() throws Exception {
        instalarPlayServices();
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        esperar(PushTest::anaOnline);
        // The id saved in preferences must match the id the registration produced.
        assertEquals(GoogleCloudMessaging.getIdRegistrado(main), idGuardado(main));
    }

    @Test
    public void semPlayServicesAvisaEComIdGuardadoNaoRegistraDeNovo() throws Exception {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        // Without Play services, logging in shows a dialog and the device is neither saved nor
        // listed online.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        terminarTarefas();
        assertEquals("", idGuardado(main));
        assertFalse(anaOnline());

        instalarPlayServices();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        // A saved id with the current app version means a new activity must skip registration, so
        // nothing gets registered.
        pref.edit().putString("CGM_REGID", "id-anterior").putInt("APP_VERSION", GCMRegistrar.getAppVersion(app)).commit();
        Robolectric.buildActivity(NavigationMain.class).setup();
        terminarTarefas();
        assertNull(GoogleCloudMessaging.getIdRegistrado(app));
        assertFalse(anaOnline());

        // A saved version one below the current one forces a new registration, which replaces the
        // saved id and marks the user online.
        pref.edit().putInt("APP_VERSION", GCMRegistrar.getAppVersion(app) - 1).commit();
        Robolectric.buildActivity(NavigationMain.class).setup();
        esperar(() -> anaOnline() && idGuardado(app).equals(GoogleCloudMessaging.getIdRegistrado(app)));
    }

    @Test
    public void pushApareceNoContadorENaListaDeNotificacoes() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        esperar(() -> contador(main) != null && "0".equals(contador(main).getText().toString()));
        push("SPED de março", null);
        esperar(() -> "1".equals(contador(main).getText().toString()));
        // While the menu screen is open, the push raises the counter but no system notification is
        // posted.
        assertNull(notificado());

        assertTrue(contador(main).performClick());
        NotificacoesActivity notificacoes = proxima(main, NotificacoesActivity.class);
        ListView lista = (ListView) notificacoes.findViewById(R.id.listViewNotificacoes);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("SPED de março", ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.textViewTitulo)).getText().toString());
        // Opening the notification list marks the pushed notification as read.
        assertEquals(0, new NotificacaoDAO(notificacoes).quantidadeNaoLida());
    }

    @Test
    public void notificacaoDoSistemaSegueAsPreferenciasEOClienteSelecionado() {
        entrarComoFuncionario("ana@contabil.example", "ana123");
        Robolectric.buildActivity(NavigationMain.class).setup().pause().stop(); // the file list is off screen
        // With default preferences, a push from another client is suppressed, while pushes from
        // the selected client or with no sender are shown.
        push("De outro cliente", "34567812000135");
        assertNull(notificado());
        push("Do cliente selecionado", "23456789000195");
        assertEquals("Do cliente selecionado", notificado());
        push("Sem remetente", null);
        assertEquals("Sem remetente", notificado());

        ConfiguracoesActivity config = Robolectric.setupActivity(ConfiguracoesActivity.class);
        ConfiguracoesActivityTest.preferencia(config, "Somente do cliente selecionado", true);
        // After the helper changes this preference, a push from another client does get a system
        // notification.
        push("De outro cliente", "34567812000135");
        assertEquals("De outro cliente", notificado());
        ConfiguracoesActivityTest.preferencia(config, "Notificar novos arquivos", true);
        push("Desativadas", "23456789000195");
        assertNull(notificado());
        // All five pushes are stored as unread, whether or not a system notification was shown for
        // them.
        assertEquals(5, new NotificacaoDAO(app).quantidadeNaoLida());
    }

    @Test
    public void notificacaoGuardadaVoltaComSeuSistemaEModulo() {
        push("SPED de abril", null);
        // Runs without a login; the stored notification must keep the nested system and module
        // names from the JSON.
        Notificacao lida = new NotificacaoDAO(app).buscarTudo().get(0);
        assertEquals("SBox", lida.getSistema().getNome());
        assertEquals("Arquivos", lida.getSistema().getModulo().getNome());
    }
}
