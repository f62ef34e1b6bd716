/*
 * Walks the app from its launcher activity through at most six screens under Robolectric, one
 * activity at a time. Each screen is built from the current Intent, any permission request it
 * makes is answered with everything granted, and then the main looper runs until the screen starts
 * another activity with an explicit component, which becomes the next Intent. mostra prints each
 * screen's visible texts, which textos gathers depth first, and draws its decor view into a 360 by
 * 640 PNG. The walk ends when no next screen is started within about 20 seconds, or after the
 * sixth.
 */
package br.com.selvinia.lidamob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part and no more: starts the manifest's launcher activity, grants the permissions it
 * asks for as a user would, follows each activity that it starts, prints each screen's visible text
 * and saves a PNG of each under target/screenshots. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "pt-rBR-w360dp-h640dp")   // its users' devices are pt-BR
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // tela numbers the screens from 1 and caps the walk at six, even if the screens keep
        // starting one another; a null intent ends it sooner.
        for (int tela = 1; intent != null && tela <= 6; tela++) {
            // The Intent only names the class; asSubclass throws ClassCastException if that class
            // is not an Activity.
            Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start, resume and visibility, so a permission request made
            // while the screen comes up is already recorded below.
            Activity activity = Robolectric.buildActivity(classe, intent).setup().get();
            ShadowActivity shadow = shadowOf(activity);

            // Only the last request is answered; an earlier one made during the same start is left
            // as it is.
            ShadowActivity.PermissionsRequest pedido = shadow.getLastRequestedPermission();
            if (pedido != null) {
                // Granting on the application's shadow comes first, so later permission checks
                // return granted; the callback then delivers the answer as the system would.
                shadowOf(activity.getApplication()).grantPermissions(pedido.requestedPermissions);
                int[] concedidas = new int[pedido.requestedPermissions.length];
                java.util.Arrays.fill(concedidas, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, concedidas);
            }

            // Cleared so the wait below always runs at least once for this screen.
            intent = null;
            // At most 400 rounds of about 50 ms, roughly 20 s, for background work to post the
            // start of the next screen.
            for (int espera = 0; espera < 400 && intent == null; espera++) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadow.getNextStartedActivity();
                // the permission dialog is the system's, not a screen of the app
                if (intent != null && intent.getComponent() == null) intent = null;
                // Sleeps only when nothing has come yet, giving background threads time before the
                // looper is run again.
                if (intent == null) Thread.sleep(50);
            }
            // Printed after the wait, so texts that background loaders fill in have had time to
            // appear.
            mostra(tela, activity);
        }
    }

    private static void mostra(int tela, Activity activity) throws Exception {
        View raiz = activity.getWindow().getDecorView();
        StringBuilder texto = new StringBuilder();
        textos(raiz, texto);
        System.out.println("== " + tela + ": " + activity.getClass().getSimpleName() + texto);

        // A fixed 360 by 640 measure and layout happens before drawing, so the view fills exactly
        // the bitmap created below.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 360, 640);
        Bitmap imagem = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        File pasta = new File("target/screenshots");
        // The mkdirs result is ignored; the folder may already exist from an earlier screen or
        // run.
        pasta.mkdirs();
        // The name is the screen number and the class, for example "2-SomeActivity.png"; a later
        // run overwrites the same names.
        try (FileOutputStream saida = new FileOutputStream(new File(pasta, tela + "-" + activity.getClass().getSimpleName() + ".png"))) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
    }

    private static void textos(View view, StringBuilder texto) {
        // A hidden or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texto.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos(((ViewGroup) view).getChildAt(i), texto);
            }
        }
    }
}
