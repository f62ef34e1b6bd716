/*
 * Loads a product report for one month and one user and shows it in a RecyclerView, with the goal
 * value in a text field. The period spinner lists the last 12 months, newest first, and the user
 * spinner lists a prompt followed by the users from UsuarioBusiness; mPeriodo and mUsuarios back
 * those rows. Each selection calls loadRelatorioProdutos, which resolves the user code, builds a
 * yyyyMM key and starts a RelatorioProdutosThread. The thread's callback writes the goal and gives
 * the adapter name-sorted rows behind a blank first row. With one user or none loaded the spinner
 * is hidden and the configured code is used instead.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.relatorio.RelatorioProdutoRecyclerViewAdapter;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.UsuarioBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness.grupo;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.Metas;
import br.com.selvinia.lidamob.model.Usuarios;
import br.com.selvinia.lidamob.thread.IRelatorioProdutosCaller;
import br.com.selvinia.lidamob.thread.RelatorioProdutosThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RelatorioProdutosActivity extends ProgressAppCompatActivity {

    private RecyclerView                       mRvList;
    private RelatorioProdutoRecyclerViewAdapter mAdapter;
    private ArrayAdapter<?>                    mPeriodoAdapter;
    /**
     * Row i of the period spinner reads index i directly, with no prompt offset, and index 0 is
     * the current month.
     */
    private List<Date>                         mPeriodo;
    private EditText                           mEdtMeta;
    private Spinner                            mSpinnerPeriodo;
    /**
     * Row 0 of the user spinner is the prompt, so row n maps to index n-1.
     */
    private List<Usuarios>                     mUsuarios;
    private ArrayAdapter<?>                    mUsuarioAdapter;
    private Spinner                            mSpinnerUsuario;

    private RelatorioProdutosThread            mRelThread;
    private AppApplication                     mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_produtos);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title,  true,
                getString(R.string.positivacao_produtos), 0);

        mApp = (AppApplication)getApplicationContext();

        mUsuarioAdapter = carregaUsuario();
        mSpinnerUsuario = (Spinner) findViewById(R.id.spinner_usuarios);
        mSpinnerUsuario.setAdapter(mUsuarioAdapter);
        mSpinnerUsuario.setSelection(0);

        mPeriodoAdapter = carregaPeriodo();
        mSpinnerPeriodo = (Spinner) findViewById(R.id.spinner_periodo);
        mSpinnerPeriodo.setAdapter(mPeriodoAdapter);
        mSpinnerPeriodo.setSelection(0);

        mEdtMeta = (EditText) findViewById(R.id.edt_meta);

        // No guard here: the first event, fired for row 0 at layout, calls loadRelatorioProdutos,
        // which returns at once while the spinner is visible and the list is non-null.
        mSpinnerUsuario.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadRelatorioProdutos();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // true swallows the first selection event raised when the spinner is laid out; later picks
        // reload.
        mSpinnerPeriodo.setTag(true);
        mSpinnerPeriodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!(boolean)mSpinnerPeriodo.getTag()) {
                    loadRelatorioProdutos();
                } else {
                    mSpinnerPeriodo.setTag(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        mRvList = (RecyclerView) findViewById(R.id.rv_itens);
        mRvList.setHasFixedSize(true);
        mRvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new RelatorioProdutoRecyclerViewAdapter(this, new ArrayList<grupo>());
        mRvList.setAdapter(mAdapter);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * With a null or single-entry user list the user spinner is hidden and the report loads at
     * once with the configured code; an empty list keeps the spinner showing only the prompt, and
     * nothing loads until a user is picked.
     */
    private void init() {
        if (mUsuarios == null || mUsuarios.size() == 1) {
            findViewById(R.id.spinner_usuarios).setVisibility(View.GONE);
            loadRelatorioProdutos();
        }
    }

    private ArrayAdapter<?> carregaPeriodo() {
        mPeriodo = new ArrayList<>();
        List<String> list = new ArrayList<>();

        // Offsets 0 to 11 fill both lists in step, so adapter row and mPeriodo index match.
        for (int i = 0; i < 12; i++) {
            Date data = getDate(i);
            mPeriodo.add(data);
            list.add(getDisplayMes(data));
        }

        ArrayAdapter<?> adapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adapter;
    }

    private ArrayAdapter<String> carregaUsuario() {
        UsuarioBusiness business = UsuarioBusiness.getInstance(this);
        mUsuarios = business.getUsuarios();

        ArrayList<String> itens = new ArrayList<>();
        itens.add(getString(R.string.selecione_um_vendedor));

        if (mUsuarios != null) {
            for (Usuarios usuario : mUsuarios) {
                itens.add(usuario.getNome());
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this, android.R.layout.simple_spinner_item, itens);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adapter;
    }

    /**
     * Example: with the user spinner visible, row 0 returns without loading and row 2 sends the
     * code at mUsuarios index 1; a row past the list sends -1. When the spinner is hidden, the int
     * configured under "AA" is widened to long and used.
     */
    private void loadRelatorioProdutos() {
        long codigoUsuario;

        if (mSpinnerUsuario.getVisibility() != View.GONE) {
            int position = mSpinnerUsuario.getSelectedItemPosition();
            if (position <= 0 && mUsuarios != null) {
                return;
            } else {
                position--;
                codigoUsuario = (mUsuarios != null && (position >= 0 && position < mUsuarios.size())) ? mUsuarios.get(position).getCodigo() : -1;
            }
        } else {
            codigoUsuario = ConfiguracoesBusiness.getInstance(this).retornaValorInt("AA");
        }

        int periodoPosition = mSpinnerPeriodo.getSelectedItemPosition();

        // A negative position, as when nothing is selected, or one outside mPeriodo stops before
        // any dialog is opened.
        if (periodoPosition < 0 && mPeriodo != null) {
            return;
        }

        if (mPeriodo == null || (periodoPosition < 0 || periodoPosition >= mPeriodo.size())) {
            return;
        }

        Date data = mPeriodo.get(periodoPosition);
        // The month key comes from the same date sent alongside it, so both name the same month.
        String displayData = new SimpleDateFormat("yyyyMM").format(data);

        mApp.openProgressDialog(this, getString(R.string.aguarde));
        mRelThread = new RelatorioProdutosThread();
        mRelThread.getRelatorioProdutos(this, codigoUsuario, data, displayData, new IRelatorioProdutosCaller() {
            @Override
            public void relatorioProdutosOK(HashMap<Long, grupo> relatorio, Metas meta, boolean tooglaFamiliasClientes) {
                // A null goal is shown as a formatted 0 and passed to the adapter as 0.
                double valorMeta = meta != null ? meta.getMetaValor() : 0;
                mEdtMeta.setText(PedidoUtil.formatValor(valorMeta));

                mRelThread = null;
                // Even an empty result gets one blank row, so the adapter receives a leading
                // placeholder row in both branches, and each branch closes the dialog.
                if (relatorio == null || relatorio.size() == 0) {
                    List<grupo> itens = new ArrayList<>();
                    grupo hero = new grupo(0, "", 0.0, null, 0.0);
                    itens.add(hero);
                    mAdapter.setData(itens, valorMeta, tooglaFamiliasClientes);
                    mApp.closeProgressDialog();

                    return;
                }

                List<grupo> itens = new ArrayList<>(relatorio.values());

                // String.compareTo orders by character code, so upper-case names sort before
                // lower-case ones.
                Collections.sort(itens, new Comparator<grupo>() {

                    public int compare(grupo o1, grupo o2) {
                        return o1.nome.compareTo(o2.nome);
                    }
                });

                // Added after sorting so it stays at index 0.
                grupo hero = new grupo(0, "", 0.0, null, 0.0);
                itens.add(0, hero);
                mAdapter.setData(itens, valorMeta, tooglaFamiliasClientes);
                mApp.closeProgressDialog();
            }

            // On error the goal text is cleared, the list is reset to the blank row with goal 0
            // and flag false, and the message is shown in a long toast.
            @Override
            public void relatorioProdutosError(String err) {
                mRelThread = null;
                mEdtMeta.setText("");
                List<grupo> itens = new ArrayList<>();
                itens.add(new grupo(0, "", 0.0, null, 0.0));
                mAdapter.setData(itens, 0, false);
                mApp.closeProgressDialog();
                Toast.makeText(RelatorioProdutosActivity.this, err, Toast.LENGTH_LONG).show();
            }

            // A cancel only closes the dialog; the list and goal keep what they showed before.
            @Override
            public void relatorioProdutosCanceled() {
                mRelThread = null;
                mApp.closeProgressDialog();
            }

            @Override
            public Context getContext() {
                return RelatorioProdutosActivity.this;
            }
        });
     }

    /**
     * Returns the current moment set to 23:59:59.999 and shifted back offset months; Calendar
     * clamps the day when the target month is shorter, so on the 31st, offset 1 into a 30-day
     * month lands on the 30th.
     */
    private Date getDate(int offset) {
        Calendar cal = Calendar.getInstance();

        Date date = new Date();

        cal.setTime(date);
        cal.getActualMaximum(Calendar.DATE);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        cal.add(Calendar.MONTH, -offset);

        return cal.getTime();
    }

    /**
     * Upper-cased full month name in the default locale, then "/" and the four-digit year, such as
     * "MARCH/" followed by the year in an English locale.
     */
    private String getDisplayMes(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        String year = sdfYear.format(cal.getTime());

        return cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).toUpperCase()
                + "/" + year;
    }

    public class HolderMes {
        String mes;
        String mesMeta;
    }
}
