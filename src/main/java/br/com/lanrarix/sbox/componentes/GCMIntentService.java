package br.com.lanrarix.sbox.componentes;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.activity.NotificacoesActivity;
import br.com.lanrarix.sbox.fragment.FragmentArquivos;
import br.com.lanrarix.sbox.modelo.bean.Notificacao;
import br.com.lanrarix.sbox.modelo.dao.NotificacaoDAO;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Constantes;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Service usado para receber e processar as notificações enviadas pelo servidor
 * no formato JSON.
 */
public class GCMIntentService extends IntentService {

	private NotificacaoDAO notificacaoDAO;
	private ObjectMapper objectMapper = new ObjectMapper();
	private NotificationManager mNotificationManager;
	/**
	 * Vibration pattern: wait 0 ms, then vibrate 500 ms.
	 */
	private final long[] vibracao = { 0, 500 };

	/**
	 * Cria um Intent Service.
	 */
	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		notificacaoDAO = new NotificacaoDAO(getApplicationContext());

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);

		// Only regular messages with extras are handled. Other message types just release the wake
		// lock below.
		if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

			try {
				// The JSON payload is read from the "notify" extra. Jackson parse errors are
				// IOExceptions, so a bad payload skips storing, the broadcast and the
				// notification.
				Notificacao notificacao = objectMapper.readValue(
						extras.getString("notify"), Notificacao.class);
				
				// The notification is saved before the broadcast goes out, so the record already
				// exists when receivers react.
				notificacaoDAO.inserir(notificacao);
				
				// Receivers must register for this exact action and read the boolean extra set
				// below.
				Intent broadcast = new Intent(FragmentArquivos.BROADCAST_NOTIFICACAO);
				// Sinaliza que há uma nova notificação.
				Bundle bundle = new Bundle();
				bundle.putBoolean(Constantes.PARAM_NOVA_NOTIFICACAO, true);
				broadcast.putExtras(bundle);
				sendBroadcast(broadcast);
				
				enviarNotificacao(notificacao);

			} catch (IOException e) {
				// The error is only logged, and execution continues so the wake lock is still
				// released.
				e.printStackTrace();
			}
		}
		// Libera o wake lock adquirido pelo receiver.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	/**
	 * A notification is posted only when FragmentArquivos is not visible and notifications are
	 * enabled. The client filter must also be off, the sender CNPJ null, or that CNPJ equal to the
	 * selected client's. Both preferences default to true.
	 */
	private void enviarNotificacao(Notificacao notificacao) {
		// MODE_MULTI_PROCESS makes the preferences be reread, so changes written by the UI process
		// are seen here.
		SharedPreferences preferences = getSharedPreferences(
				"br.com.lanrarix.sifiscal_preferences",
				Context.MODE_MULTI_PROCESS);

		// Recebe as configurações do usuario.
		boolean notificacoesAtivas = preferences.getBoolean(
				getString(R.string.pref_key_new_message_notifications), true);

		boolean filtraClientesNotificacao = preferences
				.getBoolean(
						getString(R.string.pref_key_notifications_somente_cliente_selecionado),
						true);

		// Verifica se deve ser exibida notificação.
		if (!FragmentArquivos.isVisible
				&& notificacoesAtivas
				&& (!filtraClientesNotificacao
						|| notificacao.getCnpjClienteRemetente() == null || notificacao
						.getCnpjClienteRemetente().equals(
								Autenticacao.getClienteSelecionado(getBaseContext())
										.getCnpj()))) {
			// Se estiver marcado para aparecer a notificação.
			Log.i("Enviando notificação...", "\n");

			// Abre a tela de notificações.
			Intent i = new Intent(this, NotificacoesActivity.class);
			// NEW_TASK is required to start an activity from a service context. CLEAR_TASK removes
			// whatever was in that task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					|Intent.FLAG_ACTIVITY_CLEAR_TASK);

			// With request code 0 and no flags, the same PendingIntent is reused for every
			// notification.
			PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(),
					0, i, 0);

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
					// Altera ícone da notificação
					.setSmallIcon(R.drawable.ic_stat_notify)
					// Obtém ícone do aplicativo
					.setLargeIcon(
							((BitmapDrawable) getResources().getDrawable(
									R.drawable.ic_launcher)).getBitmap())
					// Exibe o título da notificação na barra de notificações
					.setTicker(notificacao.getTitulo())
					// Nome do aplicativo na área expandida
					.setContentTitle(getString(R.string.app_name))
					// Descrição na área expandida
					.setContentText(Html.fromHtml(notificacao.getTexto()))
					// Descrição estendida na área expandida
					.setStyle(
							new NotificationCompat.BigTextStyle()
									.bigText(Html.fromHtml(notificacao
											.getTexto())))
					// Som escolhido nas preferências
					.setSound(
							Uri.parse(preferences
									.getString(
											getString(R.string.pref_key_notifications_ringtone),
											"content://settings/system/notification_sound")))

					// Faz a notificação desaparecer da barra de
					// notificações quando o usuário clicar
					.setAutoCancel(true)
					// Inicia a nova intent
					.setContentIntent(pIntent);

			// Faz o aparelho vibrar.
			if (preferences.getBoolean(
					getString(R.string.pref_key_notifications_vibrate), true)) {

				/* Define um padrão de vibração */
				notificationBuilder.setVibrate(vibracao);
			}

			// The id R.string.app_name is constant, so each new notification replaces the previous
			// one instead of stacking.
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// Envia a notificação para a barra de notificações.
			mNotificationManager.notify(R.string.app_name,
					notificationBuilder.build());
		}
	}
}
