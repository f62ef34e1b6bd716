/*
 * Shows a families tab and a groups tab in a ViewPager and, when the generate button is pressed,
 * reads the checked items from the tab on screen and opens a report screen with them. The adapter
 * creates the two pages and, through instantiateItem, stores them in activity fields that the
 * button handler later reads. The "relatorio" extra read in onCreate picks the target: 1 opens
 * RelatorioPositivacaoClienteActivity and any other value opens RelatorioVolumeVendaActivity. An
 * empty selection shows a prompt for the current tab instead of navigating.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;

import com.astuetz.PagerSlidingTabStrip;

public class RelatorioFamiliaGrupoViewPagerActivity extends ProgressAppCompatActivity {

    private ViewPager mViewPager;
    private FamiliaGrupoAdapter mPagerAdapter;
    private PagerSlidingTabStrip mTabs;

    /**
     * Report selector from the launching intent. It stays at the field default 0 when the extra is
     * absent, and the button handler treats that like any value other than 1.
     */
    private int mRelatorio;
    private AppApplication mApp;
    private RelatorioPedidosBusiness mRelatorioBusiness;
    private RelatorioFamiliasFragment mFamiliaFragment;
    private RelatorioGruposFragment mGrupoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_familia_grupo);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.indice_positivacao_cliente), 0);

        // When the extra is missing, mRelatorio keeps 0 rather than the 1 given to getIntExtra.
        if (getIntent().hasExtra("relatorio")) {
            mRelatorio = getIntent().getIntExtra("relatorio", 1);
        }

        mApp = (AppApplication) getApplicationContext();
        mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(this);
        init();
    }

    private void init() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        mTabs.setShouldExpand(true);
        mPagerAdapter = new FamiliaGrupoAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        // With only two pages, a limit of 2 keeps both fragments attached while the user switches
        // tabs, so the fields set in instantiateItem keep pointing at live pages.
        mViewPager.setOffscreenPageLimit(2);
        // The strip takes its tab count and titles from the pager's adapter, so the adapter has to
        // be set before this call.
        mTabs.setViewPager(mViewPager);

        Button btGerar = (Button) findViewById(R.id.button_gerar);
        btGerar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the families page and any other position is groups, matching
                // getItem.
                int position = mViewPager.getCurrentItem();

                String selectedItems = "";
                if (position == 0) {
                    // The fragment fields are set in the adapter's instantiateItem, so this depends
                    // on both pages having been created before the button is pressed.
                    selectedItems = mFamiliaFragment.mAdapter.getFamiliasSelecionadas();
                }
                else {
                    // The groups page uses the same FamiliasRecyclerViewAdapter, so its selection
                    // is read with the same method.
                    selectedItems = mGrupoFragment.mAdapter.getFamiliasSelecionadas();
                }

                // A non-empty string means at least one row is checked. Otherwise the user gets
                // the prompt below and no screen opens.
                if (!TextUtils.isEmpty(selectedItems)) {
                    Intent it;
                    if (mRelatorio == 1) {
                        it = new Intent(RelatorioFamiliaGrupoViewPagerActivity.this, RelatorioPositivacaoClienteActivity.class);
                    }
                    else {
                        it = new Intent(RelatorioFamiliaGrupoViewPagerActivity.this, RelatorioVolumeVendaActivity.class);
                    }

                    // The extra key depends on the tab, "familias" for position 0 and "grupos"
                    // otherwise, so the report screen can tell which filter it was given.
                    if (position == 0) {
                        it.putExtra("familias", selectedItems);
                    } else {
                        it.putExtra("grupos", selectedItems);
                    }

                    // Here "relatorio" carries the tab position (0 or 1), not the mRelatorio value
                    // read at creation.
                    it.putExtra("relatorio", position);

                    startActivity(it);
                }
                else {
                    // The prompt text is chosen by tab so that it names what has to be selected.
                    if (position == 0) {
                        String message = getString(R.string.selecione_uma_ou_mais_familias);
                        new ShowMessage(RelatorioFamiliaGrupoViewPagerActivity.this, message);
                    }
                    else {
                        String message = getString(R.string.selecione_um_ou_mais_grupos);
                        new ShowMessage(RelatorioFamiliaGrupoViewPagerActivity.this, message);
                    }
                }
            }
        });
    }

    /**
     * Adapter responsável por criar as tabs de Famílias e Grupos
     */
    public class FamiliaGrupoAdapter extends FragmentStatePagerAdapter {

        public FamiliaGrupoAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new fragment on each call and records it in the matching field: position 0
         * gives families and every other position gives groups. The pager calls this only when it
         * has no saved fragment for the position.
         */
        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    mFamiliaFragment = new RelatorioFamiliasFragment();
                    return mFamiliaFragment;
                default:
                    mGrupoFragment = new RelatorioGruposFragment();
                    return mGrupoFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may hand back a fragment restored by the FragmentManager without calling
            // getItem, for example after the activity is recreated. Assigning it here keeps the
            // fields on the fragment that is actually displayed.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                mFamiliaFragment = (RelatorioFamiliasFragment) fragment;
            } else {
                mGrupoFragment = (RelatorioGruposFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles label the tab strip. The null case is not reached because getCount is
            // 2.
            switch (position) {
                case 0:
                    return getString(R.string.familias);

                case 1:
                    return getString(R.string.grupos);

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages, families and groups. getItem and instantiateItem map every
            // position other than 0 to groups.
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so any notifyDataSetChanged call rebuilds
            // both fragments and instantiateItem resets the fields.
            return POSITION_NONE;
        }

    }
}
