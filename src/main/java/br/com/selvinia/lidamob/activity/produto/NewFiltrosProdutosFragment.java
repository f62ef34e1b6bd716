/*
 * Shows an animated product-filter panel over its host, where the user picks a group, subgroup and
 * price table through a shared picker dialog and chooses between unit and sales lot. Starting
 * values come from FiltrosProdutosBusiness, and the code of each chosen item is kept as the tag of
 * its EditText. The filter button copies those tags and the lot flag back into the business
 * object, asks mReloadCaller to reload, then starts the closing animation, whose end calls back
 * into the host activity or fragment. Picker choices arrive through the GrupoCaller,
 * SubGrupoCaller and TabelaPrecoCaller callbacks, which update the fields and dismiss the dialog.
 */
package br.com.selvinia.lidamob.activity.produto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.pedido.PedidoFiltrosDialogFragment;
import br.com.selvinia.lidamob.activity.pedido.PedidoProdutosFragment;
import br.com.selvinia.lidamob.activity.util.IAppFragment;
import br.com.selvinia.lidamob.adapter.pedido.AbstractFiltroAdapter;
import br.com.selvinia.lidamob.adapter.produto.GrupoAdapter;
import br.com.selvinia.lidamob.adapter.produto.GrupoCaller;
import br.com.selvinia.lidamob.adapter.produto.SubGrupoAdapter;
import br.com.selvinia.lidamob.adapter.produto.SubGrupoCaller;
import br.com.selvinia.lidamob.adapter.produto.TabelaPrecoAdapter;
import br.com.selvinia.lidamob.adapter.produto.TabelaPrecoCaller;
import br.com.selvinia.lidamob.business.pedido.PedidoConsultaBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.produto.FiltrosProdutosBusiness;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.produto.ProdutoGrupo;
import br.com.selvinia.lidamob.model.produto.ProdutoSubGrupo;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;

import java.util.List;

