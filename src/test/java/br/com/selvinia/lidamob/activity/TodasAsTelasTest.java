package br.com.selvinia.lidamob.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import br.com.selvinia.lidamob.BackOffice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TodasAsTelasTest {

    private BackOffice backOffice;

    @After
    public void paraServidor() {
        if (backOffice != null) backOffice.close();
    }

    @Test
    public void sonda() throws Exception {
        backOffice = BackOffice.inicia();
        Context ctx = BackOffice.primeiroInicio();
        backOffice.configuraApp(ctx);
        BackOffice.licenciado(ctx);
        backOffice.publicaCarga();
        BackOffice.sincroniza(ctx);
        ActivityInfo[] telas = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> falhas = new ArrayList<>();
        for (ActivityInfo info : telas) {
            try {
                Class<? extends Activity> c = Class.forName(info.name).asSubclass(Activity.class);
                Robolectric.buildActivity(c, new Intent(ctx, c)).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("OK " + info.name);
            } catch (Throwable t) {
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                String s = sw.toString();
                falhas.add(info.name + ": " + s.substring(0, Math.min(2500, s.length())));
            }
        }
        for (String f : falhas) System.out.println("FALHA " + f);
        assertTrue(falhas.size() + " falhas", falhas.isEmpty());
    }
}
