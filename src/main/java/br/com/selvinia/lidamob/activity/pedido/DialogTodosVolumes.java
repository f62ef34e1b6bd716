/*
 * Lists the volume options of one product and returns the chosen volume's minimum quantity, as
 * text, to a caller before dismissing. Volume codes arrive pipe-separated in the arguments and are
 * loaded from VolumeDao for the given company, keeping only rows with a positive minimum weight or
 * minimum quantity. A price-table field backed by TabelaPrecoAdapter supplies the price shown by
 * VolumeRecyclerViewAdapter; tapping it opens PedidoFiltrosDialogFragment, and the pick comes back
 * through onClickTabelaPreco to reprice the list. Weight-based volumes hide the price-table field.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.pedido.AbstractFiltroAdapter;
import br.com.selvinia.lidamob.adapter.pedido.TabelaPrecoAdapter;
import br.com.selvinia.lidamob.adapter.pedido.TabelaPrecoCaller;
import br.com.selvinia.lidamob.adapter.pedido.VolumeRecyclerViewAdapter;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.dao.produto.VolumeDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;
import br.com.selvinia.lidamob.model.produto.Volume;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DialogTodosVolumes extends DialogFragment implements TabelaPrecoCaller,
                                                                  VolumeRecyclerViewAdapter.IVolumeCaller
{

    private IDialogTodosVolumesCaller        mCaller;
    /**
     * Volume codes separated by "|", e.g. "3|7"; null or empty leaves the list empty.
     */
    private String                           mVolumes;
    private VolumeRecyclerViewAdapter        mAdapter;
    private RecyclerView                     mRvVolume;
    private TabelaPrecoAdapter               mAdapterTabelaPreco;
    private EditText                         mTabelaPreco;
    private LinearLayout                     mlLTabelaPreco;
    private ProdutosBusiness.ProdutosDados   mProduto;
    /**
     * Kept so onClickTabelaPreco can dismiss the picker it opened.
     */
    private PedidoFiltrosDialogFragment      mDialogFiltroFragment;
    private PedidoMainBusiness               mPedidoMainBusiness;
    private long                             mCodEmpresa;

    public interface IDialogTodosVolumesCaller extends Serializable {
        void onClickOK(String qtd);
    }

    public DialogTodosVolumes() {
        super();
    }

    /**
     * Wraps both price-table lists so they travel through the argument Bundle as one Serializable
     * value.
     */
    public static class ListaTabelaPreco implements Serializable {
        public List<ProdutoTabelaPreco>                 listTabelaPreco;
        public List<TabelaPrecoAdapter.PrecoAdapterHolder>   listPrecos;
    }

    public static DialogTodosVolumes newInstance(IDialogTodosVolumesCaller caller, String volumes, long codEmpresa,
                                                 ProdutosBusiness.ProdutosDados produto, long codTabelaPreco, ListaTabelaPreco listaTabelaPreco)
    {
        DialogTodosVolumes frag = new DialogTodosVolumes();
        Bundle args = new Bundle();
        args.putSerializable("caller", caller);
        args.putSerializable("produto", produto);
        args.putString("volumes", volumes);
        args.putLong("codTabPreco", codTabelaPreco);
        args.putLong("codEmpresa", codEmpresa);
        args.putSerializable("listaTabelaPreco", listaTabelaPreco);
        frag.setArguments(args);

        return frag;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_todos_volumes, container, false);

        //Pega Parâmetros
        long codTabelaPreco = 0;
        ListaTabelaPreco listaTabelaPreco = null;

        Bundle baseBundle = getArguments();
        if (baseBundle != null) {
            mCaller = (IDialogTodosVolumesCaller) baseBundle.getSerializable("caller");
            mVolumes = baseBundle.getString("volumes");
            mProduto = (ProdutosBusiness.ProdutosDados) baseBundle.getSerializable("produto");
            mCodEmpresa = baseBundle.getLong("codEmpresa");
            codTabelaPreco = baseBundle.getLong("codTabPreco");
            listaTabelaPreco = (ListaTabelaPreco) baseBundle.getSerializable("listaTabelaPreco");
            // Arguments are read once here; afterwards only the fields and locals hold them.
            baseBundle.clear();
        }

        mPedidoMainBusiness  = PedidoMainBusiness.getInstance(getActivity());

        TextView tvProduto = (TextView) view.findViewById(R.id.tv_produto);
        if (mProduto != null) {
            tvProduto.setText(mProduto.codigo + " - " + mProduto.descricao);
        }

        mlLTabelaPreco = (LinearLayout) view.findViewById(R.id.container_tabela_preco);
        mTabelaPreco = (EditText) view.findViewById(R.id.edit_tabela_preco);
        // Requires the listaTabelaPreco argument, since both of its lists are read here without a
        // null check.
        mAdapterTabelaPreco = new TabelaPrecoAdapter(getActivity(), listaTabelaPreco.listTabelaPreco,
                                                     listaTabelaPreco.listPrecos, this);

        //Forçando a 1ª seleção
        ProdutoTabelaPreco precoTabelaPreco = mAdapterTabelaPreco.getItem(codTabelaPreco);
        // Preselects the table whose code was passed in; the chosen ProdutoTabelaPreco is kept as
        // the field's tag, which is where the price is read from.
        if (precoTabelaPreco != null) {
            mTabelaPreco.setText(precoTabelaPreco.getCodigo() + " - " + precoTabelaPreco.getDescricao());
            mTabelaPreco.setTag(precoTabelaPreco);
        }
        mTabelaPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogFiltroFragment(mAdapterTabelaPreco, getString(R.string.tabela_de_preco_));
            }
        });

        // The initial price for every row comes from the preselected table held in the tag.
        double preco = mAdapterTabelaPreco.getPreco((ProdutoTabelaPreco) mTabelaPreco.getTag());
        // Created empty; loadVolume fills it through setData once the query has run.
        mAdapter = new VolumeRecyclerViewAdapter(getActivity(), new ArrayList<Volume>(), preco, mProduto, this);

        mRvVolume = (RecyclerView) view.findViewById(R.id.rv_volumes);
        mRvVolume.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRvVolume.addItemDecoration(new DividerItemDecoration(mRvVolume.getContext(), DividerItemDecoration.VERTICAL));
        mRvVolume.setAdapter(mAdapter);

        loadVolume();
        return view;
    }

    private void loadVolume() {
        List<Volume> volumes = new ArrayList();
        // Set once any weight-based volume is seen, whether or not it passes the price check.
        boolean iocultaTabelaPreco = false;

        if (!TextUtils.isEmpty(mVolumes)) {
            VolumeDao volumeDao;
            double volumeEspecial;
            String[] splVolumes = mVolumes.split("\\|");
            if (splVolumes != null) {
                String sWhereCodVolumes;
                // Several codes become an IN list, e.g. "3|7|9" gives
                // Volume.DB_FIELD_CODIGO_VOLUME IN(3, 7, 9); a single code such as "5" gives
                // Volume.DB_FIELD_CODIGO_VOLUME = 5.
                if (splVolumes.length > 1) {
                    String w = "";
                    for (String s : splVolumes) {
                        // The comma is prepended only once w already holds a code, so the list has
                        // no leading separator.
                        w += !TextUtils.isEmpty(w) ? ", " : "";
                        w += s;
                    }
                    sWhereCodVolumes = Volume.DB_FIELD_CODIGO_VOLUME + " IN(" + w + ")";
                } else {
                    sWhereCodVolumes = Volume.DB_FIELD_CODIGO_VOLUME + " = " + splVolumes[0];
                }

                List<Volume> listVolumes = null;
                volumeDao = new VolumeDao(getActivity());
                try {
                    volumeDao.open();
                    // Combines the company, the volume codes and a positive minimum weight or
                    // minimum quantity, all concatenated directly into the SQL text.
                    String sWhere = Volume.DB_FIELD_CODIGO_EMPRESA  + " = " + mCodEmpresa + " AND " +
                                    sWhereCodVolumes + " AND " +
                                    "(" + Volume.DB_FIELD_PESO_MINIMO + " > 0 OR " +
                                          Volume.DB_FIELD_QUANTIDADE_MINIMA + " > 0)"
                                    ;
                    listVolumes = volumeDao.listVolume(sWhere);
                } catch (DaoException e) {
                }
                finally {
                    // Closes the DAO whether or not the query failed; a DaoException leaves
                    // listVolumes null and the dialog shows no rows.
                    volumeDao.close();
                }

                if (listVolumes != null && listVolumes.size() > 0) {
                    // Weight-based volumes are kept only when the volume adapter has a positive
                    // price for the volume's own price table code; either way they hide the table
                    // field and skip the generic branch via continue, so the discount lookup runs
                    // once per volume.
                    for(Volume vol : listVolumes) {
                        //Volumes com peso mínimo dependem da tabela de preço
                        if (vol.getPesoMinimo() > 0) {

                            //Verifica se valor valido para a Tabela de Preço
                            if (mAdapter.getPreco(vol.getCodigoTabelaPreco()) > 0) {

                                //Verifico Valor Especial para Volume
                                volumeEspecial = mPedidoMainBusiness.getVolumeEspecial(vol.getCodigoVolume(), mProduto.codigoGrupo, mProduto.codigoSubGrupo, mProduto.codigo, (long) vol.getQuantidadeMinima());
                                // A positive value from getVolumeEspecial, looked up by volume
                                // code, product group, subgroup, product code and the minimum
                                // quantity truncated to long (12.9 becomes 12), replaces the
                                // volume's discount; zero or less leaves it as loaded.
                                if (volumeEspecial > 0) {
                                    vol.setDesconto(volumeEspecial);
                                }

                                volumes.add(vol);
                            }
                            iocultaTabelaPreco = true;
                            continue;
                        }

                        //Verifico Valor Especial para Volume
                        volumeEspecial = mPedidoMainBusiness.getVolumeEspecial(vol.getCodigoVolume(), mProduto.codigoGrupo, mProduto.codigoSubGrupo, mProduto.codigo, (long) vol.getQuantidadeMinima());
                        if (volumeEspecial > 0) {
                            vol.setDesconto(volumeEspecial);
                        }
                        volumes.add(vol);
                    }
                }
            }
        }

        // Hides the price-table field if any weight-based volume came back, since the branch above
        // ties those rows to their own price table code.
        mlLTabelaPreco.setVisibility(iocultaTabelaPreco ? View.GONE : View.VISIBLE);
        mAdapter.setData(volumes);
    }

    private void openDialogFiltroFragment(AbstractFiltroAdapter adapter, String pedidoFiltroNome) {
        // Fields are set directly before show; the adapter handed over here was built with this
        // dialog as its caller.
        mDialogFiltroFragment = new PedidoFiltrosDialogFragment();
        mDialogFiltroFragment.mAdapter = adapter;
        mDialogFiltroFragment.mPedidoFiltroNome = pedidoFiltroNome;
        mDialogFiltroFragment.show(getActivity().getSupportFragmentManager(), "PedidoFiltrosFragment");
    }

    @Override
    public void onClickTabelaPreco(ProdutoTabelaPreco precoTabelaPreco) {
        // A null pick is ignored; otherwise the field, its tag and every row's price are updated
        // and the picker is closed, so openDialogFiltroFragment must have run first.
        if (precoTabelaPreco != null) {
            mTabelaPreco.setText(precoTabelaPreco.getCodigo() + " - " + precoTabelaPreco.getDescricao());
            mTabelaPreco.setTag(precoTabelaPreco);

            mDialogFiltroFragment.dismiss();

            //Atualizo todos o Preço do Adapter dos Volumes
            double s = mAdapterTabelaPreco.getPreco(precoTabelaPreco);
            mAdapter.setPreco(s);
        }
    }

    //Impl. Volumes Adapter
    @Override
    public void onClick(Volume volume) {
        // With no caller the dialog still closes. The minimum quantity is cut to a whole number
        // before formatting, so 24.0 is sent as "24" rather than "24.0".
        if (mCaller != null) {
            mCaller.onClickOK(String.valueOf((long)volume.getQuantidadeMinima()));
        }
        dismiss();
    }
}
