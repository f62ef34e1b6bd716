/*
 * Hosts the product card: a ViewPager with four fragments and a tab strip above it. The product
 * comes from the ProdutoDetalhesBusiness singleton that the caller filled, and onCreate takes the
 * title from it. When the activity finishes, it releases that singleton together with the ones for
 * technical information, prices and stock, so the next card starts from new instances.
 */
package br.com.selvinia.lidamob.activity.produto;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.produto.ProdutoDetalhesBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutoEstoqueBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutoInformacoesTecnicasBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutoPrecosBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.produto.Produto;

import com.astuetz.PagerSlidingTabStrip;

/**
 * Product card with four tabs: technical information, prices, stock and photos. It gets no extras:
 * the caller fills ProdutoDetalhesBusiness (codes and setProduto) before starting it, and every
 * tab reads the product from there.
 */
public class ProdutoDetalhesViewPagerActivity extends ProgressAppCompatActivity {

    private ViewPager mViewPager;
    private ProdutoDetalhesAdapter mPagerAdapter;
    private PagerSlidingTabStrip mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produto_detalhes);

        // The title is the product's description; a product not found in the table shows the
        // generic label.
        Produto produto = ProdutoDetalhesBusiness.getInstance(this).getProduto();
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true,
                produto != null ? produto.getDescricao() : getString(R.string.produto), 0);

        init();
    }

    @Override
    protected void onDestroy() {
        // setProduto loads a product only while none is held, so the product is released when the
        // card is closed and the next card loads its own. On a rotation the instance is kept,
        // because the recreated tabs read the same product again.
        if (isFinishing()) {
            ProdutoDetalhesBusiness.releaseInstance();
            ProdutoInformacoesTecnicasBusiness.releaseInstance();
            ProdutoPrecosBusiness.releaseInstance();
            ProdutoEstoqueBusiness.releaseInstance();
        }
        super.onDestroy();
    }

    private void init() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // Four tabs do not fit expanded on a phone, so the strip keeps each title whole and scrolls.
        mTabs.setShouldExpand(false);
        // FragmentPagerAdapter keeps the created tab fragments in the FragmentManager. getItem is
        // called only for a position whose fragment the manager does not already hold.
        mPagerAdapter = new ProdutoDetalhesAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // The strip is bound after the adapter is set, because it reads the titles and the count
        // from the pager's adapter.
        mTabs.setViewPager(mViewPager);
    }

    /**
     * Adapter responsável por criar as tabs do produto.
     */
    public class ProdutoDetalhesAdapter extends FragmentPagerAdapter {

        public ProdutoDetalhesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions follow getPageTitle: 0 is technical information, 1 prices, 2 stock, and 3
            // falls to default, the photos tab.
            switch (position) {
                case 0:
                    return new ProdutoInformacoesTecnicasFragment();
                case 1:
                    return new ProdutoPrecosFragment();
                case 2:
                    return new ProdutoEstoqueFragment();
                default:
                    return new ProdutoFotosFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.informacoes_tecnicas);
                case 1:
                    return getString(R.string.precos);
                case 2:
                    return getString(R.string.estoque);
                case 3:
                    return getString(R.string.fotos);
                // Not reached while getCount returns 4.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle. Raising it alone would add extra
            // photo tabs with no title, because both methods fall to their default.
            return 4;
        }
    }
}
