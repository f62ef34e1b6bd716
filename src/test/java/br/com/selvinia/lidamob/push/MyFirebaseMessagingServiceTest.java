/*
 * Delivers one push message straight to a Robolectric-built MyFirebaseMessagingService and checks
 * the notification it posts: channel, icon, title, text and an immutable content intent. It then
 * fires that intent, builds the SplashActivity it starts, and waits until the splash starts
 * LoginActivity. Last, it runs an export and reads the header line of the file written, to check
 * how it ends when no Firebase project is configured.
 */
package br.com.selvinia.lidamob.push;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.LoginActivity;
import br.com.selvinia.lidamob.activity.SplashActivity;
import br.com.selvinia.lidamob.sinc.Export;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message whose data holds "mensagem" becomes a notification that opens the
 * app; with no Firebase project the token of the export header is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The message body, compared with the notification text and with the PushEntity the tap
     * carries.
     */
    private static final String TEXTO = "Nova tabela de preços disponível";

    @Test
    public void mensagemViraNotificacaoQueAbreOApp() throws Exception {
        Context ctx = BackOffice.primeiroInicio();
        // create runs onCreate; the service is never started or bound, and the test calls its
        // handler directly.
        MyFirebaseMessagingService servico = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // A data-only message; the service takes the notification text from key mensagem.
        servico.onMessageReceived(new RemoteMessage.Builder("lidamob@fcm.googleapis.com")
                .addData("mensagem", TEXTO)
                .addData("Tag", "precos")
                .build());

        String canal = ctx.getString(R.string.default_notification_channel_id);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notificacoes = shadowOf(manager).getAllNotifications();
        assertEquals(1, notificacoes.size());
        Notification notificacao = notificacoes.get(0);
        assertEquals(canal, notificacao.getChannelId());
        // The channel was registered with the manager, not just named on the notification.
        assertNotNull(manager.getNotificationChannel(canal));
        assertEquals(R.drawable.ic_push, notificacao.getSmallIcon().getResId());
        assertEquals(ctx.getString(R.string.app_name), shadowOf(notificacao).getContentTitle());
        assertEquals(TEXTO, shadowOf(notificacao).getContentText());
        // Android 12+ refuses (and the service swallows) a PendingIntent that is neither immutable nor mutable
        assertTrue(shadowOf(notificacao.contentIntent).isImmutable());

        // the tap opens the splash with the message in extra "push", and the normal start follows
        while (shadowOf(servico.getApplication()).getNextStartedActivity() != null) ;   // the first start's permission request
        // The queue was drained first, so the next started activity is the one the tap opens.
        notificacao.contentIntent.send();
        // The PendingIntent's activity start is recorded on the application's shadow.
        Intent aberta = shadowOf(servico.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), aberta.getComponent().getClassName());
        assertEquals(TEXTO, ((PushEntity) aberta.getSerializableExtra(PushHelper.PUSH_EXTRA)).message);
        // Permissions are granted so the splash does not stop at the request.
        shadowOf(servico.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class, aberta).setup().get());
        Intent seguinte = null;
        // Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each time
        // until the splash starts its next screen.
        for (int espera = 0; espera < 200 && seguinte == null; espera++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            seguinte = splash.getNextStartedActivity();
        }
        assertNotNull("o splash não abriu o login", seguinte);
        assertEquals(LoginActivity.class.getName(), seguinte.getComponent().getClassName());

        // no Firebase project here: the header's last field, the token, is empty
        new Export(ctx).start(0, "RET001.txt");
        // Reads the temporary file the export wrote, as ISO-8859-1, and keeps the first
        // CRLF-separated line, the header.
        String cabecalho = new String(Files.readAllBytes(new File(ctx.getExternalFilesDir(null), "lidaMob/sinc.tmp").toPath()),
                StandardCharsets.ISO_8859_1).split("\r\n")[0];
        // The header starts with record type 01; ending in "^0.00^" means the last field, the
        // token, is empty.
        assertTrue(cabecalho, cabecalho.startsWith("01^") && cabecalho.endsWith("^0.00^"));
    }
}
