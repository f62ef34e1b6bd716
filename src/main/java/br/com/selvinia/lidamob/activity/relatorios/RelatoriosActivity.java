/*
 * Menu screen for the reports: each option row sends its clicks to onClick, which maps the row's
 * view id to the report activity to start. Two rows also pass a "relatorio" extra so the receiving
 * screen knows which report was asked for.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;

public class RelatoriosActivity extends ProgressAppCompatActivity implements View.OnClickListener {

    /**
     * Values sent in the "relatorio" extra: 1 with RelatorioFamiliaGrupoViewPagerActivity for
     * client positivation, 2 with RelatorioFamiliasActivity for sales volume.
     */
    public static final int RELATORIO_POSITIVACAO_CLIENTE = 1;
    public static final int RELATORIO_POSITIVACAO_VOLUME = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorios);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true,
                getString(R.string.relatorios), 0);
        ((LinearLayout) findViewById(R.id.ll_relatorio_pedidos)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_relatorio_metas_clientes)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_relatorio_metas_produtos)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_relatorio_pdf)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_relatorio_objetivo_venda)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_relatorio_positivacao_cliente)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_relatorio_volume_venda)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_relatorio_politica)).setOnClickListener(this);
    }

    /**
     * The lifecycle overrides only call the superclass and add no behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each case starts one report screen without extras, apart from the positivation and
        // volume rows below.
        switch (view.getId()) {
            case R.id.ll_relatorio_metas_clientes:
                intent = new Intent(this, RelatorioClientesActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_relatorio_metas_produtos:
                intent = new Intent(this, RelatorioProdutosActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_relatorio_pedidos:
                intent = new Intent(this, RelatorioPedidosActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_relatorio_pdf:
                intent = new Intent(this, RelatorioPDFActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_relatorio_objetivo_venda:
                intent = new Intent(this, RelatorioObjetivoVendaActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_relatorio_politica:
                intent = new Intent(this, RelatorioPoliticaActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_relatorio_positivacao_cliente:
                intent = new Intent(this, RelatorioFamiliaGrupoViewPagerActivity.class);
                intent.putExtra("relatorio", RELATORIO_POSITIVACAO_CLIENTE);
                startActivity(intent);
                break;
            // The volume row opens the family screen with code 2, not the volume report directly;
            // the volume screen reads a "familias" extra, which it expects from there.
            case R.id.ll_relatorio_volume_venda:
                intent = new Intent(this, RelatorioFamiliasActivity.class);
                intent.putExtra("relatorio", RELATORIO_POSITIVACAO_VOLUME);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
