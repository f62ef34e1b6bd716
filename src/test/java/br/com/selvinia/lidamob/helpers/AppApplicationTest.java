/*
 * Checks AppApplication's working-hours and days-without-sync rules on a first-start context. Each
 * case sets parameters through ParametrosBusiness or ConfiguracoesBusiness, then calls a
 * validation method, which either returns or throws BusinessException with the message the user
 * sees. The device clock is never changed: relogio picks a default time zone in which the current
 * instant reads as the wanted local time, and restauraFuso restores the original zone after each
 * test. erro and erroDias turn an expected rejection into its message and fail when the call
 * passes.
 */
package br.com.selvinia.lidamob.helpers;

import android.content.Context;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.model.Parametros;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The rules of AppApplication the jobs rest on — working hours (HORAINI/HORAFIN) and days
 * without a sync (NUMDIASTRANS against BH) — with their boundaries and the messages shown.
 * The device's local time is set by moving the default time zone, which Calendar reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    /**
     * Captured when the test instance is created, before any test moves the default zone.
     */
    private final TimeZone fusoOriginal = TimeZone.getDefault();
    private Context ctx;
    private AppApplication app;
    private ParametrosBusiness parametros;

    @Before
    public void primeiroInicio() throws Exception {
        ctx = BackOffice.primeiroInicio();
        app = (AppApplication) ctx;
        parametros = ParametrosBusiness.getInstance(ctx);
    }

    @After
    public void restauraFuso() {
        TimeZone.setDefault(fusoOriginal);
    }

    @Test
    public void horarioDeTrabalho() throws Exception {
        // no limit (the first start's and the back office's %NI%): any time
        parametros.atualizaValor(Parametros.HORAINI, "");
        // With both limits empty there is no check, so even 03:00 passes both validations.
        parametros.atualizaValor(Parametros.HORAFIN, "");
        relogio(3, 0);
        app.validaHoraTrabalho();
        app.validaHoraTrabalhoPedido();

        // 08:00 to 18:00: start included, end excluded; the login and the order messages
        horario("08:00", "18:00");
        permite(8, 0);
        permite(17, 59);
        relogio(18, 0);
        // 18:00 is already outside the range, and the login check and the order check use
        // different texts.
        assertEquals("Acesso não permitido fora do horário de trabalho (das 08:00 às 18:00).", erro(false));
        assertEquals("Operação não permitida fora do horário de trabalho (das 08:00 às 18:00).", erro(true));
        relogio(7, 59);
        assertEquals("Operação não permitida fora do horário de trabalho (das 08:00 às 18:00).", erro(true));

        // the same hours written "8" and "1800"
        horario("8", "1800");
        permite(8, 0);
        relogio(18, 0);
        assertEquals(ctx.getString(R.string.fora_do_horario_de_trabalho, "08:00", "18:00"), erro(false));

        // one side only: the other is the start or the end of the day
        horario("", "12:30");
        // An empty start means 00:00, so midnight passes; an empty end means 24:00, which the
        // message shows as such.
        permite(0, 0);
        relogio(12, 30);
        assertEquals(ctx.getString(R.string.fora_do_horario_de_trabalho_pedido, "00:00", "12:30"), erro(true));
        horario("13:30", "");
        permite(23, 59);
        relogio(13, 29);
        assertEquals(ctx.getString(R.string.fora_do_horario_de_trabalho_pedido, "13:30", "24:00"), erro(true));

        // start after the end: a night shift across midnight
        horario("22:00", "06:00");
        // When the start is later than the end, the allowed range wraps: 22:00 through 05:59
        // passes, and 06:00 up to 21:59 is refused.
        permite(22, 0);
        permite(0, 0);
        permite(5, 59);
        relogio(6, 0);
        assertEquals(ctx.getString(R.string.fora_do_horario_de_trabalho, "22:00", "06:00"), erro(false));
        relogio(21, 59);
        assertEquals(ctx.getString(R.string.fora_do_horario_de_trabalho, "22:00", "06:00"), erro(false));
    }

    @Test
    public void diasSemTransmissao() throws Exception {
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        // the first start: NUMDIASTRANS 1 and no sync yet (BH empty) blocks
        assertEquals("1", parametros.retornaValorString(Parametros.NUMDIASTRANS));
        // BH holds the last sync's time; empty means no sync has happened.
        assertEquals("", config.retornaValor("BH"));
        assertEquals("Nenhuma transmissão foi realizada. Faça o sincronismo antes de continuar.", erroDias());

        // 0 or empty turns the check off, even with no sync
        parametros.atualizaValor(Parametros.NUMDIASTRANS, "0");
        app.numDiasTrans();
        parametros.atualizaValor(Parametros.NUMDIASTRANS, "");
        app.numDiasTrans();

        // calendar days, not hours: with 1, a sync yesterday at 00:00 still allows at 23:59 ...
        parametros.atualizaValor(Parametros.NUMDIASTRANS, "1");
        relogio(23, 59);
        // BH stores epoch milliseconds as text, built in the same local zone that relogio set.
        config.atualizaValor("BH", String.valueOf(diaLocal(-1, 0, 0)));
        app.numDiasTrans();
        // ... and a sync the day before yesterday at 23:59 blocks at 00:00, a day and a minute later
        relogio(0, 0);
        config.atualizaValor("BH", String.valueOf(diaLocal(-2, 23, 59)));
        // Days are counted by calendar date: two days back to today is 2, over the limit of 1,
        // although only a day and a minute have passed.
        assertEquals("Você está há 2 dias sem transmitir (limite: 1). Faça o sincronismo antes de continuar.", erroDias());
        // A sync today at 00:00 counts as 0 days.
        config.atualizaValor("BH", String.valueOf(diaLocal(0, 0, 0)));
        app.numDiasTrans();

        // the back office's 5: five days allowed, six not
        parametros.atualizaValor(Parametros.NUMDIASTRANS, "5");
        relogio(12, 0);
        config.atualizaValor("BH", String.valueOf(diaLocal(-5, 9, 0)));
        app.numDiasTrans();
        config.atualizaValor("BH", String.valueOf(diaLocal(-6, 18, 0)));
        // Six calendar days back exceeds 5; the message resource receives the day count as a long.
        assertEquals(ctx.getString(R.string.limite_dias_sem_transmissao, 6L, 5), erroDias());
    }

    // ---------------------------------------------------------------------------------------

    private void horario(String inicio, String fim) {
        parametros.atualizaValor(Parametros.HORAINI, inicio);
        parametros.atualizaValor(Parametros.HORAFIN, fim);
    }

    /** Sets the device's local time of day to hora:minuto:30 by choosing the default time zone. */
    private static void relogio(int hora, int minuto) {
        long dia = 24 * 60 * 60 * 1000L;
        // Target local time in ms after midnight, plus 30 s so it falls mid-minute; for example
        // 18:00 gives 64,800,000 + 30,000 = 64,830,000.
        long alvo = (hora * 60 + minuto) * 60_000L + 30_000;
        // The offset that makes now plus the offset land on the target time of day, because
        // currentTimeMillis modulo a day is the UTC time of day; floorMod keeps the result in [0,
        // day).
        long deslocamento = Math.floorMod(alvo - System.currentTimeMillis(), dia);
        // Offsets above 12 h become negative so the zone stays within ±12 h; the local time of day
        // is unchanged, and only the local date may shift by one day.
        if (deslocamento > dia / 2) deslocamento -= dia;
        // A SimpleTimeZone without daylight rules keeps the offset fixed, and Calendar.getInstance
        // reads this default.
        TimeZone.setDefault(new SimpleTimeZone((int) deslocamento, "Relogio"));
    }

    /** Epoch ms of hora:minuto on today + dias in the device's local calendar. */
    private static long diaLocal(int dias, int hora, int minuto) {
        // Reads the default zone that relogio set, so the result lines up with the app's own local
        // calendar.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, dias);
        c.set(Calendar.HOUR_OF_DAY, hora);
        c.set(Calendar.MINUTE, minuto);
        // Seconds and milliseconds are fixed, so the result depends only on the arguments and
        // today's local date.
        c.set(Calendar.SECOND, 10);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void permite(int hora, int minuto) throws BusinessException {
        relogio(hora, minuto);
        app.validaHoraTrabalho();
        app.validaHoraTrabalhoPedido();
    }

    /**
     * pedido selects the order check; otherwise the login check runs.
     */
    private String erro(boolean pedido) {
        try {
            if (pedido) app.validaHoraTrabalhoPedido(); else app.validaHoraTrabalho();
        } catch (BusinessException e) {
            return e.getMessage();
        }
        // Reached only when the check accepted; the message shows the local time that was used.
        fail("horário aceito: " + Calendar.getInstance().getTime());
        return null;
    }

    private String erroDias() {
        try {
            app.numDiasTrans();
        } catch (BusinessException e) {
            return e.getMessage();
        }
        fail("dias sem transmissão aceitos");
        return null;
    }
}
