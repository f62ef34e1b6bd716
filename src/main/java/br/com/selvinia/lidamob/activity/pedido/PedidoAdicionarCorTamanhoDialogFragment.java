/*
 * Shows the colour-by-size variant of the colour dialog: quantities sit in a grid with one row per
 * colour and one cell per size. The arguments are the same as the colour dialog's plus a
 * '|'-separated size list, whose non-empty entries set how many items make up a grid row. When a
 * cell is tapped, the adapter calls back through onClick, which opens a quantity bottom sheet; its
 * OK writes the value into that cell through the adapter. Confirming sends the adapter's total and
 * colour-size string through the same IPedidoAdicionarCorDialogCaller used by the colour dialog,
 * and only when the total is positive.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.pedido.PedidoAdicionarCorDialogFragment.IPedidoAdicionarCorDialogCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.pedido.PedidoCorTamanhoRecyclerViewAdapter;
import br.com.selvinia.lidamob.business.pedido.PedidoConsultaBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;

/**
 * Implements the adapter's caller interface so that taps on grid cells arrive at onClick below.
 */
public class PedidoAdicionarCorTamanhoDialogFragment extends DialogFragment implements PedidoCorTamanhoRecyclerViewAdapter.IPedidoCorTamanhoCaller {
    long mTempoInicial = 0;
    long tempoDecorrido = 0;

    private PedidoMainBusiness mPedidoMainBusiness;

    private boolean mEditarProduto;
    private int mPosition;
    private ProdutosBusiness.ProdutosDados mProdDados;

    private EditText mEdtQuantidade;
    private PedidoCorTamanhoRecyclerViewAdapter mAdapter;
    private RecyclerView mRvCores;

    private IPedidoAdicionarCorDialogCaller mCaller;
    /**
     * Number of items in one grid row: the colour label plus one per non-empty size. The adapter
     * and the span lookup both use it.
     */
    private int mQtdeColunas;


    public PedidoAdicionarCorTamanhoDialogFragment() {
    }

    public static PedidoAdicionarCorTamanhoDialogFragment newInstance(String cores, String tamanhos, int position, boolean editarProduto, ProdutosBusiness.ProdutosDados prodDados, String coresTamanhosVendidas, IPedidoAdicionarCorDialogCaller caller) {
        PedidoAdicionarCorTamanhoDialogFragment f = new PedidoAdicionarCorTamanhoDialogFragment();

        Bundle args = new Bundle();
        args.putString("cores", cores);
        args.putString("coresTamanhosVendidas", coresTamanhosVendidas);
        args.putParcelable("caller", caller);
        args.putInt("position", position);
        args.putBoolean("editarProduto", editarProduto);
        args.putSerializable("prodDados", prodDados);
        // The sizes are stored as Serializable but read back with getString, which works because
        // the stored object is a String.
        args.putSerializable("tamanhos", tamanhos);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dlg = getDialog();
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_adiciona_cor_tamanho, container, false);

        mPedidoMainBusiness = PedidoMainBusiness.getInstance(getActivity());
        PedidoConsultaBusiness pedidoBusinessConsulta = PedidoConsultaBusiness.getInstance(getActivity());

        // Unlike the colour dialog, these default to null, so the arguments must carry the sizes;
        // the split below dereferences them.
        String cores = null;
        String tamanhos = null;
        String coresTamanhosVendidas = null;

        Bundle args = getArguments();
        if (args != null) {
            cores = args.getString("cores");
            coresTamanhosVendidas = args.getString("coresTamanhosVendidas");
            tamanhos = args.getString("tamanhos");
            mCaller = args.getParcelable("caller");
            mPosition = args.getInt("position");
            mEditarProduto = args.getBoolean("editarProduto");
            mProdDados = (ProdutosBusiness.ProdutosDados) args.getSerializable("prodDados");
            args.clear();
        }

        if (mPedidoMainBusiness.mCliente == null) {
            new ShowMessage(getActivity(), getString(R.string.clientes_nao_encontrado), 0, null, null);
        }