public class NewFiltrosProdutosFragment extends IAppFragment
        implements GrupoCaller, SubGrupoCaller, TabelaPrecoCaller {

    /**
     * Host told to go back when the panel finishes closing; when it is null, close() uses
     * mFragment instead, so one of the two must be set before the closing animation ends.
     */
    public ProgressAppCompatActivity mActivity;
    /**
     * When this is a PedidoProdutosFragment, price tables come from the order business objects and
     * a parameter can stop the price table picker from opening.
     */
    public IAppFragment mFragment;
    /**
     * Must be set before the filter button is pressed; reloadListFiltros is called after the new
     * values are written to filtroBusiness.
     */
    public IReloadProdutoCaller mReloadCaller;
    private FiltrosProdutosBusiness filtroBusiness;
    /**
     * Read only when the host fragment is a PedidoProdutosFragment, where it is replaced by the
     * alt_tabela_preco_filtro parameter; a value of 0 stops the price table picker from opening.
     */
    private int pAltTabPreco = 1;

    private LinearLayout mContainer, mContainerUnder;
    private EditText mGrupo, mSubGrupo, mTabelaPreco;
    private CheckBox mUnidade, mLoteVenda;
    /**
     * These flags are read while the view is being built, so they take effect only if set before
     * onCreateView runs.
     */
    public boolean mTabelaPrecoGone = false, mUnidadeGone = false, mLoteGone = false;

    /**
     * Latest picker dialog; the selection callbacks dismiss it, so they rely on
     * openDialogFiltroFragment having opened it first.
     */
    private PedidoFiltrosDialogFragment mDialogFiltroFragment;

    private GrupoAdapter mAdapterGrupo;
    private SubGrupoAdapter mAdapterSubGrupo;
    private TabelaPrecoAdapter mAdapterTabelaPreco;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The selections shown below start from this business object, and the filter button writes
        // them back to it.
        filtroBusiness = FiltrosProdutosBusiness.getInstance(getActivity());

        View layout = inflater.inflate(R.layout.fragment_new_filtros_produtos, container, false);

        initUnidade(layout);
        initLoteVenda(layout);
        // Order matters: initSubGrupo reads the group code from mGrupo's tag, so initGrupo must
        // run before it.
        initGrupo(layout);
        initSubGrupo(layout);
        initTabelaPreco(layout);

        mContainerUnder = (LinearLayout) layout.findViewById(R.id.container_filtros_under);
        // The backdrop fades in without a listener and the panel slides in with one; that listener
        // acts only on hiding, so only the panel's closing animation leads to close().
        startAnimationAlert(android.widget.LinearLayout.VISIBLE,
                android.R.anim.fade_in, mContainerUnder, false);

        mContainer = (LinearLayout) layout.findViewById(R.id.container_filtros);
        startAnimationAlert(android.widget.LinearLayout.VISIBLE,
                R.anim.swipe_top_to_bottom_in, mContainer, true);

        // Tapping the backdrop outside the panel closes it without applying any changes.
        mContainerUnder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBackClose();
            }
        });

        initFiltrar(layout);

        return layout;
    }

    private void initFiltrar(View layout) {
        Button btn = (Button) layout.findViewById(R.id.filtro_filtrar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the lot flag is stored, because the click handlers keep the unit checkbox
                // as its inverse.
                filtroBusiness.loteVenda = mLoteVenda.isChecked();
                // Codes are read from the tags set by the setXxxSelecionado helpers, not from the
                // text shown in the fields.
                filtroBusiness.mCodigoGrupo = (Long) mGrupo.getTag();
                filtroBusiness.mCodigoSubGrupo = (Long) mSubGrupo.getTag();
                filtroBusiness.mCodigoTabelaPreco = (Long) mTabelaPreco.getTag();
                // The host is asked to reload before the closing animation starts.
                mReloadCaller.reloadListFiltros();

                onClickBackClose();
            }
        });
    }

    private void initGrupo(View layout) {
        mAdapterGrupo = new GrupoAdapter(getActivity(), filtroBusiness.getListProdutoGrupo(), this);

        mGrupo = (EditText) layout.findViewById(R.id.edt_grupo);
        // Shows the group stored in filtroBusiness; if the adapter returns null for that code, the
        // field stays empty and has no tag.
        setGrupoSelecionado(mAdapterGrupo.getItem(filtroBusiness.mCodigoGrupo));
        mGrupo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogFiltroFragment(getString(R.string.grupo));
            }
        });

        ImageButton btnClearFiltroGrupo = (ImageButton) layout.findViewById(R.id.button_limpar_grupo);
        btnClearFiltroGrupo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing shows whatever the adapter returns for code 0 and reloads the subgroup
                // list for code 0, but it leaves the current subgroup field as it is.
                long codigoGrupo = 0L;
                setGrupoSelecionado(mAdapterGrupo.getItem(codigoGrupo));
                mAdapterSubGrupo.setData(filtroBusiness.getListProdutoSubGrupo(codigoGrupo));
                mAdapterSubGrupo.notifyDataSetChanged();
            }
        });
    }

    private void initSubGrupo(View layout) {
        // The subgroup list is limited to the group now shown, read back from mGrupo's tag (0 when
        // there is none).
        mAdapterSubGrupo = new SubGrupoAdapter(getActivity(), filtroBusiness.getListProdutoSubGrupo(getCodigoGrupoSelecionado()), this);

        mSubGrupo = (EditText) layout.findViewById(R.id.edt_sub_grupo);
        setSubGrupoSelecionado(mAdapterSubGrupo.getItem(filtroBusiness.mCodigoSubGrupo));
        mSubGrupo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogFiltroFragment(getString(R.string.sub_grupo));
            }
        });

        ImageButton btnClearFiltroSubGrupo = (ImageButton) layout.findViewById(R.id.button_limpar_sub_grupo);
        btnClearFiltroSubGrupo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows whatever the adapter returns for code 0; a null result leaves the previous
                // subgroup in place.
                long codigoSubGrupo = 0L;
                setSubGrupoSelecionado(mAdapterSubGrupo.getItem(codigoSubGrupo));
            }
        });
    }

    private void initTabelaPreco(View layout) {
        List<ProdutoTabelaPreco> tabelasPreco;
        // Inside an order's product screen, both the tables and the permission flag come from the
        // order business objects instead of filtroBusiness.
        if (mFragment != null && mFragment instanceof PedidoProdutosFragment) {
            pAltTabPreco = PedidoMainBusiness.getInstance(getActivity()).mParametros.alt_tabela_preco_filtro;
            tabelasPreco = PedidoConsultaBusiness.getInstance(getActivity()).getTabelasPreco();
        } else {
            tabelasPreco = filtroBusiness.getListTabelaPreco();
        }

        mAdapterTabelaPreco = new TabelaPrecoAdapter(getActivity(), tabelasPreco, this);

        mTabelaPreco = (EditText) layout.findViewById(R.id.edt_tabela_preco);
        setTabelaPrecoSelecionada(mAdapterTabelaPreco.getItem(filtroBusiness.mCodigoTabelaPreco));
        mTabelaPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with alt_tabela_preco_filtro equal to 0 a tap does nothing, so the
                // table loaded at start stays selected; any other value, or any other host, opens
                // the picker.
                if (mFragment != null && mFragment instanceof PedidoProdutosFragment) {
                    if (pAltTabPreco != 0) {
                        openDialogFiltroFragment(getString(R.string.tabela_preco));
                    }
                } else {
                    openDialogFiltroFragment(getString(R.string.tabela_preco));
                }
            }
        });

        // Hides both the field and its label, but the filter button still writes back its stored
        // code.
        if (mTabelaPrecoGone) {
            mTabelaPreco.setVisibility(View.GONE);
            TextView labelTabelaPreco = (TextView) layout.findViewById(R.id.label_tabela_preco);
            labelTabelaPreco.setVisibility(View.GONE);
        }
    }

    private void initUnidade(View layout) {
        mUnidade = (CheckBox) layout.findViewById(R.id.filtro_financeiro_unidade);
        // Unit starts checked exactly when lot sale is off.
        mUnidade.setChecked(!filtroBusiness.loteVenda);
        if (mUnidadeGone) {
            mUnidade.setVisibility(View.GONE);
        }
        mUnidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking unit clears lot and unchecking it sets lot, so exactly one of the pair
                // stays checked.
                if (mUnidade.isChecked()) {
                    mLoteVenda.setChecked(false);
                } else {
                    mLoteVenda.setChecked(true);
                }
            }
        });
    }

    private void initLoteVenda(View layout) {
        mLoteVenda = (CheckBox) layout.findViewById(R.id.filtro_financeiro_lote_venda);
        mLoteVenda.setChecked(filtroBusiness.loteVenda);
        if (mLoteGone) {
            mLoteVenda.setVisibility(View.GONE);
        }
        mLoteVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the unit handler, keeping the two checkboxes opposite.
                if (mLoteVenda.isChecked()) {
                    mUnidade.setChecked(false);
                } else {
                    mUnidade.setChecked(true);
                }
            }
        });
    }

    /**
     * A null item is ignored, which keeps the previous text and tag; the tag holds the code as a
     * Long that the filter button casts back.
     */
    private void setGrupoSelecionado(ProdutoGrupo produtoGrupo) {
        if (produtoGrupo != null) {
            mGrupo.setText(produtoGrupo.getNome());
            mGrupo.setTag(Long.valueOf(produtoGrupo.getCodigo()));
        }
    }

    private void setSubGrupoSelecionado(ProdutoSubGrupo produtoSubGrupo) {
        if (produtoSubGrupo != null) {
            mSubGrupo.setText(produtoSubGrupo.getNome());
            mSubGrupo.setTag(Long.valueOf(produtoSubGrupo.getCodigo()));
        }
    }

    private void setTabelaPrecoSelecionada(ProdutoTabelaPreco produtoTabelaPreco) {
        if (produtoTabelaPreco != null) {
            // For example, a table with code 3 and description Varejo is shown as "3 - Varejo".
            mTabelaPreco.setText(produtoTabelaPreco.getCodigo() + " - " + produtoTabelaPreco.getDescricao());
            mTabelaPreco.setTag(Long.valueOf(produtoTabelaPreco.getCodigo()));
        }
    }

    /**
     * Returns the tagged group code, or 0 when no group has been set yet.
     */
    private long getCodigoGrupoSelecionado() {
        Long item = (Long) mGrupo.getTag();

        if (item != null) {
            return item;
        }

        return 0;
    }

    /**
     * Chooses the adapter by comparing the title, ignoring case, with the same string resources
     * the click handlers pass in; an unknown title opens nothing.
     */
    private void openDialogFiltroFragment(String mPedidoFiltroNome) {
        AbstractFiltroAdapter mAdapter = null;
        if (mPedidoFiltroNome.equalsIgnoreCase(getString(R.string.grupo))) {
            mAdapter = mAdapterGrupo;
        } else if (mPedidoFiltroNome.equalsIgnoreCase(getString(R.string.sub_grupo))) {
            mAdapter = mAdapterSubGrupo;
        } else if (mPedidoFiltroNome.equalsIgnoreCase(getString(R.string.tabela_preco))) {
            mAdapter = mAdapterTabelaPreco;
        }

        if (mAdapter != null) {
            mDialogFiltroFragment = new PedidoFiltrosDialogFragment();
            mDialogFiltroFragment.mAdapter = mAdapter;
            // An empty filter clears any search left from an earlier opening, so the whole list is
            // shown.
            mDialogFiltroFragment.mAdapter.getFilter().filter("");
            mDialogFiltroFragment.mPedidoFiltroNome = mPedidoFiltroNome;
            mDialogFiltroFragment.show(getChildFragmentManager(), "PedidoFiltrosFragment");
        }
    }

    /**
     * Sets the final visibility at once and plays the animation over it; each run lasts 500 ms
     * whatever duration the resource itself gives.
     */
    private void startAnimationAlert(final int start, int idAnim, LinearLayout layout, boolean hasListener) {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), idAnim);
        anim.setDuration(500);
        layout.setAnimation(anim);
        layout.setVisibility(start);

        if (hasListener) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only a hiding animation ends the panel, so the opening slide never calls
                    // close().
                    if (start == android.widget.LinearLayout.INVISIBLE) {
                        close();
                    }
                }
            });
        }

        anim.start();
    }

    private void close() {
        // Uses the activity first and falls back to mFragment only when mActivity is null.
        if (mActivity != null) {
            mActivity.onBackPressed();
        } else {
            mFragment.onBackPressed();
        }
    }

    /**
     * Starts both hiding animations; the panel's listener calls close() when its animation ends.
     */
    public void onClickBackClose() {
        startAnimationAlert(android.widget.LinearLayout.INVISIBLE,
                android.R.anim.fade_out, mContainerUnder, false);

        startAnimationAlert(android.widget.LinearLayout.INVISIBLE,
                R.anim.swipe_bottom_to_top_out, mContainer, true);
    }

    @Override
    public boolean onBackPressed() {
        // Takes the back press only while the panel is showing; once onClickBackClose has made
        // both containers invisible it returns false, so the host handles later back presses
        // itself.
        if (mContainer.getVisibility() == View.VISIBLE
                && mContainerUnder.getVisibility() == View.VISIBLE) {
            onClickBackClose();
            return true;
        }

        return false;
    }

    @Override
    public void onClickGrupo(ProdutoGrupo grupo) {
        if (grupo != null) {
            setGrupoSelecionado(grupo);

            mDialogFiltroFragment.dismiss();

            // A new group replaces the subgroup list with that group's entries and preselects the
            // entry from getTag(0); when that is null, the previous subgroup stays shown.
            mAdapterSubGrupo.setData(filtroBusiness.getListProdutoSubGrupo(grupo.getCodigo()));
            mAdapterSubGrupo.notifyDataSetChanged();

            ProdutoSubGrupo subGrupo = mAdapterSubGrupo.getTag(0);
            if (subGrupo != null) {
                setSubGrupoSelecionado(subGrupo);
            }
        }
    }

    @Override
    public void onClickSubGrupo(ProdutoSubGrupo subGrupo) {
        // A null choice leaves the dialog open and the field unchanged.
        if (subGrupo != null) {
            setSubGrupoSelecionado(subGrupo);
            mDialogFiltroFragment.dismiss();
        }
    }

    @Override
    public void onClickTabelaPreco(ProdutoTabelaPreco tabelaPreco) {
        // A null choice leaves the dialog open and the field unchanged.
        if (tabelaPreco != null) {
            setTabelaPrecoSelecionada(tabelaPreco);
            mDialogFiltroFragment.dismiss();
        }
    }
}
