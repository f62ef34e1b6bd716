/*
 * Shows a full-screen dialog in which the user enters quantities per colour for one product of an
 * order, then hands the total and a colour string back to whoever opened it. newInstance packs the
 * inputs into the arguments Bundle, and onCreateView reads them once, clears the Bundle, builds
 * the colour list and wires three buttons. The "update all" button passes the quantity typed in
 * the field to the adapter. The add button takes the adapter's total and colour string and sends
 * them through the Parcelable caller together with the position, edit flag and product data it
 * received, then dismisses the dialog.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.pedido.ListPedidoItemCoresAdapter;
import br.com.selvinia.lidamob.business.pedido.PedidoConsultaBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;

public class PedidoAdicionarCorDialogFragment extends DialogFragment {
    long mTempoInicial = 0;
    long tempoDecorrido = 0;

    private PedidoMainBusiness mPedidoMainBusiness;

    private boolean mEditarProduto;
    private int mPosition;
    /**
     * Product data is shown in the header and passed back unchanged to the caller, together with
     * the position and edit flag, so the caller knows which order line the result belongs to.
     */
    private ProdutosBusiness.ProdutosDados mProdDados;

    private ListView mListView;
    private EditText mEdtQuantidade;
    private ListPedidoItemCoresAdapter mAdapter;

    /**
     * Receives the result, and is read from the arguments Bundle, which is why its interface must
     * be Parcelable.
     */
    private IPedidoAdicionarCorDialogCaller mCaller;

    /**
     * Extends Parcelable so an implementation can travel inside the fragment arguments; the
     * colour-and-size dialog reuses the same callback.
     */
    public interface IPedidoAdicionarCorDialogCaller extends Parcelable {
        void updateCores(int position, boolean editarProduto, ProdutosBusiness.ProdutosDados prodDados, double quantidade, String cores);
    }

    public PedidoAdicionarCorDialogFragment() {
    }

    /**
     * The Bundle keys written here must match the ones onCreateView reads; the product data goes
     * in as Serializable and is cast back there.
     */
    public static PedidoAdicionarCorDialogFragment newInstance(String cores, String tamanhos, int position, boolean editarProduto, ProdutosBusiness.ProdutosDados prodDados, String coresVendidas, IPedidoAdicionarCorDialogCaller caller) {
        PedidoAdicionarCorDialogFragment f = new PedidoAdicionarCorDialogFragment();

        Bundle args = new Bundle();
        args.putString("cores", cores);
        args.putString("coresVendidas", coresVendidas);
        args.putParcelable("caller", caller);
        args.putInt("position", position);
        args.putBoolean("editarProduto", editarProduto);
        args.putSerializable("prodDados", prodDados);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removing the title is requested here because a window feature must be requested before
        // the dialog content is set, and that happens after this method returns.
        Dialog dlg = getDialog();
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_adiciona_cor, container, false);

        mPedidoMainBusiness = PedidoMainBusiness.getInstance(getActivity());
        PedidoConsultaBusiness pedidoBusinessConsulta = PedidoConsultaBusiness.getInstance(getActivity());

        // Empty defaults are what the colour lookup gets when the fragment has no arguments at
        // all.
        String cores = "";
        String coresVendidas = "";

        Bundle args = getArguments();
        if (args != null) {
            cores = args.getString("cores");
            coresVendidas = args.getString("coresVendidas");
            mCaller = args.getParcelable("caller");
            mPosition = args.getInt("position");
            mEditarProduto = args.getBoolean("editarProduto");
            mProdDados = (ProdutosBusiness.ProdutosDados) args.getSerializable("prodDados");
            // The arguments are emptied after being read, so a later onCreateView on this same
            // instance would find no entries and fall back to the defaults above.
            args.clear();
        }

        // A missing client only raises a message; the dialog is still built and can still be used.
        if (mPedidoMainBusiness.mCliente == null) {
            new ShowMessage(getActivity(), getString(R.string.clientes_nao_encontrado), 0, null, null);
        }

        // The rows come from the query business, which combines the product's colours with the
        // colours already sold.
        mAdapter = new ListPedidoItemCoresAdapter(getActivity(), pedidoBusinessConsulta.getCoresProduto(cores, coresVendidas));

        mListView = rootView.findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);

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
                // The adapter's static parser turns the field's text into a quantity before it is
                // applied through setData.
                mAdapter.setData(ListPedidoItemCoresAdapter.getQuantidade(mEdtQuantidade.getText().toString()));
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
            // The window is resized in onStart because the dialog window exists by then, and
            // MATCH_PARENT on both axes makes the dialog fill the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }
    }

    @Override
    public void onPause() {
        // Any pause, such as leaving the screen, dismisses the dialog, so quantities not yet
        // confirmed with the add button never reach the caller.
        close();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * All four flags change together, so a locked field neither takes focus nor shows a cursor; a
     * null field is ignored.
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

    /**
     * Only a positive total is delivered and closes the dialog; a total of zero or less shows a
     * message and leaves the dialog open so the user can fix the entries.
     */
    private void salvarCores() {
        double qtde = mAdapter.getQuantidade();

        if (qtde > 0) {

            String cores = mAdapter.getCores();
            mCaller.updateCores(mPosition, mEditarProduto, mProdDados, qtde, cores);

            close();
        } else {
            new ShowMessage(getActivity(), getString(R.string.quantidade_deve_ser_maior_zero), 0, null, null);
        }
    }
}
