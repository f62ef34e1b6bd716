/*
 * Shows one client in a ViewPager with a PagerSlidingTabStrip bound to it. The pager adapter
 * creates a new fragment for each of the four positions. The toolbar title is taken from the
 * client held in ClienteDetalhesBusiness, and that holder is released only when the screen
 * finishes for good.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.cliente.ClienteDetalhesBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.Cliente;

import com.astuetz.PagerSlidingTabStrip;

/**
 * Client card in four tabs: credit, contacts, partners and billing. The client is the one the
 * caller left in ClienteDetalhesBusiness (code, client and city) before starting this screen; the
 * fragments read it from there.
 */
public class ClienteDetalhesViewPagerActivity extends ProgressAppCompatActivity {

    private ViewPager mViewPager;
    private ClienteDetalhesAdapter mPagerAdapter;
    private PagerSlidingTabStrip mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cliente_detalhes);

        // The title is the client's name when there is one.
        Cliente cliente = ClienteDetalhesBusiness.getInstance(this).getCliente();
        // With no client held, for example after the holder was released, the generic "details"
        // title is shown instead of a razao social.
        String titulo = cliente != null ? cliente.getRazaoSocial() : getString(R.string.cli_detalhes_do_cliente);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, titulo, 0);

        init();
    }

    @Override
    protected void onDestroy() {
        // Released only when the screen closes for good: a recreated screen (rotation) still needs
        // the client held there.
        if (isFinishing()) {
            ClienteDetalhesBusiness.releaseInstance();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button only closes the screen; onDestroy then sees isFinishing true
        // and releases the client.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        mViewPager = (ViewPager) findViewById(R.id.cliente_detalhes_view_pager);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.cliente_detalhes_tabs);

        // Makes the four tabs share the strip's width instead of scrolling.
        mTabs.setShouldExpand(true);
        mPagerAdapter = new ClienteDetalhesAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps the four pages alive, so no tab reloads its data when the user comes back to it.
        mViewPager.setOffscreenPageLimit(3);
        // Must come after setAdapter: the strip reads its tab titles from the pager's adapter.
        mTabs.setViewPager(mViewPager);
    }

    /**
     * Adapter das tabs de Crédito, Contatos, Sócios e Cobrança
     */
    public class ClienteDetalhesAdapter extends FragmentPagerAdapter {

        public ClienteDetalhesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the FragmentManager has no fragment for the position. Fragments
            // restored after recreation are reused without passing through here, so they take
            // their data from ClienteDetalhesBusiness and not from arguments.
            switch (position) {
                case 0:
                    return new ClienteCreditoFragment();
                case 1:
                    return new ClienteContatosFragment();
                case 2:
                    return new ClienteSociosFragment();
                case 3:
                    return new ClienteCobrancaFragment();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Same order as getItem, so each title sits over its own fragment.
            switch (position) {
                case 0:
                    return getString(R.string.cli_credito);
                case 1:
                    return getString(R.string.contatos);
                case 2:
                    return getString(R.string.socios);
                case 3:
                    return getString(R.string.cli_cobranca);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must match the cases of getItem and getPageTitle.
            return 4;
        }
    }
}
