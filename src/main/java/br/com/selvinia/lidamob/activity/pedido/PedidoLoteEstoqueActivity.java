/*
 * Shows stock per lot for one product. onCreate reads the product, group and subgroup codes and
 * the description from the intent extras, using zeros when there are none. It reads the integer
 * PARTODOSLOTES parameter and passes both to the shared order business, which builds the list
 * given to the adapter. The list is loaded once in onCreate and is not refreshed on resume.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.pedido.ListLoteEstoqueAdapter;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.produto.ProdutoLoteEstoque;

import java.util.List;

public class PedidoLoteEstoqueActivity extends ProgressAppCompatActivity {
    private ListView mListView;
    private ListLoteEstoqueAdapter mAdapter;
    private PedidoMainBusiness mPedidoBusiness;
    private long codigoProduto,
            codigoGrupo,
            codigoSubGrupo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lote_estoque);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.estoque_por_lote), 0);
        mPedidoBusiness = PedidoMainBusiness.getInstance(null);
        EditText edt_produto = findViewById(R.id.produto);
        if (getIntent().getExtras() != null) {
            codigoProduto = getIntent().getExtras().getLong("codProduto");
            codigoGrupo = getIntent().getExtras().getLong("codGrupo");
            codigoSubGrupo = getIntent().getExtras().getLong("codSubGrupo");
            edt_produto.setText(getIntent().getExtras().getString("descricao"));
        } else {
            // Without extras the query still runs, with all three codes at zero and the product
            // field left blank.
            codigoProduto = 0;
            codigoGrupo = 0;
            codigoSubGrupo = 0;
        }
        // The parameter is read through ParametrosBusiness and forwarded unchanged to the lot
        // query as its last argument.
        int parTodosLotes = ParametrosBusiness.getInstance(this).retornaValorInt("PARTODOSLOTES");
        List<ProdutoLoteEstoque> list = mPedidoBusiness.getListLoteEstoque(this, codigoProduto, codigoGrupo, codigoSubGrupo, parTodosLotes);
        mAdapter = new ListLoteEstoqueAdapter(this, list);
        mListView = (ListView) findViewById(R.id.list_produtos);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
