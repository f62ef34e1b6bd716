/*
 * Shows, for one client, two swipeable tabs of títulos, each headed by its count: the first tab
 * holds HistoricoTitulosAVencerFragment and the second holds HistoricoTitulosVencidosFragment.
 * onCreate reads the client code from the intent and asks HistoricoTitulosBusiness for both
 * counts. It then builds the pager, whose inner adapter reads the activity's code and counts when
 * it creates pages and titles. HistoricoTitulosBusiness.releaseInstance is called when the
 * activity is destroyed.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.cliente.HistoricoTitulosBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;

import com.astuetz.PagerSlidingTabStrip;

public class HistoricoTitulosActivity extends ProgressAppCompatActivity {

	private HistoricoTitulosAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mTabs;
	/**
	 * Client code from the intent extra "codigo_cliente". It is 0 when absent, which skips the
	 * count lookup, and the 0 is still passed on to both fragments.
	 */
	private long mCodigoCliente;
	/**
	 * Tab counts stay at 0 unless a positive client code is given. They must be set before init,
	 * because the tab strip asks the adapter for page titles when it is bound to the pager.
	 */
	private int mCountTitulosAVencer, mCountTitulosVencidos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historico_titulos);
		// Runs after setContentView, since it looks up R.id.toolbar_title in the layout just set.
		ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, this.getString(R.string.historico_titulos), 0);
		mCountTitulosAVencer = 0;
		mCountTitulosVencidos = 0;
		mCodigoCliente = getIntent().getLongExtra("codigo_cliente", 0);
		if (mCodigoCliente>0){
			HistoricoTitulosBusiness business = HistoricoTitulosBusiness.getInstance(this, mCodigoCliente);
			mCountTitulosAVencer = business.getCountTitulosAVencer();
			mCountTitulosVencidos = business.getCountTitulosVencidos();
		}
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the business instance before the activity goes away; the fragments hosted here
		// also obtain it through getInstance.
		HistoricoTitulosBusiness.releaseInstance();
		super.onDestroy();
	}
	
	private void init(){
		mViewPager = (ViewPager)findViewById(R.id.historico_titulos_view_pager);
		mTabs = (PagerSlidingTabStrip)findViewById(R.id.historico_titulos_tabs);		
		mPagerAdapter = new HistoricoTitulosAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// With only two pages, a limit of 2 keeps both fragments alive while swiping, so neither
		// page is destroyed when the other is shown.
		mViewPager.setOffscreenPageLimit(2);
		mTabs.setViewPager(mViewPager);

		mTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {}
		});
	}
	
	
	/**
	 * Maps page 0 to due títulos and page 1 to overdue ones, in the same order as the titles in
	 * getPageTitle.
	 */
	public class HistoricoTitulosAdapter extends FragmentPagerAdapter {
		
		public HistoricoTitulosAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int i) {
			switch(i) {
			case 0:
				return HistoricoTitulosAVencerFragment.getInstance(mCodigoCliente);
			case 1:				
				return HistoricoTitulosVencidosFragment.getInstance(mCodigoCliente);
			default:
				return null;
			}
		}
		@Override
		public CharSequence getPageTitle(int position) {
			switch(position) {
			case 0:
				// The title is the count in parentheses followed by the label. For example, a
				// count of 3 gives "(3) " followed by the titulos_a_vencer string.
				return "(" + mCountTitulosAVencer + ") " + getString(R.string.titulos_a_vencer);
			case 1:
				return "(" + mCountTitulosVencidos + ") " + getString(R.string.titulos_vencidos);
			default:
				return null;
			}
		}
		@Override
		public int getCount() {
			// Fixed at two, so adding a tab also means adding cases to both getItem and
			// getPageTitle.
			return 2;
		}
	}
	
	public static class DemoObjectFragment extends Fragment {


	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        View rootView = inflater
	                .inflate(R.layout.fragment_collection_object, container, false);
	        return rootView;
	    }
	}
}