        // One column per size plus one for the colour label. Empty entries are skipped, as the
        // grid skips them, so "P|M|" counts 2 sizes and gives 3 columns.
        mQtdeColunas = 1;
        // The -1 limit keeps trailing empty entries, which the isEmpty test then leaves out of the
        // count.
        for (String tamanho : tamanhos.split("\\|", -1)) {
            if (!TextUtils.isEmpty(tamanho)) mQtdeColunas++;
        }
        mAdapter = new PedidoCorTamanhoRecyclerViewAdapter(getActivity(), pedidoBusinessConsulta.getCoresTamanhosProduto(cores, tamanhos, coresTamanhosVendidas), mQtdeColunas, this);

        mRvCores = rootView.findViewById(R.id.rv_cores);

        // The grid has one span more than the items per row, and the first item of each group of
        // mQtdeColunas takes two spans. For example, "P|M|G" gives mQtdeColunas 4 and 5 spans:
        // position 0 takes 2 and positions 1 to 3 take 1 each, which fills 5, and position 4
        // starts the next row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), mQtdeColunas + 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position % mQtdeColunas == 0 ? 2 : 1);
            }
        });

        mRvCores.setLayoutManager(gridLayoutManager);
        mRvCores.setAdapter(mAdapter);
        mRvCores.setVisibility(View.VISIBLE);

        if (mProdDados != null) {
            TextView txtDescricaoProduto = rootView.findViewById(R.id.descricao_produto);
            txtDescricaoProduto.setText(mProdDados.descricao);
            TextView txtClassificacao = rootView.findViewById(R.id.classificacao_produto);
            txtClassificacao.setText(mProdDados.classificacao);
        }

        mEdtQuantidade = rootView.findViewById(R.id.edit_quantidade);

        Button btnAtualizarTodos = rootView.findViewById(R.id.button_atualizar_todos);
        btnAtualizarTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text is parsed by the bottom sheet's static parser, the same one used
                // for single cells, rather than the list adapter's parser used by the colour
                // dialog.
                mAdapter.setData(DialogBottomSheetQtde.getQuantidade(mEdtQuantidade.getText().toString()));
            }
        });

        ImageButton btnAdicionar = rootView.findViewById(R.id.button_adicionar);
        btnAdicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarCores();
            }
        });

        ImageButton btnCancelar = rootView.findViewById(R.id.button_cancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Making the window full screen waits for onStart, when the dialog window exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }
    }

    @Override
    public void onPause() {
        // Pausing dismisses the dialog, which discards any grid quantities that were not
        // confirmed.
        close();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * All four flags change together so a locked field neither focuses nor shows a cursor; a null
     * field is ignored.
     */
    protected void setEditable(EditText editText, boolean editable) {
        if (editText != null) {
            editText.setClickable(editable);
            editText.setCursorVisible(editable);
            editText.setFocusable(editable);
            editText.setFocusableInTouchMode(editable);
        }
    }

    private void init() {
    }

    private void close() {
        dismiss();
    }

    @Override
    public void onClick(PedidoConsultaBusiness.CoresTamanhos coresTamanhos) {
        DialogBottomSheetQtde.newInstance(new DialogBottomSheetQtde.IDialogBottomSheetQtdeCaller() {
            @Override
            public void onClickOK(PedidoConsultaBusiness.CoresTamanhos coresTamanhos, String qtdeText) {
                mAdapter.setQuantidade(coresTamanhos, qtdeText);
            }
        }, coresTamanhos).show(getChildFragmentManager(), "PedidoFiltrosFragment");
    }

    /**
     * A total of zero or less shows a message and keeps the dialog open; a positive total is sent
     * to the caller and closes it.
     */
    private void salvarCores() {
        double qtde = mAdapter.getQuantidade();

        if (qtde > 0) {

            String coresTamanhos = mAdapter.getCoresTamanhos();
            // The colour-size string travels in the callback's colour parameter, so the caller
            // receives both dialogs' results through one method.
            mCaller.updateCores(mPosition, mEditarProduto, mProdDados, qtde, coresTamanhos);

            close();
        } else {
            new ShowMessage(getActivity(), getString(R.string.quantidade_deve_ser_maior_zero), 0, null, null);
        }
    }
}
